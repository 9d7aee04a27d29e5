/*
 * Callback contract for reporting search submissions, back actions and data queries by text.
 */
package com.fenrorex.intercom.view.searchview;

public interface ICallBack {


    void SearchAciton(String text);

    void BackAciton();

    void queryData(String text);
}
