// Stand-in for the maker's HTTP callback type: what HttpRequestClient reports a request's course to,
// on the main thread (onBefore, then onSuccess/onFail/onError, then onAfter).
package com.fenrorex.model.common.http.callback.api;

public interface HttpAbsCallbackApi {
    void onBefore();

    /** The body of a 2xx reply. */
    void onSuccess(String result);

    /** A reply outside 2xx: its status code and message. */
    void onFail(String msg);

    /** No reply: the transport error's message. */
    void onError(String msg);

    /** Always last: the reply body, or the failure message. */
    void onAfter(String s);
}
