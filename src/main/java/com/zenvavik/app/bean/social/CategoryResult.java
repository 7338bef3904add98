/*
 * Holds one page of a category query: the category's extended attributes, the matching information
 * items and the total count. It is a plain bean with no logic.
 */
package com.zenvavik.app.bean.social;

import com.zenvavik.app.bean.BaseBean;
import com.zenvavik.app.information.bean.CateInformation;

import java.util.List;

public class CategoryResult extends BaseBean{
	
	private List<CategoryExtPv> categoryExtList;
	private List<CateInformation> result;
	/**
	 * The total is text, so callers must parse it before doing any arithmetic.
	 */
	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<CategoryExtPv> getCategoryExtList() {
		return categoryExtList;
	}
	public void setCategoryExtList(List<CategoryExtPv> categoryExtList) {
		this.categoryExtList = categoryExtList;
	}
	public List<CateInformation> getResult() {
		return result;
	}
	public void setResult(List<CateInformation> result) {
		this.result = result;
	}
	
}
