// Stand-in for the maker's push SDK client interface: a connected push client that sends packets
// (JSON bytes) and hands received packets to the callbacks registered under a tag.
package com.fenrorex.universal.push;

public interface IMPush {
    /**
     * @return 0 when the packet was handed to the server, another code when it was not sent
     */
    int sendPush(byte[] data);

    void addCallback(String tag, IPushCallback callback);

    void delCallback(String tag);
}
