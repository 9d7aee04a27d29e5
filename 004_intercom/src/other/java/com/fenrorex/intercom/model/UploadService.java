/*
 * Declares the multipart audio upload endpoint as a Retrofit interface returning an RxJava
 * Observable, with a Creator that builds the service against a fixed base URL.
 */
package com.fenrorex.intercom.model;

import com.fenrorex.intercom.entity.ICMReplyUploadAudio;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.http.HttpModel;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadService {

    /**
     * The leading slash makes Retrofit resolve this path from the host, so the path segment of the
     * base URL is not kept.
     */
    @POST("/mono-biz-app/file/upload.shtml")
    @Multipart
    Observable<BaseReply<ICMReplyUploadAudio>> upload(@Part("parameter") RequestBody param, @Part MultipartBody.Part file);


    class Creator {

        /**
         * Builds a new service on every call, using the Gson and RxJava setup from HttpModel.
         */
        static UploadService newService() {
            Retrofit retrofit = HttpModel.INSTANCE.getRetrofitAsGsonAndRxJava("https://api.intercom.example/webapi/");
            return retrofit.create(UploadService.class);
        }

    }

}
