/*
 * Holds the two views of one key row, a text label and an image, which the adapter shows or hides
 * by key type and fills on each bind.
 */
package com.fenrorex.intercom.view.keyboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.intercom.R;

public class ICMKeyViewHolder extends RecyclerView.ViewHolder {

    TextView keyVal;
    ImageView keyImg;
    public ICMKeyViewHolder(View itemView) {
        super(itemView);
        keyVal = itemView.findViewById(R.id.key_val);
        keyImg = itemView.findViewById(R.id.key_img);
    }
}
