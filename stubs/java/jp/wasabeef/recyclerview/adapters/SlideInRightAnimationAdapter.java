// Stand-in for wasabeef recyclerview-animators' SlideInRightAnimationAdapter: rows slide in from the right.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideInRightAnimationAdapter extends AnimationAdapter {

    public SlideInRightAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0f)};
    }
}
