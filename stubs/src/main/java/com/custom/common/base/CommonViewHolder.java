// Stand-in for com.custom.common.base.CommonViewHolder (outside code that is not served): holds one row view
// of a CommonDataAdapter and finds its child views by id, caching them.
package com.custom.common.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class CommonViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getViewByResourceId(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        ((TextView) getViewByResourceId(viewId)).setText(text);
        return this;
    }
}
