/*
 * Binds the intercom channel list to a RecyclerView with three item kinds: a description header
 * that shows only text, and public and private channel rows that share one layout. Each entity's
 * getViewType picks its layout through MyMultiTypeDelegate. convert then fills the row, setting
 * the quick and unread markers and switching the play icon between a running frame animation and a
 * static image according to the item's play state.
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
import com.fenrorex.intercom.entity.TeamChannelListEntity;

import java.util.List;

/**
 * 通道列表
 */
public class ChannelsAdapter extends BaseQuickAdapter<TeamChannelListEntity,BaseViewHolder> {
    /**
     * These are the values an entity's getViewType must return for its layout to be found. They
     * differ from ICMConstant's CHANNEL_TYPE values (0 to 2).
     */
    public static final int VIEWTYPE_DESC =      0X100;
    public static final int VIEWTYP_CHANNEL_PUBLIC =      0X101;
    public static final int VIEWTYP_CHANNEL_PRIVATE =      0X102;
    /**
     * Private channels are registered with the public row layout, so the two kinds differ only in
     * their type key, and convert binds them the same way.
     */
    public ChannelsAdapter(@Nullable List<TeamChannelListEntity> data) {
        super(data);
        MyMultiTypeDelegate delegate = new MyMultiTypeDelegate();
        delegate.registerItemType(VIEWTYPE_DESC, R.layout.channelist_item_desc);
        delegate.registerItemType(VIEWTYP_CHANNEL_PUBLIC, R.layout.channelist_item_public);
        delegate.registerItemType(VIEWTYP_CHANNEL_PRIVATE,R.layout.channelist_item_public);
        setMultiTypeDelegate(delegate);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Returns the same value as the delegate's getItemType, so the type used to pick a layout
        // and the type checked in convert always match.
        return mData.get(position).getViewType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch defers to the base class, which inflates the layout registered for viewType
        // in the constructor.
        if (viewType == VIEWTYPE_DESC) {
            return super.onCreateViewHolder(parent, viewType);
        } else if (viewType == VIEWTYP_CHANNEL_PRIVATE) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamChannelListEntity item) {
        // A null item is skipped, so the reused row keeps whatever it was last bound to.
        if(item != null){
            if(item.getViewType() == VIEWTYPE_DESC){
                helper.setText(R.id.channel_item_tv_desc,item.getGname());
            }else if(item.getViewType() == VIEWTYP_CHANNEL_PUBLIC || item.getViewType() == VIEWTYP_CHANNEL_PRIVATE){
                // Both visibility states are set explicitly because holders are reused. Setting
                // only VISIBLE would leave the marker on rows later bound to items without it.
                if (item.isQuick()) {
                    helper.getView(R.id.img_quick).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.img_quick).setVisibility(View.GONE);
                }
                if (item.isUnread()) {
                    helper.getView(R.id.img_hintmsg).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.img_hintmsg).setVisibility(View.GONE);
                }
                TextView gnameTv = helper.getView(R.id.tv_gname);
                gnameTv.setText(item.getGname());
                ImageView playImg = helper.getView(R.id.img_play);
                // A playing channel gets the highlighted name color and a started frame animation.
                // The cast to AnimationDrawable relies on icm_chat_play_anim, which was just set,
                // being a frame animation.
                if (item.isPlay()) {
                    gnameTv.setTextColor(mContext.getResources().getColorStateList(R.color.channellist_item_tv_mution_color));
                    playImg.setVisibility(View.VISIBLE);
                    playImg.setImageResource(R.drawable.icm_chat_play_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) playImg.getDrawable();
                    animationDrawable.start();
                } else {
                    gnameTv.setTextColor(mContext.getResources().getColorStateList(R.color.channellist_item_tv_mutioff_color));
                    playImg.setVisibility(View.GONE);
                    //停止可能仍在播放的动画
                    if (playImg.getDrawable() instanceof AnimationDrawable) {
                        AnimationDrawable   animationDrawable = (AnimationDrawable) playImg.getDrawable();
                        if (null != animationDrawable) {
                            animationDrawable.stop();
                        }
                    }
                    ((ImageView) helper.getView(R.id.img_play)).setImageResource(R.mipmap.icm_chat_sound2);
                }
                // The same img_play view is set a second time here, so its final state comes from
                // this block: anim_play, started, when playing, and otherwise icm_playvioce3 with
                // the view hidden.
                ImageView imageView = helper.getView(R.id.img_play);
                if (item.isPlay()) {
                    imageView.setImageResource(R.drawable.anim_play);
                    AnimationDrawable volumeAnim = (AnimationDrawable) imageView.getDrawable();
                    volumeAnim.start();
                } else {
                    imageView.setImageResource(R.mipmap.icm_playvioce3);
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The base adapter uses this to choose a layout per item. It reads the same getViewType as
     * getDefItemViewType.
     */
    class MyMultiTypeDelegate extends MultiTypeDelegate<TeamChannelListEntity> {
        @Override
        protected int getItemType(TeamChannelListEntity channelListEntity) {
            return channelListEntity.getViewType();
        }
    }
}
