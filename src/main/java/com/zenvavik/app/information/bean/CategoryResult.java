/*
 * Groups a list of CateInformation entries with the CategoryExtPv list and a total, all set
 * through plain accessors.
 */
package com.zenvavik.app.information.bean;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

public class CategoryResult extends BaseBean {
	private List<CategoryExtPv> categoryExtList;
	private List<CateInformation> result;
	/**
	 * The total is kept as text, so a caller must parse it before using it as a number.
	 */
	private String total;

	public List<CategoryExtPv> getCategoryExtList() {
		return categoryExtList;
	}

	public List<CateInformation> getResult() {
		return result;
	}

	public String getTotal() {
		return total;
	}

	public void setCategoryExtList(List<CategoryExtPv> categoryExtList) {
		this.categoryExtList = categoryExtList;
	}

	public void setResult(List<CateInformation> result) {
		this.result = result;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
