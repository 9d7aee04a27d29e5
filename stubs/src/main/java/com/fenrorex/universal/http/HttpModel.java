// Stand-in for the maker's Retrofit factory: a Retrofit with the Gson converter and the RxJava 2
// call adapter. The scheme, host and port of the base URL it is given are replaced by those of the
// setting BASE_URL_PROPERTY (a system property); when that is unset, by those of the loopback
// upload server replacement (UploadServer, started on first use). No call goes to the named host.
package com.fenrorex.universal.http;

import com.fenrorex.server.UploadServer;
import com.fenrorex.universal.gson.GsonFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpModel {
    public static final HttpModel INSTANCE = new HttpModel();
    public static final String BASE_URL_PROPERTY = "fenrorex.http.upload";

    private final OkHttpClient client = new OkHttpClient();

    private HttpModel() {
    }

    public Retrofit getRetrofitAsGsonAndRxJava(String baseUrl) {
        String setting = System.getProperty(BASE_URL_PROPERTY);
        HttpUrl local = HttpUrl.get(setting != null ? setting : UploadServer.shared().getBaseUrl());
        HttpUrl url = HttpUrl.get(baseUrl).newBuilder()
                .scheme(local.scheme()).host(local.host()).port(local.port()).build();
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
