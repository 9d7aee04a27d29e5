// Stand-in for the maker's device key-code table ("langcommon"): reads the keys of the device type
// the app set up through the moui Device.
package com.fenrorex.langcommon.entity;

public class Device {
    private static final Device INSTANCE = new Device();

    public static Device build() {
        return INSTANCE;
    }

    public int getKEY_INTERCOM() {
        return com.fenrorex.moui.common.utils.Device.build().getKEY_INTERCOM();
    }

    public int getKEY_HOT() {
        return com.fenrorex.moui.common.utils.Device.build().getKEY_HOT();
    }

    public int getKEY_DIALOGUE() {
        return com.fenrorex.moui.common.utils.Device.build().getKEY_DIALOGUE();
    }
}
