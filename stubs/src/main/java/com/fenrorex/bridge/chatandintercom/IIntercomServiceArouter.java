// Stand-in for the maker's bridge interface IIntercomServiceArouter: the ARouter provider a host
// looks up (by this name or by /intercom/restart) to restart the intercom service.
package com.fenrorex.bridge.chatandintercom;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IIntercomServiceArouter extends IProvider {
    void restartIntercomService(Context context);
}
