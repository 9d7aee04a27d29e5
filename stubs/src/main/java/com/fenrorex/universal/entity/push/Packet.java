// Stand-in for the maker's push packet: an "iq" message naming a query, carrying a body
// (a BaseMsg when sent, a BaseReply or BaseMsg when received). Serialised as JSON by Gson.
package com.fenrorex.universal.entity.push;

public class Packet<T> {
    private String msgName;
    private String query;
    private String from;
    private String to;
    private String version;
    private T body;

    public Packet() {
    }

    public Packet(String msgName, String query, String from, String to, String version, T body) {
        this.msgName = msgName;
        this.query = query;
        this.from = from;
        this.to = to;
        this.version = version;
        this.body = body;
    }

    public String getMsgName() {
        return msgName;
    }

    public String getQuery() {
        return query;
    }

    public T getBody() {
        return body;
    }
}
