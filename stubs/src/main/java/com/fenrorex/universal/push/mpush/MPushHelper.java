// Stand-in for the maker's MPush connection holder. It connects this process's push client to the
// in-process push server replacement (MPushServer) and hands the connected IMPush to every
// registered ICallback. The client binds with the push device id of the DeviceInfo given to
// Framework.initFramework (else the hardware serial). The push URL configured there is not dialled:
// every URL is served by MPushServer in this process, so no connection leaves the machine.
package com.fenrorex.universal.push.mpush;

import android.os.Build;

import com.fenrorex.universal.app.DeviceInfo;
import com.fenrorex.universal.app.Framework;
import com.fenrorex.universal.push.IMPush;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPushHelper {
    public static final MPushHelper INSTANCE = new MPushHelper();

    public interface ICallback {
        void onConnected(IMPush push);

        void onDisconnected();
    }

    private final Map<String, ICallback> callbacks = new ConcurrentHashMap<>();
    private MPushClient client;

    private MPushHelper() {
    }

    public void addCallback(String tag, ICallback callback) {
        callbacks.put(tag, callback);
        callback.onConnected(connect());
    }

    public void delCallback(String tag) {
        callbacks.remove(tag);
    }

    private synchronized IMPush connect() {
        if (client == null || !client.isConnected()) {
            DeviceInfo info = Framework.getDeviceInfo();
            String devId = info != null ? info.getPushDevid() : null;
            client = MPushServer.INSTANCE.connect(devId != null ? devId : Build.SERIAL);
        }
        return client;
    }
}
