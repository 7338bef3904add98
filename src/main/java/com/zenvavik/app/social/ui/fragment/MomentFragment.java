/*
 * Shows a feed of moments and animates the upvote icon once an upvote succeeds. init sets up the
 * list and asks MomentPresenter for data, and getMomentSuccess fills the adapter. upMomentCallback
 * sends the moment number and the tapped icon to the presenter, and upMomentSuccess receives that
 * icon to run the animation.
 */
package com.zenvavik.app.social.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.Moment;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.social.adapter.MomentAdapter;
import com.zenvavik.app.social.interfaces.IMomentView;
import com.zenvavik.app.social.presenter.MomentPresenter;

import java.util.List;

/**
 * @club 首页朋友圈界面
 */
public class MomentFragment extends BJBaseFragment implements IMomentView {

    /**
     * Fragment with the moment feed; each upvote result is applied to the icon tapped for it.
     */
    private RecyclerView mRecyclerView;
    private MomentAdapter adapter;

    private MomentPresenter momentPresenter;

    @Override
    protected int setLayout() {
        return R.layout.fragment_moment;
    }

    @Override
    protected void init() {
        mRecyclerView = (RecyclerView) mRootview.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Puts 40 px above each row except the first.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(40));

        momentPresenter = new MomentPresenter(this);
        momentPresenter.getMomentData();

        mRootview.findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void getMomentSuccess(List<Moment> moments) {
        // The adapter is built and attached only on the first result; each later result replaces
        // its data through setData.
        if (null == adapter) {
            adapter = new MomentAdapter(getContext());
            adapter.setListener(this);
            mRecyclerView.setAdapter(adapter);
        }
        adapter.setData(moments);
    }

    @Override
    public void getMomentFailed() {

    }

    @Override
    public void upMomentCallback(ImageView ivUp, Moment moment) {
        // Each request keeps the icon that was tapped for it, so overlapping upvotes animate their own icons.
        momentPresenter.upMoment(moment.getMomentsNo(), ivUp);
    }

    @Override
    public void upMomentSuccess(ImageView ivUp) {
        updateUpImageView(ivUp, true);
    }

    /**
     * Gives every row except adapter position 0 a top offset of space pixels; with 40, each row
     * from the second on starts 40 px below the one before it.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position != 0) {
                outRect.top = space;
            }
        }
    }


    /**
     * With bUp, the icon spins 360 degrees over 300 ms while accelerating. Then it scales from 0.2
     * to full size on both axes over another 300 ms, with an overshoot of tension 4, for about 600
     * ms in all. Without bUp, the gray icon is set at once.
     */
    private void updateUpImageView(final ImageView view, boolean bUp) {
        if (bUp) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
            rotationAnim.setDuration(300);
            rotationAnim.setInterpolator(new AccelerateInterpolator());

            ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f);
            bounceAnimX.setDuration(300);
            bounceAnimX.setInterpolator(new OvershootInterpolator(4));

            ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f);
            bounceAnimY.setDuration(300);
            bounceAnimY.setInterpolator(new OvershootInterpolator(4));
            bounceAnimY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The red icon is set when the scale animations start, that is after the spin
                    // ends, so the spin shows the previous image.
                    view.setImageResource(R.mipmap.moment_up_red);
                }
            });

            animatorSet.play(rotationAnim);
            // scaleX and scaleY run together, and both start after rotationAnim finishes.
            animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                }

            });

            animatorSet.start();
        } else {
            view.setImageResource(R.mipmap.moment_up_gray);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
