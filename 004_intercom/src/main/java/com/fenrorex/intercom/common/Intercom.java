/*
 * Process-wide holder for the intercom running flag, created lazily with double-checked locking.
 * Each setRunning call stores the flag and posts an EVENT_BUS_INTERCOM_ENABLED event with the new
 * value on the default EventBus, even when the value has not changed.
 */
package com.fenrorex.intercom.common;

import org.greenrobot.eventbus.EventBus;

public class Intercom {
    private static Intercom mIntercom;

    public static Intercom build() {
        if (mIntercom == null) {
            synchronized (Intercom.class) {
                if (mIntercom == null) {
                    mIntercom = new Intercom();
                }
            }
        }
        return mIntercom;
    }

    private boolean isRunning;

    private Intercom() {
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        this.isRunning = running;
        EventBus.getDefault().post(new TeamICMEventMSG(ICMConstant.EVENT_BUS_INTERCOM_ENABLED, isRunning));
    }
}
