/*
 * Binds each settings entry to a single row layout, showing the entry's image resource and name; a
 * null entry leaves the row as it was.
 */
package com.fenrorex.intercom.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.entity.ICMSetEntity;

import java.util.List;

/**
 * icm设置ListView数据适配器
 */

public class ICMSetAdapter extends BaseQuickAdapter<ICMSetEntity, BaseViewHolder> {

    public ICMSetAdapter(@Nullable List<ICMSetEntity> data) {
        super(R.layout.icm_set_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ICMSetEntity item) {
        if (item != null) {
            ImageView image = helper.getView(R.id.icm_set_item_img);
            // getResId must name a drawable resource, since it is passed straight to
            // setImageResource.
            image.setImageResource(item.getResId());
            helper.setText(R.id.icm_set_item_tv, item.getName());
        }
    }
}
