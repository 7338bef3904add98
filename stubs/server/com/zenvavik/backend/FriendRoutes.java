// Stand-in for the friend API (/friend/*, /user/getUser, /user/search, /user/getMyQrcode, /user/complain), kept in the Backend's memory.
package com.zenvavik.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Friend requests, blacklists, view options, quick-add QR codes and complaints of one Backend; the friendships
 * themselves are the Backend's (friendsOf, befriend, unfriend). A user's "view" towards another, as the app reads it
 * in the Friend JSON: 0 not a friend, 2 a friend who may not see my moments, 3 a friend who may.
 */
public final class FriendRoutes {

    private static final Map<Backend, FriendRoutes> ALL = new WeakHashMap<>();

    private final Backend b;
    /** Pending requests, "senderId>targetId" -> the sender's view option. */
    private final Map<String, Integer> requests = new HashMap<>();
    /** userId -> the userIds that user blocked. */
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    /** "userId>friendId": userId hides his moments from friendId. */
    private final Set<String> hidden = new HashSet<>();
    /** Quick-add QR code -> its owner's userId. */
    private final Map<String, String> qrcodes = new HashMap<>();
    /** Each report made: {"userId", "targetId", "reasons", "pictures"}. */
    private final List<JSONObject> complaints = new ArrayList<>();

    private FriendRoutes(Backend b) {
        this.b = b;
    }

    /** The friend stand-in of a Backend (tests read what the app did here). */
    public static FriendRoutes of(Backend b) {
        synchronized (ALL) {
            return ALL.get(b);
        }
    }

    /** The reports made: {"userId", "targetId", "reasons", "pictures"}. */
    public List<JSONObject> complaints() {
        return complaints;
    }

    /** A user's view option towards another (see above). */
    public int view(String userId, String otherId) {
        synchronized (b) {
            return friend(b.users.get(userId), b.users.get(otherId)).getIntValue("view");
        }
    }

    /** The userIds a user blocked. */
    public Set<String> blocked(String userId) {
        return blacklists.computeIfAbsent(userId, k -> new TreeSet<>());
    }

