/*
 * Connects an InformationView to an InformationRequester. Each load method hands the requester a
 * ResultCallback that sends a success to the matching view method and, for results, a failure to
 * showError. buildExtParams turns the view's selected extension value indexes into request
 * parameter strings. The requester is created once, in the constructor, from the view.
 */
package com.zenvavik.app.information.presenter;

import android.content.Context;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.information.InformationRequester;
import com.zenvavik.app.information.bean.CategoryResponse;
import com.zenvavik.app.information.bean.InformationClassify;
import com.zenvavik.app.information.view.InformationView;
import com.zenvavik.app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationPresenter {
    private InformationView view;
    private InformationRequester api;

    public InformationPresenter(InformationView view) {
        this.view = view;
        // The view must also be a Context, such as an Activity, or this cast throws
        // ClassCastException.
        api = new InformationRequester((Context) view);
    }

    /**
     * Each map entry is extension position to value index, both read as positions in the
     * response's extension list. Example: entry 1 to 2, where extension 1 has extno 5, passes 5,
     * "=" and the getValue() of its value at index 2 to AppUtils.concat. Output order follows
     * HashMap iteration, not selection order; an empty map gives an empty list, and an index
     * outside either list throws IndexOutOfBoundsException.
     */
    public ArrayList<String> buildExtParams(CategoryResponse response, HashMap<Integer, Integer> selectExtValues) {
        ArrayList<String> params = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : selectExtValues.entrySet()) {
            Integer key = entry.getKey();
            Integer index = entry.getValue();
            int extNo = response.getCategoryResult().getCategoryExtList().get(key).getExtno();
            String index1 = response.getCategoryResult().getCategoryExtList().get(key).getValues().get(index).getValue();
            params.add(AppUtils.concat(Integer.valueOf(extNo), "=", index1));
        }
        return params;
    }

    public void loadClassifies(){
        api.loadCategories(new ResultCallback<List<InformationClassify>>() {
            @Override
            public void onSuccess(List<InformationClassify> result) {
                view.showClassifies(result);
            }

            // On failure no view method is called.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Forwards every argument to the requester unchanged; the view gets showResult on success and
     * showError on failure.
     */
    public void loadInformation(String nearby,int range,int classifyId,int subId,int page,int pageSize, ArrayList<String> parameters){
        api.loadInformations(nearby, range, classifyId, subId, page, pageSize, parameters, new ResultCallback<CategoryResponse>() {
            @Override
            public void onSuccess(CategoryResponse response) {
                view.showResult(response);
            }

            @Override
            public void onError(String error) {
                view.showError();
            }
        });
    }
}
