/*
 * Wraps a single CategoryResult from the bean.social package, not the same-named class in this
 * package.
 */
package com.zenvavik.app.information.bean;

import com.zenvavik.app.bean.social.CategoryResult;

public class CategoryResponse {

	private CategoryResult categoryResult;

	public CategoryResult getCategoryResult() {
		return categoryResult;
	}

	public void setCategoryResult(CategoryResult categoryResult) {
		this.categoryResult = categoryResult;
	}
}
