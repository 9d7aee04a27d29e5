// Stand-in for the push server (mpush with the team and intercom plugins), which cannot be had: an
// in-process replacement the push clients connect to. It holds teams/channels with their members,
// 4-digit invitation codes valid 5 minutes, per-member settings (language, mute), each device's
// global mute, quick channel, nickname and names for friends, and offline messages. It answers the
// queries the app sends ("iq" packets whose body is a BaseMsg) with a BaseReply {code, body}
// (8000 = success, 9001 already a member, 9002 wrong or expired code, 9003 no such channel,
// 9004 not a member, 9005 not the owner, 9000 bad request), pushes chat messages to the other
// members (offline members get them through getofflinemessage), and pushes change notices
// (realtimepush: the member's channel list; team.setgname.reply: the changed channel).
package com.fenrorex.universal.push.mpush;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MPushServer {
    public static final MPushServer INSTANCE = new MPushServer();

    public static final int OK = 8000;
    public static final int BAD_REQUEST = 9000;
    public static final int ALREADY_MEMBER = 9001;
    public static final int BAD_CODE = 9002;
    public static final int NO_CHANNEL = 9003;
    public static final int NOT_MEMBER = 9004;
    public static final int NOT_OWNER = 9005;
    public static final long CODE_VALIDITY_MS = 5 * 60 * 1000L;
    /** The language of a new member who has not chosen one: the product's default (64). */
    public static final int DEFAULT_LANGUAGE = 64;

    private static final String TEAM = "com.fenrorex.mpush.team.";
    private static final String ICM = "com.fenrorex.mpush.plugins.intercom.";
    private static final String REALTIME_PUSH = ICM + "realtimepush";
    private static final String CHANGE_NOTIFY = TEAM + "setgname.reply";

    private final Map<String, MPushClient> online = new HashMap<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private long gidSeq;

    private static class Channel {
        String gid;
        String gname;
        String owner;
        int type;
        long timestamp;
        String code;
        long codeExpiry;
        final List<Member> members = new ArrayList<>();

        Member member(String deviceId) {
            for (Member m : members) {
                if (m.deviceId.equals(deviceId)) {
                    return m;
                }
            }
            return null;
        }
    }

    private static class Member {
        String deviceId;
        String serialNumber;
        int sys;
        int languageId;
        int mute;
    }

    private static class Device {
        String deviceId;
        int globalMute;
        String quickGid;
        String serialNumber;
        int languageId;
        final Map<String, String> friendNames = new HashMap<>();
        final List<JsonObject> offline = new ArrayList<>();
    }

    private static class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private MPushServer() {
    }

    /** Connects a client bound to devId (a second device in tests connects the same way). */
    public synchronized MPushClient connect(String devId) {
        MPushClient client = new MPushClient(devId);
        online.put(devId, client);
        return client;
    }

    /** Forgets every channel, device and code, and closes every connection. */
    public synchronized void reset() {
        for (MPushClient client : new ArrayList<>(online.values())) {
            client.drop();
        }
        online.clear();
        channels.clear();
        devices.clear();
        codes.clear();
    }

    /** The members of team gid, for the fence server: {deviceId, name in the team, "0" for the owner or "1"}. */
    public synchronized List<String[]> teamMembers(String gid) {
        List<String[]> list = new ArrayList<>();
        Channel c = channels.get(gid);
        for (Member m : c == null ? new ArrayList<Member>() : c.members) {
            list.add(new String[]{m.deviceId, m.serialNumber, m.deviceId.equals(c.owner) ? "0" : "1"});
        }
        return list;
    }

    synchronized int receive(MPushClient from, byte[] data) {
        JsonObject packet = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        String query = str(packet, "query");
        JsonElement msg = packet.get("body");
        JsonElement reqEl = msg != null && msg.isJsonObject() ? msg.getAsJsonObject().get("body") : null;
        JsonObject req = reqEl != null && reqEl.isJsonObject() ? reqEl.getAsJsonObject() : new JsonObject();
        String deviceId = str(req, "deviceId");
        if (deviceId == null) {
            deviceId = from.getDevId();
        } else {
            // a body may name another device (a translation carries its sender): it never takes over a connection
            online.putIfAbsent(deviceId, from);
        }
        Reply reply = handle(query == null ? "" : query, deviceId, req);
        if (reply != null) {
            JsonObject body = new JsonObject();
            body.addProperty("code", reply.code);
            if (reply.body != null) {
                body.add("body", reply.body);
            }
            from.deliver(packet(query, body));
        }
        return 0;
    }

    private Reply handle(String query, String deviceId, JsonObject req) {
        switch (query) {
            case TEAM + "findlist":
            case ICM + "findlist":
                return new Reply(OK, channelList(deviceId));
            case TEAM + "create":
                return create(deviceId, req);
            case TEAM + "join":
                return join(deviceId, req);
            case TEAM + "exit":
                return exit(deviceId, req, false);
            case TEAM + "dissolution":
                return exit(deviceId, req, true);
            case TEAM + "applyinvitationcode":
                return invitationCode(deviceId, req);
            case TEAM + "setprivateconfiguration":
                return setConfiguration(deviceId, req);
            case TEAM + "setglobalmute":
                device(deviceId).globalMute = integer(req, "globalMute");
                return new Reply(OK, req);
            case TEAM + "setserialnumber":
                return setSerialNumber(deviceId, req);
            case TEAM + "setgname":
                return setGname(deviceId, req);
            case TEAM + "chat":
            case ICM + "plus.chat":
                return chat(query, deviceId, req);
            case ICM + "getofflinemessage":
                return offlineMessages(deviceId);
            case ICM + "plus.setquick":
                return setQuick(deviceId, req);
            case ICM + "plus.setfriend":
                return setFriend(deviceId, req);
            case ICM + "plus.getmembers":
                return members(deviceId, req);
            case ICM + "plus.setprivatechat":
                return privateChat(deviceId, req);
            case ICM + "plus.recognitiontranslation":
                return translate(req);
            default:
                return new Reply(BAD_REQUEST, null);
        }
    }

    // ---------------------------------------------------------------- queries

    private Reply create(String deviceId, JsonObject req) {
        Channel c = new Channel();
        c.gid = "g" + System.currentTimeMillis() + "_" + (++gidSeq);
        c.gname = str(req, "gname");
        c.owner = deviceId;
        c.timestamp = System.currentTimeMillis();
        addMember(c, deviceId, integer(req, "languageId"));
        channels.put(c.gid, c);
        newCode(c);
        return new Reply(OK, channelInfo(c, deviceId));
    }

    private Reply join(String deviceId, JsonObject req) {
        String code = str(req, "invitationCode");
        Channel c = code == null ? null : channels.get(codes.get(code));
        if (c == null || c.codeExpiry < System.currentTimeMillis()) {
            return new Reply(BAD_CODE, null);
        }
        if (c.member(deviceId) != null) {
            return new Reply(ALREADY_MEMBER, channelInfo(c, deviceId));
        }
        addMember(c, deviceId, integer(req, "languageId"));
        notifyList(memberIds(c), deviceId);
        return new Reply(OK, channelInfo(c, deviceId));
    }

    private Reply exit(String deviceId, JsonObject req, boolean dissolve) {
        Channel c = channels.get(str(req, "gid"));
        if (c == null) {
            return new Reply(NO_CHANNEL, null);
        }
        Member me = c.member(deviceId);
        if (me == null) {
            return new Reply(NOT_MEMBER, null);
        }
        if (dissolve && !deviceId.equals(c.owner)) {
            return new Reply(NOT_OWNER, null);
        }
        JsonObject info = channelInfo(c, deviceId);
        List<String> ids = memberIds(c);
        if (dissolve) {
            c.members.clear();
        } else {
            c.members.remove(me);
        }
        if (c.members.isEmpty()) {
            channels.remove(c.gid);
            codes.remove(c.code);
        } else if (deviceId.equals(c.owner)) {
            c.owner = c.members.get(0).deviceId;
        }
        Device d = device(deviceId);
        if (c.gid.equals(d.quickGid)) {
            d.quickGid = null;
        }
        info.addProperty("count", c.members.size());
        notifyList(ids, deviceId);
        return new Reply(OK, info);
    }

    private Reply invitationCode(String deviceId, JsonObject req) {
        Channel c = channels.get(str(req, "gid"));
        if (c == null) {
            return new Reply(NO_CHANNEL, null);
        }
        if (c.member(deviceId) == null) {
            return new Reply(NOT_MEMBER, null);
        }
        if (c.codeExpiry < System.currentTimeMillis()) {
            newCode(c);
        }
        return new Reply(OK, channelInfo(c, deviceId));
    }

    private Reply setConfiguration(String deviceId, JsonObject req) {
        Channel c = channels.get(str(req, "gid"));
        if (c == null) {
            return new Reply(NO_CHANNEL, null);
        }
        Member me = c.member(deviceId);
        if (me == null) {
            return new Reply(NOT_MEMBER, null);
        }
        if (req.has("languageId")) {
            me.languageId = integer(req, "languageId");
            device(deviceId).languageId = me.languageId;
        }
        if (req.has("mute")) {
            me.mute = integer(req, "mute");
        }
        return new Reply(OK, channelInfo(c, deviceId));
    }

    private Reply setSerialNumber(String deviceId, JsonObject req) {
        String name = str(req, "serialNumber");
        if (name == null || name.isEmpty()) {
            return new Reply(BAD_REQUEST, null);
        }
        device(deviceId).serialNumber = name;
        for (Channel c : channels.values()) {
            Member me = c.member(deviceId);
            if (me != null) {
                me.serialNumber = name;
                me.sys = 0;
                notifyChange(c, deviceId);
            }
        }
        return new Reply(OK, req);
    }

    private Reply setGname(String deviceId, JsonObject req) {
        Channel c = channels.get(str(req, "gid"));
        String name = str(req, "gname");
        if (c == null) {
            return new Reply(NO_CHANNEL, null);
        }
        if (c.member(deviceId) == null) {
            return new Reply(NOT_MEMBER, null);
        }
        if (name == null || name.isEmpty()) {
            return new Reply(BAD_REQUEST, null);
        }
        c.gname = name;
        notifyChange(c, deviceId);
        return new Reply(OK, view(c, deviceId));
    }

    private Reply chat(String query, String deviceId, JsonObject req) {
        Channel c = channels.get(str(req, "gid"));
        if (c == null) {
            return new Reply(NO_CHANNEL, null);
        }
        if (c.member(deviceId) == null) {
            return new Reply(NOT_MEMBER, null);
        }
        for (Member m : c.members) {
            if (!m.deviceId.equals(deviceId)) {
                MPushClient client = online.get(m.deviceId);
                if (client != null && client.isConnected()) {
                    push(client, query + ".receive", req);
                } else {
                    device(m.deviceId).offline.add(req.deepCopy());
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("uniqueId", str(req, "uniqueId"));
        return new Reply(OK, body);
    }

    private Reply offlineMessages(String deviceId) {
        Device d = device(deviceId);
        JsonArray list = new JsonArray();
        for (JsonObject m : d.offline) {
            list.add(m);
        }
        d.offline.clear();
        return new Reply(OK, list);
    }

    private Reply setQuick(String deviceId, JsonObject req) {
        Channel c = channels.get(str(req, "gid"));
        if (c == null) {
            return new Reply(NO_CHANNEL, null);
        }
        if (c.member(deviceId) == null) {
            return new Reply(NOT_MEMBER, null);
        }
        boolean quick = req.has("quick") && req.get("quick").getAsBoolean();
        Device d = device(deviceId);
        if (quick) {
            d.quickGid = c.gid;
        } else if (c.gid.equals(d.quickGid)) {
            d.quickGid = null;
        }
        return new Reply(OK, view(c, deviceId));
    }

    private Reply setFriend(String deviceId, JsonObject req) {
        String friendId = str(req, "friendId");
        String name = str(req, "serialNumber");
        if (friendId == null || name == null || name.isEmpty()) {
            return new Reply(BAD_REQUEST, null);
        }
        device(deviceId).friendNames.put(friendId, name);
        return new Reply(OK, req);
    }

    private Reply members(String deviceId, JsonObject req) {
        Channel c = channels.get(str(req, "gid"));
        if (c == null) {
            return new Reply(NO_CHANNEL, null);
        }
        if (c.member(deviceId) == null) {
            return new Reply(NOT_MEMBER, null);
        }
        JsonArray list = new JsonArray();
        Device me = device(deviceId);
        for (Member m : c.members) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", m.deviceId);
            String friendName = me.friendNames.get(m.deviceId);
            o.addProperty("serialNumber", friendName != null ? friendName : m.serialNumber);
            o.addProperty("isSysSerialNumber", friendName != null ? 0 : m.sys);
            list.add(o);
        }
        return new Reply(OK, list);
    }

    private Reply privateChat(String deviceId, JsonObject req) {
        String friendId = str(req, "friendId");
        if (friendId == null || friendId.equals(deviceId)) {
            return new Reply(BAD_REQUEST, null);
        }
        for (Channel c : channels.values()) {
            if (c.type == 1 && c.member(deviceId) != null && c.member(friendId) != null) {
                return new Reply(OK, view(c, deviceId));
            }
        }
        Channel c = new Channel();
        c.gid = "p" + System.currentTimeMillis() + "_" + (++gidSeq);
        c.type = 1;
        c.owner = deviceId;
        c.timestamp = System.currentTimeMillis();
        addMember(c, deviceId, 0);
        addMember(c, friendId, 0);
        String meNickname = str(req, "meNickname");
        if (meNickname != null && !meNickname.isEmpty()) {
            c.members.get(0).serialNumber = meNickname;
        }
        String friendName = str(req, "serialNumber");
        if (friendName != null && !friendName.isEmpty()) {
            device(deviceId).friendNames.put(friendId, friendName);
        }
        c.gname = c.members.get(0).serialNumber + "-" + c.members.get(1).serialNumber;
        channels.put(c.gid, c);
        notifyList(memberIds(c), deviceId);
        return new Reply(OK, view(c, deviceId));
    }

    /** Recognition and translation stand-in: the text is made from the message's own data. */
    private Reply translate(JsonObject req) {
        JsonObject message = req.deepCopy();
        String sender = str(req, "serialNumber");
        if (sender == null) {
            sender = str(req, "deviceId");
        }
        message.addProperty("target", "[" + integer(req, "sourceLang") + ">" + integer(req, "targetLang") + "] "
                + sender + ": " + integer(req, "duration") + "s");
        return new Reply(OK, message);
    }

    // ---------------------------------------------------------------- state helpers

    private Device device(String deviceId) {
        Device d = devices.get(deviceId);
        if (d == null) {
            d = new Device();
            d.deviceId = deviceId;
            devices.put(deviceId, d);
        }
        return d;
    }

    private void addMember(Channel c, String deviceId, int languageId) {
        Device d = device(deviceId);
        Member m = new Member();
        m.deviceId = deviceId;
        if (d.serialNumber != null) {
            m.serialNumber = d.serialNumber;
        } else {
            int n = 1;
            for (Member other : c.members) {
                if (other.sys == 1 && String.valueOf(n).equals(other.serialNumber)) {
                    n++;
                }
            }
            m.serialNumber = String.valueOf(n);
            m.sys = 1;
        }
        m.languageId = languageId != 0 ? languageId : d.languageId != 0 ? d.languageId : DEFAULT_LANGUAGE;
        c.members.add(m);
    }

    private void newCode(Channel c) {
        codes.remove(c.code);
        Iterator<Map.Entry<String, String>> it = codes.entrySet().iterator();
        long now = System.currentTimeMillis();
        while (it.hasNext()) {
            Channel other = channels.get(it.next().getValue());
            if (other == null || other.codeExpiry < now) {
                it.remove();
            }
        }
        String code;
        do {
            code = String.format("%04d", random.nextInt(10000));
        } while (codes.containsKey(code));
        c.code = code;
        c.codeExpiry = now + CODE_VALIDITY_MS;
        codes.put(code, c.gid);
    }

    /** A channel as one member sees it (the shape of the app's channel entity). */
    private JsonObject view(Channel c, String deviceId) {
        Member me = c.member(deviceId);
        JsonObject o = new JsonObject();
        o.addProperty("gid", c.gid);
        o.addProperty("gname", c.gname);
        o.addProperty("count", c.members.size());
        o.addProperty("timestamp", c.timestamp);
        o.addProperty("type", c.type);
        o.addProperty("quick", c.gid.equals(device(deviceId).quickGid));
        if (me != null) {
            o.addProperty("languageId", me.languageId);
            o.addProperty("mute", me.mute);
            o.addProperty("serialNumber", me.serialNumber);
        }
        if (c.type == 1) {
            for (Member m : c.members) {
                if (!m.deviceId.equals(deviceId)) {
                    String name = device(deviceId).friendNames.get(m.deviceId);
                    o.addProperty("friendId", m.deviceId);
                    o.addProperty("serialNumber", name != null ? name : m.serialNumber);
                }
            }
            if (me != null) {
                o.addProperty("meNickname", me.serialNumber);
            }
        }
        return o;
    }

    /** The reply of create, join, invitation code, configuration and exit. */
    private JsonObject channelInfo(Channel c, String deviceId) {
        JsonObject o = view(c, deviceId);
        o.addProperty("deviceId", deviceId);
        long left = c.codeExpiry - System.currentTimeMillis();
        if (c.code != null && left > 0) {
            o.addProperty("invitationCode", c.code);
            o.addProperty("validity", (int) (left / 1000));
        }
        return o;
    }

    private JsonObject channelList(String deviceId) {
        Device d = device(deviceId);
        JsonArray publicInfo = new JsonArray();
        JsonArray privateInfo = new JsonArray();
        for (Channel c : channels.values()) {
            if (c.member(deviceId) != null) {
                (c.type == 1 ? privateInfo : publicInfo).add(view(c, deviceId));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("quickgId", d.quickGid);
        o.add("publicinfo", publicInfo);
        o.add("privateinfo", privateInfo);
        o.addProperty("globalMute", d.globalMute);
        return o;
    }

    private static List<String> memberIds(Channel c) {
        List<String> ids = new ArrayList<>();
        for (Member m : c.members) {
            ids.add(m.deviceId);
        }
        return ids;
    }

    /** Tells the devices ids (but except) that their channel list changed. */
    private void notifyList(List<String> ids, String except) {
        for (String id : ids) {
            MPushClient client = online.get(id);
            if (!id.equals(except) && client != null) {
                push(client, REALTIME_PUSH, channelList(id));
            }
        }
    }

    /** Tells the other members of c that its name or a member's name changed. */
    private void notifyChange(Channel c, String except) {
        for (Member m : c.members) {
            MPushClient client = online.get(m.deviceId);
            if (!m.deviceId.equals(except) && client != null) {
                push(client, CHANGE_NOTIFY, view(c, m.deviceId));
            }
        }
    }

    private void push(MPushClient client, String query, JsonElement body) {
        JsonObject msg = new JsonObject();
        msg.add("body", body);
        client.deliver(packet(query, msg));
    }

    private static byte[] packet(String query, JsonObject body) {
        JsonObject packet = new JsonObject();
        packet.addProperty("msgName", "iq");
        packet.addProperty("query", query);
        packet.addProperty("version", "1.0.0");
        packet.add("body", body);
        return packet.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
