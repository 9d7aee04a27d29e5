// Stand-in for the maker's HTTP client: a real form POST with OkHttp 3, its outcome reported to the
// callback on the main thread. The code names fixed server hosts; the setting "fenrorex.http.base"
// (a system property) gives the scheme, host and port that every request goes to instead; unset, the
// replacement server MonoBizAppServer starts on loopback on first use and takes the requests.
package com.fenrorex.model.common.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.server.MonoBizAppServer;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequestClient {
    public static final String BASE_URL_PROPERTY = "fenrorex.http.base";

    private static HttpRequestClient sInstance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpRequestClient getInstance() {
        if (sInstance == null) sInstance = new HttpRequestClient();
        return sInstance;
    }

    public void httpPost(Context context, String url, Map<String, String> params, final HttpAbsCallbackApi callback) {
        if (callback != null) callback.onBefore();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(rebase(url)).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String msg = String.valueOf(e.getMessage());
                deliver(callback, () -> {
                    callback.onError(msg);
                    callback.onAfter(msg);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body() != null ? response.body().string() : "";
                final String status = response.code() + " " + response.message();
                response.close();
                deliver(callback, () -> {
                    if (ok) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFail(status);
                    }
                    callback.onAfter(ok ? body : status);
                });
            }
        });
    }

    private void deliver(HttpAbsCallbackApi callback, Runnable steps) {
        if (callback != null) mainHandler.post(steps);
    }

    static HttpUrl rebase(String url) {
        String configured = System.getProperty(BASE_URL_PROPERTY);
        HttpUrl base = HttpUrl.get(configured != null ? configured : MonoBizAppServer.shared().getBaseUrl());
        return HttpUrl.get(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
