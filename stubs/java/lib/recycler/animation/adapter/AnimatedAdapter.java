// Stand-in for lib.recycler.animation's AnimatedAdapter: wraps an adapter; rows fade in as they first show.
package lib.recycler.animation.adapter;

import android.support.v7.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/** The fade-in of the recyclerview-animators stand-in (setDuration included). */
public class AnimatedAdapter extends AlphaInAnimationAdapter {

    public AnimatedAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }
}
