/*
 * Fills each settings-menu row from a TeamICMSetEntity, showing the entity's icon resource and
 * name in the single icm_set_item layout.
 */
package com.fenrorex.intercom.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.entity.TeamICMSetEntity;

import java.util.List;

/**
 * 对讲设置适配器
 */
public class ICMSetAdapter extends BaseQuickAdapter<TeamICMSetEntity, BaseViewHolder> {
    public ICMSetAdapter(@Nullable List<TeamICMSetEntity> data) {
        super(R.layout.icm_set_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamICMSetEntity item) {
        // A null entry leaves the reused row unchanged.
        if (item != null) {
            ((ImageView) helper.getView(R.id.icm_set_item_img)).setImageResource(item.getResId());
            helper.setText(R.id.icm_set_item_tv, item.getName());
            // The text view is marked selected on every bind, which lets a marquee ellipsize start
            // scrolling if the layout sets one.
            helper.getView(R.id.icm_set_item_tv).setSelected(true);
        }
    }
}
