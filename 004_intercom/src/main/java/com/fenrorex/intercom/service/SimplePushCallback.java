/*
 * Implements IPushCallback with empty bodies, so a subclass overrides only the push events it
 * handles and ignores the rest.
 */
package com.fenrorex.intercom.service;

import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushCallback;

public class SimplePushCallback implements IPushCallback {
    @Override public void onBind(boolean success, String msg) {
    }

    @Override public void onUnbind(boolean success, String msg) {
    }

    @Override public void onConnected() {
    }

    @Override public void onDisconnected() {
    }

    @Override public void onKickUser(String msgId, String msg) {
    }

    @Override public void onAck(int command) {
    }

    @Override public void onReceivePush(IMPush push, int command, Packet<?> packet) {
    }

    /**
     * A subclass overriding only the other onReceivePush overload does not receive calls made to
     * this byte-array one.
     */
    @Override public void onReceivePush(IMPush push, int command, Packet<?> packet, byte[] data) {
    }

    @Override public void onDestroy() {
    }
}
