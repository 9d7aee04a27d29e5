// Stand-in for the maker's server reply envelope {"code": int, "body": T}; 8000 means success.
package com.fenrorex.universal.entity.http;

public class BaseReply<T> {
    private int code;
    private T body;

    public BaseReply() {
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }
}
