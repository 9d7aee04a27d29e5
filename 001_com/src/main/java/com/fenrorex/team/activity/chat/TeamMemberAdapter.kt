/*
 * Binds each team member entry to one list row, showing a display name and a status line. The name
 * comes from memberName, or from memberDeviceId when the name is null or empty. The status line,
 * its colour and the leader icon depend on the memberType and beyond strings.
 */
package com.fenrorex.team.activity.chat

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.custom.common.base.CommonDataAdapter
import com.custom.common.base.CommonViewHolder
import com.fenrorex.intercom.R
import com.fenrorex.mappen.entity.MainPenModel

class TeamMemberAdapter(context: Context) : CommonDataAdapter<MainPenModel.BodyBean.TeamElectricMemberBean>(context, null, R.layout.team_module_adapter_team_member_item) {

    /**
     * Every branch sets the leader icon's visibility and the state text and colour, so a recycled
     * row never keeps the values of the member it showed before.
     */
    override fun convert(type: Int, holder: CommonViewHolder, data: MainPenModel.BodyBean.TeamElectricMemberBean?, position: Int) {

        // TextUtils.isEmpty treats null and "" alike. A null entry therefore leaves an empty name.
        if (TextUtils.isEmpty(data?.memberName)) {
            holder.setText(R.id.tv_name, data?.memberDeviceId
                    ?:"")
        } else {
            holder.setText(R.id.tv_name, data?.memberName
                    ?:"")
        }
        // memberType 0：队⻓；beyond 为 0 时显示成功状态，否则把 beyond 填入状态文字
        if ("0" == data?.memberType) {
            (holder.getViewByResourceId(R.id.iv_leader) as ImageView?)?.visibility=View.VISIBLE
            (holder.getViewByResourceId(R.id.tv_state) as TextView?)?.setTextColor(ContextCompat.getColor(context!!, R.color.commonmodel_module_main_blue))
            (holder.getViewByResourceId(R.id.tv_state) as TextView?)?.text=context!!.getString(R.string.team_module_leader)
        } else {
            (holder.getViewByResourceId(R.id.iv_leader) as ImageView?)?.visibility=View.GONE
            // beyond is compared as a string. "0" gives the blue success text. Any other value,
            // null included, is put into the team_module_beyond format string, so beyond "3" fills
            // that template with 3.
            if ("0" == data?.beyond) {
                (holder.getViewByResourceId(R.id.tv_state) as TextView?)?.setTextColor(ContextCompat.getColor(context!!, R.color.commonmodel_module_main_blue))
                (holder.getViewByResourceId(R.id.tv_state) as TextView?)?.text=context!!.getString(R.string.team_module_success)
            } else {
                (holder.getViewByResourceId(R.id.tv_state) as TextView?)?.setTextColor(ContextCompat.getColor(context!!, R.color.create_icm_validity_text_color))
                (holder.getViewByResourceId(R.id.tv_state) as TextView?)?.text=String.format(context!!.getString(R.string.team_module_beyond), data?.beyond)
            }
        }
    }
}
