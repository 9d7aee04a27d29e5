// Stand-in for the maker's file upload server (audio upload), served on loopback with the JDK's HTTP
// server:
//   POST /mono-biz-app/file/upload.shtml  multipart: "parameter" (JSON {"body":{...}}) and "file"
//        -> stores the file and answers {"code":8000,"body":{"httpUrl":<this server>,
//           "filePath":"/files/<stored name>"}}; no file part gives code 8001
//   GET  /files/<stored name>  -> the stored bytes (404 if unknown)
// HttpModel points Retrofit at it (see HttpModel.BASE_URL_PROPERTY).
package com.fenrorex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {
    public static final String UPLOAD_PATH = "/mono-biz-app/file/upload.shtml";
    public static final int SUCCESS = 8000;
    public static final int BAD_REQUEST = 8001;

    private static UploadServer sShared;

    private final HttpServer server;
    private final File dir;
    private final AtomicInteger seq = new AtomicInteger();

    private UploadServer(int port) throws IOException {
        dir = Files.createTempDirectory("upload-server").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on loopback; port 0 picks a free one. */
    public static UploadServer start(int port) throws IOException {
        UploadServer s = new UploadServer(port);
        s.server.start();
        return s;
    }

    /** The server HttpModel uses when no base URL is set, started on first use. */
    public static synchronized UploadServer shared() {
        if (sShared == null) {
            try {
                sShared = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sShared;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && UPLOAD_PATH.equals(path)) {
                upload(exchange);
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                File file = new File(dir, path.substring("/files/".length()));
                if (file.getParentFile().equals(dir) && file.isFile()) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        byte[] body = readAll(exchange.getRequestBody());
        String reply = "{\"code\":" + BAD_REQUEST + "}";
        if (m.find()) {
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                if (next < 0 || start > body.length) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd > 0 && headerEnd < next) {
                    String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                    Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                    if (headers.contains("name=\"file\"") && name.find()) {
                        String stored = seq.incrementAndGet() + "_" + new File(name.group(1)).getName();
                        File file = new File(dir, stored);
                        Files.write(file.toPath(), java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                        reply = "{\"code\":" + SUCCESS + ",\"body\":{\"httpUrl\":\"" + getBaseUrl()
                                + "\",\"filePath\":\"/files/" + stored + "\"}}";
                    }
                }
                pos = next;
            }
        }
        send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
