// Stand-in for KJFrame's AdapterHolder: a row's views, looked up once by id.
package org.kymjs.kjframe.widget;

import android.util.SparseArray;
import android.view.View;

public class AdapterHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    AdapterHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
