/*
 * Holds a key cell's root view and its key_val TextView, which ICMKeyAdapter fills with the key
 * label or clears for delete.
 */
package com.fenrorex.intercom.view.keyboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.intercom.R;

/**
 * @des: 键盘 Item的holder
 */

public class ICMKeyViewHolder extends RecyclerView.ViewHolder{

    TextView keyVal;

    public ICMKeyViewHolder(View itemView) {
        super(itemView);
        keyVal = itemView.findViewById(R.id.key_val);
    }
}
