/*
 * Reply hooks from the model to the presenter; the presenter treats ret 0 as success and any other
 * value as failure.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.intercom.entity.ICMChannel;

public interface ICallback {
    void onExitChannel(int ret, ICMChannel channel);
    void onConfigChange(int ret, ICMChannel channel);
}
