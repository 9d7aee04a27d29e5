// Stand-in for the maker's HTTP callback adapter: an HttpAbsCallbackApi that does nothing, for callers
// to override the steps they need.
package com.fenrorex.model.common.http.callback.decorate;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;

public class HttpCallBackDecorate implements HttpAbsCallbackApi {
    @Override
    public void onBefore() {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onFail(String msg) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onAfter(String s) {
    }
}
