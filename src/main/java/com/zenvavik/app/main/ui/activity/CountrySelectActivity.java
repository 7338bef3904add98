/*
 * Lets the user pick one of two regions, held as cityCode 46 for tv_cn and 232 for tv_us, and
 * marks the choice with a tick icon. Each selection is saved through AppUtils and set as the
 * activity result right away. onDestroy posts a CountryChangeEvent only if the final code differs
 * from the one passed in as "city_code".
 */
package com.zenvavik.app.main.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.event.CountryChangeEvent;
import com.zenvavik.app.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

/***
 * 城市选择界面
 */
public class CountrySelectActivity extends BaseActivity implements View.OnClickListener {
    private TextView cnView;
    private TextView usView;
    /**
     * The code passed in at start, kept so onDestroy can tell whether the choice changed.
     */
    private int initialCityCode;
    private int cityCode = 46;

    @Override protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override protected String getTitleText() {
        return "";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to 46.
        cityCode = getIntent().getIntExtra("city_code", 46);
        initialCityCode = cityCode;
        hideKeyboard();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Example: opened with 46, the user taps US and then CN. cityCode ends at 46, so no event
        // is posted.
        if (initialCityCode != cityCode) {
            EventBus.getDefault().post(new CountryChangeEvent(cityCode));
        }
    }

    private void hideKeyboard() {
        cnView = (TextView) findViewById(R.id.tv_cn);
        usView = (TextView) findViewById(R.id.tv_us);
        cnView.setOnClickListener(this);
        usView.setOnClickListener(this);

        updateSelection();
    }

    private void updateSelection() {
        Drawable selectIcon = getResources().getDrawable(R.mipmap.icon_selected);
        Drawable cnIcon = getResources().getDrawable(R.mipmap.icon_cn);
        Drawable usIcon = getResources().getDrawable(R.mipmap.icon_us);
        // All three icons get the tick's minimum size, so the flags are drawn at the same size as
        // the tick.
        selectIcon
                .setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
        cnIcon
                .setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
        usIcon
                .setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());

        // Both rows are reset first, which removes a tick left by an earlier selection.
        cnView.setCompoundDrawables(cnIcon, null, null, null);
        usView.setCompoundDrawables(usIcon, null, null, null);

        switch (cityCode) {
            case 46:
                cnView.setCompoundDrawables(cnIcon, null, selectIcon, null);
                break;
            case 232:
                usView.setCompoundDrawables(usIcon, null, selectIcon, null);
                break;
            // Codes other than 46 and 232 leave both rows without a tick.
            default:
                break;
        }

        AppUtils.saveCountryCode(this, cityCode);
        Intent intent = new Intent();
        // The result key is "cityCode", not the "city_code" key read in onCreate.
        intent.putExtra("cityCode", cityCode);
        setResult(RESULT_OK, intent);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_us:
                cityCode = 232;
                updateSelection();
                break;
            case R.id.tv_cn:
                cityCode = 46;
                updateSelection();
                break;
            default:
                break;
        }
    }
}
