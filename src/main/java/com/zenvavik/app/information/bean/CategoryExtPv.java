/*
 * Holds one extension entry of a category: its ids, name, type and extno, plus the list of
 * CategoryValue options that belong to it. Fields are set and read through unchecked accessors and
 * start as null or 0.
 */
package com.zenvavik.app.information.bean;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

public class CategoryExtPv extends BaseBean {
	private long categoryExtId;
	private String extName;
	private int extObjId;
	private int extType;
	private int extno;
	/**
	 * Options of this extension, kept by reference; null until setValues is called.
	 */
	private List<CategoryValue> values;

	public long getCategoryExtId() {
		return categoryExtId;
	}

	public String getExtName() {
		return extName;
	}

	public int getExtObjId() {
		return extObjId;
	}

	public int getExtType() {
		return extType;
	}

	public int getExtno() {
		return extno;
	}

	public List<CategoryValue> getValues() {
		return values;
	}

	public void setCategoryExtId(long categoryExtId) {
		this.categoryExtId = categoryExtId;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public void setExtObjId(int extObjId) {
		this.extObjId = extObjId;
	}

	public void setExtType(int extType) {
		this.extType = extType;
	}

	public void setExtno(int extno) {
		this.extno = extno;
	}

	public void setValues(List<CategoryValue> values) {
		this.values = values;
	}
}
