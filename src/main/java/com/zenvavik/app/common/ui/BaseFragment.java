/*
 * Base fragment that inflates its layout once and returns that same root view from every later
 * onCreateView. The toolbar, title, status bar tint and loading dialog are set up only on that
 * first pass. initViews runs after the toolbar and titleView are assigned, so subclasses can use
 * both inside it.
 */
package com.zenvavik.app.common.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.lib.utils.SystemBarTintManager;
import com.zenvavik.app.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    protected LoadingDialog loadingDialog;
    protected View rootView;
    protected Toolbar toolbar;
    protected TextView titleView;


    protected abstract String getTitleText();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Requires the fragment to be attached, because getActivity() is dereferenced directly.
     */
    protected void hideKeyboard() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view destruction. A fragment coming back from the back stack therefore
        // skips inflation, keeps its earlier view, and runs this setup block only once per
        // instance.
        if (rootView == null) {
            // Inflated with a null parent, so the root element's layout_ attributes are not
            // applied against a container.
            rootView = inflater.inflate(getLayoutId(), null);

            // When the layout has a toolbar, it becomes the host's support action bar, which
            // requires the host activity to be an AppCompatActivity.
            toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
            //toolbar 处理， AppCompatActivity
            if (toolbar != null) {
                //显示 toolbar
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                titleView = (TextView) toolbar.findViewById(R.id.tv_title);
                if (titleView != null) { //标题置空的场景
                    titleView.setText(getTitleText());
                }
            }

            initViews();

            // On API 19 and above the status bar tint is colour 0, which is fully transparent.
            // Older versions give the toolbar's first child a height of 90 pixels and 14 pixels of
            // left padding, not the top padding BaseActivity uses.
            if (Build.VERSION.SDK_INT >= 19) {
                SystemBarTintManager statusBarHelper = new SystemBarTintManager(getActivity());
                statusBarHelper.setStatusBarTintEnabled(true);
                statusBarHelper.setStatusBarTintColor(0);
            } else if (toolbar != null) {
                Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, 90);
                toolbar.getChildAt(0).setPadding(14, 0, 0, 0);
                toolbar.getChildAt(0).setLayoutParams(lp);
            }
            // Created only on the first pass, alongside rootView, so the same dialog instance is
            // kept across view recreation.
            loadingDialog = new LoadingDialog(getContext(), true);
        }

        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A freshly inflated view has no parent, so this branch only matters when the cached view
        // is reused.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
