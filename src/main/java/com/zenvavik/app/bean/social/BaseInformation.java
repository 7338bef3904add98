/*
 * Bundles a list of moments with one category query result. Both fields stay null until set.
 */
package com.zenvavik.app.bean.social;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

public class BaseInformation extends BaseBean {

	private List<Moment> momentsList;

	private CategoryResult categoryResult;

	public List<Moment> getMomentsList() {
		return momentsList;
	}

	public void setMomentsList(List<Moment> momentsList) {
		this.momentsList = momentsList;
	}
	
	public CategoryResult getCategoryResult() {
		return categoryResult;
	}

	public void setCategoryResult(CategoryResult categoryResult) {
		this.categoryResult = categoryResult;
	}

}
