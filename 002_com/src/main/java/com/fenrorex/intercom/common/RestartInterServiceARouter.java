/*
 * Exposes an intercom restart behind the /intercom/restart route: restartIntercomService asks
 * IntercomService to stop, then starts it again with the same explicit intent; init does nothing.
 */
package com.fenrorex.intercom.common;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrorex.bridge.chatandintercom.IIntercomServiceArouter;
import com.fenrorex.intercom.service.IntercomService;

@Route(path = "/intercom/restart")
public class RestartInterServiceARouter implements IIntercomServiceArouter{

    @Override
    public void init(Context context) {

    }

    @Override
    public void restartIntercomService(Context context) {
        Intent intercomServiceIntent = new Intent(context, IntercomService.class);
        context.stopService(intercomServiceIntent);
        context.startService(intercomServiceIntent);
    }

}
