// Stand-in for KJFrame's KJAdapter: a list adapter that inflates one row layout and lets convert() fill it.
package org.kymjs.kjframe.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class KJAdapter<T> extends BaseAdapter {
    protected final List<T> mDatas;
    protected final int mItemLayoutId;

    /** The list view itself is not needed. */
    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mDatas = mDatas == null ? new ArrayList<T>() : new ArrayList<>(mDatas);
        this.mItemLayoutId = itemLayoutId;
    }

    /** isScrolling is always false: the stand-in does not follow the list's scrolling. */
    public abstract void convert(AdapterHolder helper, T item, boolean isScrolling);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
            convertView.setTag(new AdapterHolder(convertView));
        }
        convert((AdapterHolder) convertView.getTag(), getItem(position), false);
        return convertView;
    }
}
