/*
 * Lists channel members in the item_member layout, one row per TeamICMMember, showing only one
 * text field.
 */
package com.fenrorex.intercom.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.entity.TeamICMMember;

import java.util.List;

/**
 * @描述：成员adapter
 */

public class MemberAdapter extends BaseQuickAdapter<TeamICMMember,BaseViewHolder> {

    public MemberAdapter(@Nullable List<TeamICMMember> data){
        super(R.layout.item_member,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamICMMember item) {
        // The name field shows the member's serial number rather than a separate display name.
        helper.setText(R.id.item_member_name,item.getSerialNumber());
    }
}
