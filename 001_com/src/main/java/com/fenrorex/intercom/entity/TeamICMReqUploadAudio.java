/*
 * Parameter object for the audio upload request. UploadModel sets sourceapp and use from
 * ICMConstant, leaves monoid unset, wraps the object in BaseMsg and sends it as JSON.
 */
package com.fenrorex.intercom.entity;

/**
 * <pre>
 * group      com.fenrorex.intercom.entity
 * describe	  语音上传请求
 * </pre>
 */
public class TeamICMReqUploadAudio {

    private String monoid;
    private int use;//2-intercom语音上传
    private int sourceapp;

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }

    public int getUse() {
        return use;
    }

    public void setUse(int use) {
        this.use = use;
    }

    public int getSourceapp() {
        return sourceapp;
    }

    public void setSourceapp(int sourceapp) {
        this.sourceapp = sourceapp;
    }
}
