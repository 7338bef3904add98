package com.zenvavik.app.information.bean;

/**
 * Wrapper around the category result. A null categoryResult makes the activity's showResult throw.
 */
public class CategoryResponse {

	private CategoryResult categoryResult;

	public CategoryResult getCategoryResult() {
		return categoryResult;
	}
}
