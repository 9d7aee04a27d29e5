package com.fenrorex.intercom.entity;

/**
 * A recording to upload: url is the local path going in and the remote address coming back.
 */
public class TeamUploadBody {
    private int session;
    private String url;

    public TeamUploadBody(int session, String url) {
        this.session = session;
        this.url = url;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