    static void install(Backend b) {
        FriendRoutes f = new FriendRoutes(b);
        synchronized (ALL) {
            ALL.put(b, f);
        }
        b.route("/user/getUser", c -> f.friend(c.user(), f.existing(c.require("userId"))));
        b.route("/user/search", c -> {
            JSONObject me = c.user();
            String key = c.param("key");
            JSONObject u = key == null || key.isEmpty() ? null : b.findUser(key);
            if (u == null) throw new Backend.Fail(3001, "User not found");
            return f.friend(me, u);
        });
        b.route("/user/getUsers", c -> {
            JSONObject me = c.user();
            JSONArray list = new JSONArray();
            for (String id : String.valueOf(c.param("userIds")).split(",")) {
                if (b.users.containsKey(id)) list.add(f.friend(me, b.users.get(id)));
            }
            return list;
        });
        b.route("/user/getMyQrcode", c -> {
            String me = c.user().getString("userId");
            String code = null;
            for (Map.Entry<String, String> e : f.qrcodes.entrySet()) {
                if (e.getValue().equals(me)) code = e.getKey();
            }
            if (code == null) {
                code = UUID.randomUUID().toString().replace("-", "");
                f.qrcodes.put(code, me);
            }
            return new JSONObject().fluentPut("qrc", code);
        });
        b.route("/friend/makeFriendByQrc", c -> {
            JSONObject me = c.user();
            String owner = f.qrcodes.get(c.require("qrc"));
            if (owner == null) throw new Backend.Fail(3002, "Unknown QR code");
            f.checkMayAdd(me.getString("userId"), owner);
            b.befriend(me.getString("userId"), owner);
            return f.friend(me, b.users.get(owner));
        });
        b.route("/friend/enhanceFriendOpMsg", c -> {
            String me = c.user().getString("userId");
            String target = f.existing(c.require("targetId")).getString("userId");
            String op = c.require("op");
            int senderView = number(c.param("senderView"), 1);
            if (op.equals("0")) {
                f.checkMayAdd(me, target);
                f.requests.put(me + ">" + target, senderView);
            }
            JSONObject extra = new JSONObject(true);
            extra.put("msgId", c.param("msgId"));
            extra.put("senderView", senderView);
            extra.put("targetView", number(c.param("targetView"), 1));
            JSONObject content = new JSONObject(true);
            content.put("operation", op);
            content.put("sourceUserId", me);
            content.put("targetUserId", target);
            content.put("message", c.param("memo"));
            content.put("extra", extra.toJSONString());
            b.deliver(me, target, "PRIVATE", "RC:ContactNtf", content);
            return null;
        });
        b.route("/friend/makeFriend", c -> {
            String me = c.user().getString("userId");
            String sender = c.require("senderId", "targetId");
            Integer senderView = f.requests.remove(sender + ">" + me);
            if (senderView == null) throw new Backend.Fail(3005, "No friend request from this user");
            f.requests.remove(me + ">" + sender);
            b.befriend(sender, me);
            f.setHidden(sender, me, senderView == 0);
            f.setHidden(me, sender, number(c.param("targetView"), 1) == 0);
            return null;
        });
        b.route("/friend/getFriends", c -> {
            JSONObject me = c.user();
            String whose = c.param("targetId");
            JSONArray list = new JSONArray();
            for (String id : b.friendsOf(whose == null ? me.getString("userId") : whose)) {
                list.add(f.friend(me, b.users.get(id)));
            }
            return list;
        });
        b.route("/friend/unmakeFriend", c -> {
            f.unfriend(c.user().getString("userId"), f.existing(c.require("targetId")).getString("userId"));
            return null;
        });
        b.route("/friend/setViewOpt", c -> {
            String me = c.user().getString("userId");
            String target = c.require("targetId");
            if (!b.friendsOf(me).contains(target)) throw new Backend.Fail(3006, "Not your friend");
            f.setHidden(me, target, "0".equals(c.require("view")));
            return null;
        });
        b.route("/friend/addToBlackList", c -> {
            String me = c.user().getString("userId");
            String target = f.existing(c.require("targetId")).getString("userId");
            f.blocked(me).add(target);
            f.unfriend(me, target);
            f.requests.remove(me + ">" + target);
            f.requests.remove(target + ">" + me);
            return null;
        });
        b.route("/friend/getBlackList", c -> {
            JSONObject me = c.user();
            JSONArray list = new JSONArray();
            for (String id : f.blocked(me.getString("userId"))) list.add(f.friend(me, b.users.get(id)));
            return list;
        });
        b.route("/friend/removeFromBlackList", c -> {
            f.blocked(c.user().getString("userId")).remove(c.require("targetId"));
            return null;
        });
        b.route("/user/complain", c -> {
            String me = c.user().getString("userId");
            String target = f.existing(c.require("targetId")).getString("userId");
            JSONArray pictures = JSON.parseArray(c.require("adrPictures"));
            for (int i = 0; i < pictures.size(); i++) {
                if (b.upload(pictures.getString(i)) == null) throw new Backend.Fail(3007, "Picture not uploaded");
            }
            JSONObject complaint = new JSONObject(true);
            complaint.put("userId", me);
            complaint.put("targetId", target);
            complaint.put("reasons", c.require("reasons"));
            complaint.put("pictures", pictures);
            f.complaints.add(complaint);
            return null;
        });
    }

    /** A user's public profile with the viewer's view option towards them. */
    JSONObject friend(JSONObject viewer, JSONObject u) {
        String me = viewer.getString("userId");
        String other = u.getString("userId");
        JSONObject p = Backend.profile(u);
        p.put("view", !b.friendsOf(me).contains(other) ? 0 : hidden.contains(me + ">" + other) ? 2 : 3);
        return p;
    }

    private JSONObject existing(String userId) {
        JSONObject u = b.users.get(userId);
        if (u == null) throw new Backend.Fail(3001, "User not found");
        return u;
    }

    /** Refuses to add oneself or someone who blocked the sender. */
    private void checkMayAdd(String me, String target) {
        if (me.equals(target)) throw new Backend.Fail(3003, "You cannot add yourself as a friend");
        if (blocked(target).contains(me)) throw new Backend.Fail(3004, "This user does not accept your friend requests");
    }

    private void setHidden(String userId, String friendId, boolean hide) {
        if (hide) {
            hidden.add(userId + ">" + friendId);
        } else {
            hidden.remove(userId + ">" + friendId);
        }
    }

    private void unfriend(String a, String other) {
        b.unfriend(a, other);
        hidden.remove(a + ">" + other);
        hidden.remove(other + ">" + a);
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
