// Stand-in for lib.recycler.animation's WrappedAdapter: wraps an adapter and passes every call on, unchanged.
package lib.recycler.animation.adapter;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

/** The pass-through of the recyclerview-animators stand-in, with no animation. */
public class WrappedAdapter extends AnimationAdapter {

    public WrappedAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }
}
