/*
 * Binds each ICMChannel in the list to an item_intercom row: a channel icon, an unread dot and the
 * group name. Rows whose item is null or has an empty gid are left as the recycled view last
 * showed them.
 */
package com.fenrorex.intercom;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.intercom.entity.ICMChannel;

import java.util.List;

public class IntercomAdapter extends BaseQuickAdapter<ICMChannel, BaseViewHolder> {
    public IntercomAdapter(@Nullable List<ICMChannel> data) {
        super(R.layout.item_intercom, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ICMChannel item) {
        if(item == null||TextUtils.isEmpty(item.getGid())){
            return;
        }
        // The gid "invalid_gid" marks an add tile: it gets the add icon and never shows the unread
        // dot.
        if("invalid_gid".equals(item.getGid())){
            helper.setImageResource(R.id.img_channel,R.mipmap.icm_add);
            helper.getView(R.id.img_hintmsg).setVisibility(View.GONE);
        }else {
            helper.setImageResource(R.id.img_channel,R.mipmap.icm_channel1);
            if(item.isUnRead()){
                helper.getView(R.id.img_hintmsg).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.img_hintmsg).setVisibility(View.GONE);
            }
        }
        helper.setText(R.id.tv_name,item.getGname());
    }
}
