/*
 * Base for fragments that build their view once and keep it. onCreateView inflates setLayout(),
 * looks up the toolbar and title, and calls init(); later calls hand back the same root. listener
 * links the fragment to its host. onAttach takes the activity when it implements OnBaseUIListener,
 * setNavigator supplies a replacement that drives page switches, and onDetach clears either.
 */
package com.zenvavik.app.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.interfaces.OnBaseUIListener;
import com.zenvavik.app.main.b.TabSelectedListener;
import com.zenvavik.app.user.interfaces.OnLoginLinstener;

/**
 * Base fragment: inflates setLayout(), finds the toolbar and its title if the layout has them,
 * then calls init(). This happens once: when a tab shows the fragment again, its views come back.
 */
public abstract class BJBaseFragment extends Fragment {

    /**
     * Non-null after the first onCreateView; only onCreateView assigns it.
     */
    protected View mRootview;
    protected Toolbar mToolbar;
    /**
     * Null when the layout has no toolbar, so check it before setting a title.
     */
    protected TextView tvTitle;
    protected OnBaseUIListener listener;

    /**
     * Subclasses return the layout resource id inflated into mRootview.
     */
    protected abstract int setLayout();

    /**
     * Runs once the layout is inflated and the toolbar views are found.
     */
    protected abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the listener only when it implements the callbacks.
        if (context instanceof OnBaseUIListener) {
            listener = (OnBaseUIListener) context;
        }
    }

    /**
     * For a host that is no OnBaseUIListener (main.ui.activity.LoginActivity: pages 0 register, 1 login, 2 more):
     * the pages' listener calls switch its pages, and finishActivity closes it.
     */
    public void setNavigator(final TabSelectedListener navigator) {
        // Replaces whatever onAttach set. Because onDetach nulls listener, call this again after
        // the fragment is attached anew.
        listener = new OnLoginLinstener() {
            @Override
            public void finishActivity() {
                getActivity().finish();
            }

            @Override
            public void registerSuccessCallback(String username, String pwd) {
                // The entered credentials are not used here; a successful register only moves to
                // page 1.
                navigator.onTabSelected(1);
            }

            // Leaves gestures as they are; this host has nothing to switch.
            @Override
            public void setViewPagerGesture(boolean enable) {
            }

            @Override
            public void setCurrentUI(int page) {
                navigator.onTabSelected(page);
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment keeps no activity alive.
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootview != null) {
            // A view can have only one parent, and the old container may still hold it when the
            // fragment returns. Returning it without this removal makes the new container's
            // addView throw IllegalStateException.
            if (mRootview.getParent() != null) {
                ((ViewGroup) mRootview.getParent()).removeView(mRootview);
            }
            return mRootview;
        }
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        mRootview = inflater.inflate(setLayout(), container, false);
        mToolbar = (Toolbar) mRootview.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        }
        // Views that subclasses find in init() stay valid across returns, because the same root is
        // reused.
        init();
        return mRootview;
    }
}
