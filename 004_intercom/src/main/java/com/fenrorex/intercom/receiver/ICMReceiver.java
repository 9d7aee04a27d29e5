/*
 * Listens for a broadcast that switches the intercom on or off, applies the flag to the shared
 * Intercom object, then announces the change on the default EventBus.
 */
package com.fenrorex.intercom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.TeamICMEventMSG;
import com.fenrorex.intercom.common.Intercom;
import com.fenrorex.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class ICMReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.fenrorex.partner.intercom_Enabled".equals(action)) {
            // A broadcast without this extra counts as enabling.
            boolean enabled = intent.getBooleanExtra("IntercomEnabled", true);
            Logger.d("broadcast enabled intercom : " + enabled);
            Intercom.build().setRunning(enabled);
            // Subscribers get the new flag only after setRunning has already applied it.
            EventBus.getDefault().post(new TeamICMEventMSG(ICMConstant.EVENT_BUS_INTETCOMENABLE_PLAYSTOPED, enabled));
        }
    }
}
