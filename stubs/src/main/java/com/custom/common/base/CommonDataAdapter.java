// Stand-in for the list-adapter helper com.custom.common.base.CommonDataAdapter (outside code that is not
// served): a BaseAdapter over a list that inflates one row layout and hands each row to convert() through a
// CommonViewHolder.
package com.custom.common.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonDataAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> data = new ArrayList<>();
    private final int layoutId;

    public CommonDataAdapter(Context context, List<T> data, @LayoutRes int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        if (data != null) this.data.addAll(data);
    }

    public Context getContext() {
        return context;
    }

    public abstract void convert(int type, CommonViewHolder holder, T data, int position);

    /** Replaces the rows with the given list and redraws. */
    public void refresh(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new CommonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        convert(getItemViewType(position), holder, getItem(position), position);
        return convertView;
    }
}
