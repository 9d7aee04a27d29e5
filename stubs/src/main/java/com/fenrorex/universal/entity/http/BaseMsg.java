// Stand-in for the maker's request/push envelope {"body": T}, serialised by Gson.
package com.fenrorex.universal.entity.http;

public class BaseMsg<T> {
    private T body;

    public BaseMsg() {
    }

    public BaseMsg(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
