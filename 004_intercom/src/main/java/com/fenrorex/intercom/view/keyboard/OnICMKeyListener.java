/*
 * Callback pair that receives either a pressed key's text or a delete press.
 */
package com.fenrorex.intercom.view.keyboard;

public interface OnICMKeyListener {
    void onKeyValue(String keyVal);
    void onKeyDelete();
}
