/*
 * Binds a list of ICMKeyCode entries to grid cells and turns cell clicks into OnICMKeyListener
 * calls. When binding, type 2 is treated as the delete key: its label is cleared and the entry's
 * image resource becomes the background, while any other type shows its text on the shared key
 * background. Each bound cell gets a KeyClickListener that holds its position. On click, it looks
 * the entry up again and calls whichever callback is set at that moment, so setCallback works
 * whether it runs before or after binding.
 */
package com.fenrorex.intercom.view.keyboard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorex.intercom.R;

import java.util.List;

public class ICMKeyAdapter extends RecyclerView.Adapter<ICMKeyViewHolder> {
    private List<ICMKeyCode> mData;

    private OnICMKeyListener mCallback;

    public ICMKeyAdapter(List<ICMKeyCode> data) {
        this.mData = data;
    }

    @Override
    public ICMKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ICMKeyViewHolder holder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icm_keyboard_text, null, false);
        if (null != view) {
            holder = new ICMKeyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ICMKeyViewHolder holder, int position) {
        ICMKeyCode info = getItem(position);
        if (null == info) {
            return;
        }
        if (info.getType() == 2) { // del
            holder.keyVal.setText("");
            holder.itemView.setBackgroundResource(info.getImageResid());
        } else {
            holder.keyVal.setText(info.getText());
            holder.itemView.setBackgroundResource(R.drawable.icm_key_text_bg);
        }
        // A new listener is attached on every bind, replacing the one a recycled view carried for
        // its previous position.
        holder.itemView.setOnClickListener(new KeyClickListener(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItem then returns null for every position.
        return mData == null ? 0 : mData.size();
    }

    public ICMKeyCode getItem(int position) {
        // Positions at or past the end give null instead of throwing; callers pass only
        // non-negative positions.
        return position < getItemCount() ? mData.get(position) : null;
    }

    public void setCallback(OnICMKeyListener callback) {
        this.mCallback = callback;
    }


    private class KeyClickListener implements View.OnClickListener {
        private int position;

        public KeyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // With no callback set, clicks are silently ignored.
            if (null != mCallback) {
                ICMKeyCode keyCode = getItem(position);
                if (null != keyCode) {
                    // The same type check as in binding decides between a delete and a value
                    // press.
                    if (keyCode.getType() == 2) { // del
                        mCallback.onKeyDelete();
                    } else {
                        mCallback.onKeyValue(keyCode.getText());
                    }
                }
            }
        }
    }
}
