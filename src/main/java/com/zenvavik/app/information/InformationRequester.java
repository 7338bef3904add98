/*
 * Fetches the information categories and paged information items from the server through the
 * shared ApiRequester, and hands the parsed results to a ResultCallback. Each request runs
 * asynchronously. Its ApiListener parses the response body with fastjson on success. Both failure
 * and error reach the caller's onFailure with only the message, so the caller cannot tell the two
 * apart.
 */
package com.zenvavik.app.information;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.common.helper.UrlManager;
import com.zenvavik.app.information.bean.CategoryResponse;
import com.zenvavik.app.information.bean.InformationClassify;
import com.zenvavik.app.network.volley.ApiListener;
import com.zenvavik.app.network.volley.ApiRequester;
import com.zenvavik.app.network.volley.VolleyResponse;
import com.zenvavik.app.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InformationRequester {
	/**
	 * Passed to every request made by this instance.
	 */
	private Context context;

	public InformationRequester(Context context) {
		this.context = context;
	}

	/**
	 * Sends a GET with no extra parameters to a fixed URL and expects the result to be a JSON
	 * array of categories.
	 */
	public void loadCategories(final ResultCallback<List<InformationClassify>> callback) {
		// Success, failure and error are all reported to the callback.
		String url = "http://www.service.example/api/category.do?act=getCategoryList";
		ApiRequester.getInstance().get(context, url, null, new ApiListener() {
			@Override
			public void onSuccess(VolleyResponse response) {
				super.onSuccess(response);
				// Reads getResult(), not getData() as loadInformations does, and parses it as a
				// list; an array of two objects yields a two-element list.
				List<InformationClassify> classifyList = JSON.parseArray(response.getResult(), InformationClassify.class);
				callback.onSuccess(classifyList);
			}

			@Override
			public void onFailure(int errorId, String errorMsg) {
				super.onFailure(errorId, errorMsg);
				callback.onFailure(errorMsg);
			}

			@Override
			public void onError(int errorId, String errorMsg) {
				super.onError(errorId, errorMsg);
				callback.onFailure(errorMsg);
			}
		});
	}

	/**
	 * Posts one page query built from the paging, category and filter arguments, and delivers a
	 * single parsed CategoryResponse.
	 */
	public void loadInformations(String lastItemId, int limit, int cate, int subCate, int currPage, int pageSize, ArrayList<String> params,
								 final ResultCallback<CategoryResponse> callback) {
		// LinkedHashMap keeps the keys in the order they are put here.
		Map<String, String> reqParams = new LinkedHashMap<>();
		// lastItemId goes in as given and may be null; endNo is always "0".
		reqParams.put("beginNo", lastItemId);
		reqParams.put("endNo", "0");
		reqParams.put("limit", AppUtils.toText(limit));
		reqParams.put("cate", AppUtils.toText(cate));
		reqParams.put("subCate", AppUtils.toText(subCate));
		reqParams.put("currPage", AppUtils.toText(currPage));
		reqParams.put("pageSize", AppUtils.toText(pageSize));
		// The filter list is sent only when non-null, serialized as a JSON array string, so a list
		// holding "a" and "b" becomes ["a","b"].
		if (params != null) {
			reqParams.put("adrCateProps", JSON.toJSONString(params));
		}
		// Both coordinates are always sent as the fixed value 1, whatever the device's location.
		reqParams.put("lng", AppUtils.toText(1));
		reqParams.put("lat", AppUtils.toText(1));
		ApiRequester.getInstance().post(context, UrlManager.getInstance().momentsWithCateUrl, reqParams, new ApiListener() {
			@Override
			public void onSuccess(VolleyResponse response) {
				super.onSuccess(response);
				// Parses getData() as one object rather than a list.
				CategoryResponse categoryResponse = JSON.parseObject(response.getData(), CategoryResponse.class);
				callback.onSuccess(categoryResponse);
			}

			@Override
			public void onFailure(int errorId, String errorMsg) {
				super.onFailure(errorId, errorMsg);
				callback.onFailure(errorMsg);
			}

			@Override
			public void onError(int errorId, String errorMsg) {
				super.onError(errorId, errorMsg);
				callback.onFailure(errorMsg);
			}
		});
	}
}
