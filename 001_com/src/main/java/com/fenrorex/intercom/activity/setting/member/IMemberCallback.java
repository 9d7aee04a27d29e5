/*
 * Callback through which a member-list result and its status code are delivered.
 */
package com.fenrorex.intercom.activity.setting.member;

import com.fenrorex.intercom.entity.TeamICMMember;

import java.util.List;

public interface IMemberCallback {

    void onMemberList(int state, List<TeamICMMember> memberList);
}
