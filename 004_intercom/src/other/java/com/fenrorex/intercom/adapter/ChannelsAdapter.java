/*
 * Feeds a channel list that mixes description rows with public and private channel rows. Each
 * entity carries its own view type, which both the delegate and getDefItemViewType return, so the
 * delegate can map it to a layout. convert then fills a row according to that type: it marks quick
 * channels, colors the name by mute state and animates a playing indicator.
 */
package com.fenrorex.intercom.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.entity.ChannelListEntity;

import java.util.List;

/**
 * icm频道列表适配器
 */

public class ChannelsAdapter extends BaseQuickAdapter<ChannelListEntity, BaseViewHolder> {
    /**
     * The three row types are consecutive: 0x0100 (256) for descriptions, 257 for public and 258
     * for private channels. An entity returning any other value has no layout registered in this
     * delegate.
     */
    public static final int VIEWTYPE_DESC = 0x0100;
    public static final int VIEWTYP_CHANNEL_PUBLIC = VIEWTYPE_DESC + 1;
    public static final int VIEWTYP_CHANNEL_PRIVATE = VIEWTYPE_DESC + 2;

    public ChannelsAdapter(@Nullable List<ChannelListEntity> data) {
        super(data);

        MyMultiTypeDelegate deletegate = new MyMultiTypeDelegate();
        deletegate.registerItemType(VIEWTYPE_DESC, R.layout.channelist_item_desc);
        deletegate.registerItemType(VIEWTYP_CHANNEL_PUBLIC, R.layout.channelist_item_public);
        // Private channels reuse the public row layout, so convert can fill both with the same
        // view ids.
        deletegate.registerItemType(VIEWTYP_CHANNEL_PRIVATE, R.layout.channelist_item_public);

        setMultiTypeDelegate(deletegate);
    }

    @Override protected int getDefItemViewType(int position) {
        ChannelListEntity entity = mData.get(position);
        return entity.getViewType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_DESC) {
            return super.onCreateViewHolder(parent, viewType);

        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override protected void convert(BaseViewHolder helper, ChannelListEntity item) {
        if (item == null) {
            return;
        }

        if (item.getViewType() == VIEWTYPE_DESC) {
            helper.setText(R.id.channel_item_tv_desc, item.getGname());

        } else if (item.getViewType() == VIEWTYP_CHANNEL_PUBLIC ||
            item.getViewType() == VIEWTYP_CHANNEL_PRIVATE) {
            if (item.isQuick()) {
                helper.getView(R.id.img_quick).setVisibility(View.VISIBLE);

            } else {
                helper.getView(R.id.img_quick).setVisibility(View.GONE);
            }

            TextView name = helper.getView(R.id.tv_gname);
            name.setText(item.getGname());
            // Only MUTE_ON and MUTE_OFF change the text color; any other mute value leaves the
            // color the row already had.
            if (item.getMute() == ICMConstant.MUTE_ON) {
                name.setTextColor(mContext.getResources().getColorStateList(R.color.channellist_item_tv_mution_color));

            } else if (item.getMute() == ICMConstant.MUTE_OFF) {
                name.setTextColor(mContext.getResources().getColorStateList(R.color.channellist_item_tv_mutioff_color));
            }

            ImageView playing = helper.getView(R.id.img_play);
            if (item.isPlay()) {
                playing.setVisibility(View.VISIBLE);
                // The cast below requires anim_play to inflate as an AnimationDrawable; any other
                // drawable would throw a ClassCastException here.
                playing.setImageResource(R.drawable.anim_play);
                AnimationDrawable drawable = (AnimationDrawable) playing.getDrawable();
                drawable.start();

            } else {
                // When the channel is not playing, a static image replaces the animation before
                // the view is hidden, so a recycled row does not keep the animated drawable.
                playing.setImageResource(R.mipmap.icm_playvioce3);
                playing.setVisibility(View.GONE);
            }
        }
    }

    class MyMultiTypeDelegate extends MultiTypeDelegate<ChannelListEntity> {

        @Override
        protected int getItemType(ChannelListEntity entity) {
            return entity.getViewType();
        }
    }
}
