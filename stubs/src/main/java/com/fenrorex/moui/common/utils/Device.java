// Stand-in for the maker's device key-code table ("moui"): init(type) picks the table of a device
// type; the intercom key is the hardware push-to-talk key. Unknown types use the type-0 table.
package com.fenrorex.moui.common.utils;

import android.view.KeyEvent;

public class Device {
    private static final Device INSTANCE = new Device();
    /** Per device type: {intercom key, hot key, dialogue key}. */
    private static final int[][] KEYS = {
            {KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_F2, KeyEvent.KEYCODE_F3},
    };
    private int type;

    public static Device build() {
        return INSTANCE;
    }

    public void init(int type) {
        this.type = type >= 0 && type < KEYS.length ? type : 0;
    }

    public int getKEY_INTERCOM() {
        return KEYS[type][0];
    }

    public int getKEY_HOT() {
        return KEYS[type][1];
    }

    public int getKEY_DIALOGUE() {
        return KEYS[type][2];
    }
}
