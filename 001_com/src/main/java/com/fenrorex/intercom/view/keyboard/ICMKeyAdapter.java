/*
 * Feeds a list of key codes into a RecyclerView as a keypad, and sends every tap to one
 * OnICMKeyListener. Each row is bound either as an image key (type 2) or as a text key. Binding
 * and clicks both look up the key through getItem, so a position past the end gets no binding and
 * no callback. The callback can be set at any time, because it is read again on each tap.
 */
package com.fenrorex.intercom.view.keyboard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorex.intercom.R;

import java.util.List;

public class ICMKeyAdapter extends RecyclerView.Adapter<ICMKeyViewHolder> {

    /**
     * Used as given, not copied; a null list shows zero keys.
     */
    private List<ICMKeyCode> mData;
    private OnICMKeyListener mCallback;

    public ICMKeyAdapter(List<ICMKeyCode> data){
        mData = data;
    }
    @Override
    public ICMKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icm_keyboard_text, null, false);
        ICMKeyViewHolder holder = null;
        if (view != null){
            holder = new ICMKeyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ICMKeyViewHolder holder, int position) {
        ICMKeyCode code = getItem(position);
        if (code != null){
            // 类型2为图片按键(删除键)
            if (code.getType() == 2){
                holder.keyVal.setVisibility(View.GONE);
                holder.keyImg.setVisibility(View.VISIBLE);
                holder.keyImg.setImageResource(code.getImageResid());
            }else {
                holder.keyVal.setVisibility(View.VISIBLE);
                holder.keyImg.setVisibility(View.GONE);
                holder.keyVal.setText(code.getText());
            }
            // A new listener is attached on every bind, so a recycled row reports the position it
            // was last bound to.
            holder.itemView.setOnClickListener(new KeyClickListener(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    public ICMKeyCode getItem(int position){
        // Positions at or past the count return null, which both onBindViewHolder and the click
        // path treat as nothing to do.
        return position < getItemCount() ? mData.get(position) : null;
    }

    public void setCallback(OnICMKeyListener callback){
        this.mCallback = callback;
    }

    /**
     * Maps the tap back to its key through the stored position: type 2 calls onKeyDelete, and any
     * other type sends the key's text, so a key with text "5" calls onKeyValue("5"). With no
     * callback set, taps are dropped.
     */
    private class KeyClickListener implements View.OnClickListener{
        private int position;
        public KeyClickListener(int position){this.position = position;}
        @Override
        public void onClick(View v) {
            if (mCallback != null){
                ICMKeyCode code = getItem(position);
                if (code != null){
                    if (code.getType() == 2){
                        mCallback.onKeyDelete();
                    }else {
                        mCallback.onKeyValue(code.getText());
                    }
                }
            }
        }
    }
}
