// Stand-in for the maker's "mono-biz-app" HTTP server (the fence and service-point server), served on
// loopback with the JDK's HTTP server. It holds teams' electric fences and members and the service
// categories and points, and answers from them, filtered by the request's form values:
//   POST /mono-biz-app/team/getelectricfence, /app/team/getelectricfence   gid
//        -> the team's fence (circle [lng, lat], radius), its members as the push server replacement
//           holds them (the owner memberType "0", the others "1", their names in the team), each with
//           the position held for its device and "beyond" ("0" inside the fence, with no fence or with
//           no position, else the metres outside it), and the counts within/abroad
//   POST /mono-biz-app/team/setelectricfence   gid, longitude, latitude, radius -> the stored fence
//   POST /mono-biz-app/lbsservice/getlbsservicetype                            -> every category
//   POST /mono-biz-app/lbsservice/getlbsservice   lbsServiceId, longitude, latitude[, distance metres,
//        default 5000] -> that category's points within the distance, nearest first
// Replies are {"code":8000,"msg":"SUCCESS","body":...}; a missing or bad value gives code 8001.
// HttpRequestClient uses shared() when its setting HttpRequestClient.BASE_URL_PROPERTY is not set.
package com.fenrorex.server;

import com.fenrorex.universal.push.mpush.MPushServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonoBizAppServer {
    private static MonoBizAppServer sShared;
    public static final int SUCCESS = 8000;
    public static final int BAD_REQUEST = 8001;

    /** One request as received: its path and form values. */
    public static class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static class Fence {
        double longitude, latitude;
        int radius;
    }

    private static class Point {
        int typeId;
        String name, phone, addr;
        double longitude, latitude;
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Fence> fences = new HashMap<>();
    private final Map<String, double[]> positions = new HashMap<>();
    private final Map<Integer, Map<String, Object>> types = new LinkedHashMap<>();
    private final List<Point> points = new ArrayList<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private MonoBizAppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on loopback; port 0 picks a free one. */
    public static MonoBizAppServer start(int port) throws IOException {
        MonoBizAppServer s = new MonoBizAppServer(port);
        s.server.start();
        return s;
    }

    /** The server HttpRequestClient uses when no base URL is set, started on first use. */
    public static synchronized MonoBizAppServer shared() {
        if (sShared == null) {
            try {
                sShared = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sShared;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void setFence(String gid, double longitude, double latitude, int radius) {
        Fence fence = new Fence();
        fence.longitude = longitude;
        fence.latitude = latitude;
        fence.radius = radius;
        fences.put(gid, fence);
    }

    /** The last position reported for a device. */
    public synchronized void setPosition(String deviceId, double longitude, double latitude) {
        positions.put(deviceId, new double[]{longitude, latitude});
    }

    public synchronized void addServiceType(int id, String name, String imgUrl) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("lbsServiceId", id);
        type.put("lbsServiceName", name);
        type.put("imgUrl", imgUrl);
        types.put(id, type);
    }

    public synchronized void addServicePoint(int typeId, String name, String phone, String addr, double longitude, double latitude) {
        Point point = new Point();
        point.typeId = typeId;
        point.name = name;
        point.phone = phone;
        point.addr = addr;
        point.longitude = longitude;
        point.latitude = latitude;
        points.add(point);
    }

    /** The requests received on a path, oldest first. */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) if (r.path.equals(path)) list.add(r);
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange);
        received.add(new Received(path, params));
        Object reply;
        try {
            switch (path) {
                case "/mono-biz-app/team/getelectricfence":
                case "/app/team/getelectricfence":
                    reply = ok(fence(params.get("gid")));
                    break;
                case "/mono-biz-app/team/setelectricfence":
                    reply = ok(setFence(params));
                    break;
                case "/mono-biz-app/lbsservice/getlbsservicetype":
                    reply = ok(serviceTypes());
                    break;
                case "/mono-biz-app/lbsservice/getlbsservice":
                    reply = ok(servicePoints(params));
                    break;
                default:
                    send(exchange, 404, "{}");
                    return;
            }
        } catch (IllegalArgumentException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", BAD_REQUEST);
            error.put("msg", e.getMessage());
            reply = error;
        }
        send(exchange, 200, gson.toJson(reply));
    }

    private synchronized Map<String, Object> fence(String gid) {
        if (gid == null || gid.isEmpty()) throw new IllegalArgumentException("gid");
        Fence fence = fences.get(gid);
        List<Map<String, Object>> list = new ArrayList<>();
        int within = 0, abroad = 0;
        for (String[] m : MPushServer.INSTANCE.teamMembers(gid)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("memberDeviceId", m[0]);
            item.put("memberType", m[2]);
            item.put("memberName", m[1]);
            double[] p = positions.get(m[0]);
            if (p != null) item.put("position", p);
            if (p == null || fence == null) {
                item.put("beyond", "0");
            } else {
                long outside = Math.round(distance(fence.latitude, fence.longitude, p[1], p[0]) - fence.radius);
                item.put("beyond", outside > 0 ? String.valueOf(outside) : "0");
                if (outside > 0) abroad++; else within++;
            }
            list.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("within", within);
        body.put("abroad", abroad);
        body.put("radius", fence == null ? 0 : fence.radius);
        body.put("circle", fence == null ? new double[0] : new double[]{fence.longitude, fence.latitude});
        body.put("teamElectricMember", list);
        body.put("gid", gid);
        return body;
    }

    private Map<String, Object> setFence(Map<String, String> params) {
        String gid = params.get("gid");
        if (gid == null || gid.isEmpty()) throw new IllegalArgumentException("gid");
        double longitude = number(params, "longitude");
        double latitude = number(params, "latitude");
        int radius = (int) number(params, "radius");
        if (radius <= 0 || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) throw new IllegalArgumentException("fence");
        setFence(gid, longitude, latitude, radius);
        return fence(gid);
    }

    private synchronized Map<String, Object> serviceTypes() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("lbsServiceTypes", new ArrayList<>(types.values()));
        return body;
    }

    private synchronized Map<String, Object> servicePoints(Map<String, String> params) {
        int typeId = (int) number(params, "lbsServiceId");
        double longitude = number(params, "longitude");
        double latitude = number(params, "latitude");
        double within = params.containsKey("distance") ? number(params, "distance") : 5000;
        List<Object[]> found = new ArrayList<>();
        for (Point p : points) {
            double d = distance(latitude, longitude, p.latitude, p.longitude);
            if (p.typeId == typeId && d <= within) found.add(new Object[]{p, d});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] o : found) {
            Point p = (Point) o[0];
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("serverName", p.name);
            item.put("distance", String.valueOf(Math.round((Double) o[1])));
            item.put("phone", p.phone);
            item.put("near", new double[]{p.longitude, p.latitude});
            item.put("addr", p.addr);
            list.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("serviceList", list);
        return body;
    }

    private static Map<String, Object> ok(Object body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", SUCCESS);
        reply.put("msg", "SUCCESS");
        reply.put("body", body);
        return reply;
    }

    private static double number(Map<String, String> params, String key) {
        try {
            return Double.parseDouble(params.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            throw new IllegalArgumentException(key);
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        String form = out.toString("UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) form = form.isEmpty() ? query : form + "&" + query;
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
