// Stand-in for the maker's push SDK listener interface: the events a connected push client reports
// (bind, connection, kick, ack and received packets). Implemented by the app's push callbacks.
package com.fenrorex.universal.push;

import com.fenrorex.universal.entity.push.Packet;

public interface IPushCallback {
    void onBind(boolean success, String msg);

    void onUnbind(boolean success, String msg);

    void onConnected();

    void onDisconnected();

    void onKickUser(String msgId, String msg);

    void onAck(int command);

    void onReceivePush(IMPush push, int command, Packet<?> packet);

    void onReceivePush(IMPush push, int command, Packet<?> packet, byte[] data);

    void onDestroy();
}
