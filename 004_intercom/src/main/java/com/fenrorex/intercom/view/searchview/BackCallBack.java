/*
 * Callback contract with one method, called to report a back action.
 */
package com.fenrorex.intercom.view.searchview;

public interface BackCallBack {
    void BackAciton();
}
