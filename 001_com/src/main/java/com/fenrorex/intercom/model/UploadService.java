/*
 * Retrofit interface for the audio upload. It sends a multipart POST with a "parameter" part and a
 * file part, and returns an Observable of BaseReply carrying TeamICMReplyUploadAudio.
 */
package com.fenrorex.intercom.model;

import com.fenrorex.intercom.entity.TeamICMReplyUploadAudio;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.http.HttpModel;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * <pre>
 * group      com.fenrorex.intercom.model
 * describe	  语音上传请求服务
 * </pre>
 */
public interface UploadService {

    @Multipart
    @POST("/mono-biz-app/file/upload.shtml")
    Observable<BaseReply<TeamICMReplyUploadAudio>> upload(@Part("parameter")RequestBody json_part, @Part MultipartBody.Part file_part);

    public class Creator{
        static UploadService newService(){
            Retrofit retrofit = HttpModel.INSTANCE.getRetrofitAsGsonAndRxJava("https://api.intercom.example/webapi/");
            return retrofit.create(UploadService.class);
        }
    }
}
