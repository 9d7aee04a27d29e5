/*
 * Uploads a recorded intercom audio file as a multipart request and reports the remote address
 * through ICallback. The public upload builds a JSON parameter part naming the intercom app and
 * the group-chat use, plus a file part read from the body's url field. The private upload posts
 * both through UploadService and turns each reply or error into a notifyResult call. The same
 * UploadBody brings the local path in and carries the remote URL out.
 */
package com.fenrorex.intercom.model;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMReplyUploadAudio;
import com.fenrorex.intercom.entity.ICMReqUploadAudio;
import com.fenrorex.intercom.entity.UploadBody;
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

public class UploadModel {

    private ICallback mCallback;

    public UploadModel(ICallback callback) {
        this.mCallback = callback;
    }

    public void upload(UploadBody body) {

        ICMReqUploadAudio param = new ICMReqUploadAudio();
        param.setSourceapp(ICMConstant.SOURCE_APP_INTERCOM);
        param.setUse(ICMConstant.UPLOAD_USE_GROUP_CHAT);

        BaseMsg<ICMReqUploadAudio> base = new BaseMsg<>(param);
        String json = GsonFactory.getGson().toJson(base);
        RequestBody jsonBody = RequestBody.create(MediaType.parse("multipart/form-data"), json);

        // body.getUrl() must hold the local file path here; notifyResult later overwrites it with
        // the remote URL or null.
        File file = new File(body.getUrl());
        // The file part's content type is derived from the file path by ICMUtils.fileMeteType.
        RequestBody fileBody = RequestBody.create(MediaType.parse(ICMUtils.fileMeteType(file.getAbsolutePath())), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);


        upload(body, jsonBody, filePart);
    }

    private void upload(final UploadBody uploadBody, RequestBody parameter, MultipartBody.Part file  ) {
        // Results arrive on an IO thread, so callers must switch threads before touching views.
        // Each result is reported against the body it was sent for, so uploads may overlap.
        UploadService.Creator.newService().upload(parameter, file)
                .subscribeOn(Schedulers.io()) // 提交在IO线程中执行，只调用一次，多次无效
                .observeOn(Schedulers.io())// 设置Subscriber所运行的线程，多次调用，多次切换
                .subscribeWith(new Observer<BaseReply<ICMReplyUploadAudio>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(BaseReply<ICMReplyUploadAudio> body) {
                        int state = body.getCode();
                        String url = null;
                        // Only code 8000 yields a URL, made by joining the host part and the file
                        // path, so "H/" and "a.wav" give "H/a.wav"; other codes pass on with a
                        // null URL.
                        if (state == 8000) {
                            ICMReplyUploadAudio reply = body.getBody();
                            url = reply.getHttpUrl() + reply.getFilePath();
                        }
                        notifyResult(uploadBody, state, url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Logger.e("upload intercom audio exception, " + e.getMessage());
                        // Network or parsing failures are reported with code 1006 and a null URL.
                        notifyResult(uploadBody, 1006, null);
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * A null uploadBody is dropped; otherwise its url field is overwritten before the callback, so
     * the local path is gone from it.
     */
    private void notifyResult(UploadBody uploadBody, int state, String url) {
        if (uploadBody != null) {
            uploadBody.setUrl(url);
            if (mCallback != null) {
                mCallback.onResult(state, uploadBody);
            }
        }
    }

    public interface ICallback { void onResult(int state, UploadBody data); }

}
