/*
 * Reply body of an audio upload. UploadModel joins httpUrl and filePath, in that order, to form
 * the uploaded file's address.
 */
package com.fenrorex.intercom.entity;

/**
 * <pre>
 * group      com.fenrorex.intercom.entity
 * describe	  语音上传响应
 * </pre>
 */
public class TeamICMReplyUploadAudio {

    /**
     * Prefix of the address. The full address is this value followed by filePath, with no
     * separator added.
     */
    private String httpUrl;
    private String filePath;

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "TeamICMReplyUploadAudio{" +
                "httpUrl='" + httpUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
