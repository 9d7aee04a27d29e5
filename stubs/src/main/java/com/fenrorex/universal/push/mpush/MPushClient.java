// Stand-in for the maker's push client: one connection to the in-process push server replacement
// (MPushServer). Packets sent are handed to the server; packets the server sends back (replies and
// pushes) are parsed and delivered on the main looper to the callbacks registered under a tag.
package com.fenrorex.universal.push.mpush;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushCallback;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPushClient implements IMPush {
    /** Returned by sendPush when the connection is closed. */
    public static final int ERROR_NOT_CONNECTED = 10003;

    private final String devId;
    private final Map<String, IPushCallback> callbacks = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean connected = true;

    MPushClient(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public int sendPush(byte[] data) {
        if (!connected) {
            return ERROR_NOT_CONNECTED;
        }
        return MPushServer.INSTANCE.receive(this, data);
    }

    @Override
    public void addCallback(String tag, final IPushCallback callback) {
        callbacks.put(tag, callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callback.onConnected();
                    callback.onBind(true, devId);
                }
            }
        });
    }

    @Override
    public void delCallback(String tag) {
        callbacks.remove(tag);
    }

    void drop() {
        connected = false;
    }

    void deliver(final byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    return;
                }
                JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
                Packet<Object> packet = new Packet<>(json.getString("msgName"), json.getString("query"),
                        json.getString("from"), json.getString("to"), json.getString("version"), json.get("body"));
                for (IPushCallback callback : callbacks.values()) {
                    callback.onReceivePush(MPushClient.this, 0, packet);
                }
            }
        });
    }
}
