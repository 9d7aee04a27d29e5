// Stand-in for the maker's long-press key router: a held intercom key or dialogue key (see
// Device) calls onIntercomLongPressed / onDialogueLongPressed once per press and is consumed;
// jumpToIntercom opens the intercom home screen, jumpToDialogue the dialogue screen when the
// device has one.
package com.fenrorex.langcommon.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.KeyEvent;

import com.fenrorex.langcommon.entity.Device;
import com.fenrorex.logger.Logger;

public class LongKeyHandler {
    public static final String INTERCOM_ACTIVITY = "com.fenrorex.intercom.activity.home.IntercomActivity";
    public static final String ACTION_DIALOGUE = "com.fenrorex.action.DIALOGUE";
    private final Activity mActivity;
    private boolean mLongPressed;

    public LongKeyHandler(Activity activity) {
        mActivity = activity;
    }

    /** true when the event belongs to a long press this handler reported. */
    public boolean handler(KeyEvent event) {
        int code = event.getKeyCode();
        Device device = Device.build();
        if (code != device.getKEY_INTERCOM() && code != device.getKEY_DIALOGUE()) return false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) mLongPressed = false;
            if (!mLongPressed && (event.isLongPress() || event.getRepeatCount() > 0)) {
                mLongPressed = true;
                if (code == device.getKEY_INTERCOM()) onIntercomLongPressed();
                else onDialogueLongPressed();
            }
            return mLongPressed;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && mLongPressed) {
            mLongPressed = false;
            return true;
        }
        return false;
    }

    public void onIntercomLongPressed() {
    }

    public void onDialogueLongPressed() {
    }

    public void jumpToIntercom() {
        Intent intent = new Intent().setClassName(mActivity, INTERCOM_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    public void jumpToDialogue() {
        try {
            mActivity.startActivity(new Intent(ACTION_DIALOGUE));
        } catch (ActivityNotFoundException e) {
            Logger.w("no dialogue screen on this device");
        }
    }
}
