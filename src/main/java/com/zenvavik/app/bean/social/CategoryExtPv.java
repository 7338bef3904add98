/*
 * Describes one extended attribute of a category: its number, name, type, ids and the values it
 * can take. It is a plain bean with no logic.
 */
package com.zenvavik.app.bean.social;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

public class CategoryExtPv extends BaseBean{
	private int extno;
	private String extName;
	private int extType   ;
	/**
	 * The attribute id is a long while extObjId is an int, so the two are not interchangeable.
	 */
	private long categoryExtId  ;
	private int extObjId  ;
	/**
	 * May be null until set.
	 */
	private List<CategoryValue> values;

	public List<CategoryValue> getValues() {
		return values;
	}

	public void setValues(List<CategoryValue> values) {
		this.values = values;
	}

	public int getExtno() {
		return extno;
	}
	public void setExtno(int extno) {
		this.extno = extno;
	}
	public String getExtName() {
		return extName;
	}
	public void setExtName(String extName) {
		this.extName = extName;
	}
	public int getExtType() {
		return extType;
	}
	public void setExtType(int extType) {
		this.extType = extType;
	}
	public int getExtObjId() {
		return extObjId;
	}
	public void setExtObjId(int extObjId) {
		this.extObjId = extObjId;
	}
	public long getCategoryExtId() {
		return categoryExtId;
	}
	public void setCategoryExtId(long categoryExtId) {
		this.categoryExtId = categoryExtId;
	}
	
}
