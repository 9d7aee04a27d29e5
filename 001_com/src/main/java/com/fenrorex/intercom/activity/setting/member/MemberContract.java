/*
 * Contract tying the member-list screen together. The view displays an adapter, a title and a
 * refreshed list. The model fetches members for a device and channel id, reports through
 * IMemberCallback and stores nicknames locally. The presenter only exposes a request for the list.
 */
package com.fenrorex.intercom.activity.setting.member;

import com.fenrorex.intercom.adapter.MemberAdapter;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.List;

public interface MemberContract {

    interface IMemberView extends IView{

        void setAdapter(MemberAdapter adapter);

        void showTitle(String title);

        void refreshAdapter(MemberAdapter memberAdapter,List<TeamICMMember> memberList);
    }

    interface IMemberModel extends IModel{
        void getMemberList(String deviceId,String gid);

        void setCallback(IMemberCallback callback);

        void insertOrUpdateDBNicknames(List<TeamICMMember> memberList);
    }

    interface IMemberPresenter{

        void requestMemberList();
    }
}
