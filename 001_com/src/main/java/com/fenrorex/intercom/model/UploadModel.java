/*
 * Uploads a local audio file as a multipart POST made of a JSON parameter part and a file part. It
 * reports the result by writing the remote address into the same TeamUploadBody and calling
 * ICallback. The public upload builds the parts, and the private upload subscribes on the io
 * scheduler. onNext and onError both end in notifyResult, so the callback runs on an io thread.
 */
package com.fenrorex.intercom.model;

import android.annotation.SuppressLint;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamICMReplyUploadAudio;
import com.fenrorex.intercom.entity.TeamICMReqUploadAudio;
import com.fenrorex.intercom.entity.TeamUploadBody;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.entity.http.BaseMsg;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.gson.GsonFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * <pre>
 * group      com.fenrorex.intercom.model
 * describe	  语音上传
 * </pre>
 */
public class UploadModel {

    private ICallback mCallback;

    public UploadModel(ICallback callback) {
        this.mCallback = callback;
    }

    /**
     * body.getUrl() must hold the local file path on entry. After the reply it is overwritten with
     * the remote address, or with null.
     */
    public void upload(TeamUploadBody body){
        TeamICMReqUploadAudio reqUploadAudio = new TeamICMReqUploadAudio();
        reqUploadAudio.setSourceapp(ICMConstant.SOURCE_APP_INTERCOM);
        reqUploadAudio.setUse(ICMConstant.UPLOAD_USE_GROUP_CHAT);
        BaseMsg<TeamICMReqUploadAudio> baseMsg = new BaseMsg<>(reqUploadAudio);
        // The request is wrapped in BaseMsg and serialised with the shared Gson, and the result is
        // sent as the "parameter" part.
        String json = GsonFactory.getGson().toJson(baseMsg);
        RequestBody json_body = RequestBody.create(MediaType.parse("multipart/form-data"),json);
        File file = new File(body.getUrl());
        // The file part's media type comes from ICMUtils.fileMeteType for the file's absolute
        // path.
        RequestBody fileBody = RequestBody.create(MediaType.parse(ICMUtils.fileMeteType(file.getAbsolutePath())),file);
        // Sent under the form field "file", with the local file name as the upload name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file",file.getName(),fileBody);
        upload(body,json_body,part);
    }

    /**
     * Each reply is written into the body it was sent for, so uploads under way at once do not
     * mix their results.
     */
    @SuppressLint("CheckResult")
    private void upload(final TeamUploadBody body, RequestBody json_body, MultipartBody.Part part) {
        UploadService.Creator.newService()
                .upload(json_body,part)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new Observer<BaseReply<TeamICMReplyUploadAudio>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseReply<TeamICMReplyUploadAudio> reply) {
                        int code = reply.getCode();
                        String url = null;
                        if(code == 8000){
                            TeamICMReplyUploadAudio data = reply.getBody();
                            url = data.getHttpUrl() + data.getFilePath();
                        }
                        // Any other code is passed on unchanged, with a null address.
                        notifyResult(body,code,url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Logger.e("upload intercom audio exception, " + e.getMessage());
                        // Transport and parsing failures are all reported as code 1006, with a
                        // null address.
                        notifyResult(body,1006,null);
                    }

                    @Override
                    public void onComplete() {
                        Logger.i("team_module:语音上传完成");
                    }
                });
    }

    /**
     * With a null body nothing is reported. Otherwise the body's URL is replaced before the
     * callback sees it.
     */
    private void notifyResult(TeamUploadBody body,int code,String httpUrl){
        if(body != null){
            body.setUrl(httpUrl);
            if(mCallback != null){
                mCallback.onResult(code,body);
            }
        }
    }
    public interface ICallback{
        void onResult(int code, TeamUploadBody body);
    }
}
