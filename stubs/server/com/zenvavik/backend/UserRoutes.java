// Stand-in for the app's user API (/user/*): accounts, sign-in and profiles, SMS codes, third-party accounts, levels,
// scores and feedback, kept in the Backend's memory.
package com.zenvavik.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public final class UserRoutes {

    /** Points for each friend made; MyLevelActivity counts the friends still needed as missing points / 5. */
    static final int FRIEND_SCORE = 5;

    private static final Map<Backend, UserRoutes> STATES = new WeakHashMap<>();

    /** The texts sent to each phone ("area phone"), last one last. */
    private final Map<String, List<String>> sms = new HashMap<>();
    /** The code each phone ("area phone") may use once. */
    private final Map<String, String> codes = new HashMap<>();
    /** Third-party accounts bound to users: {id, thirdPartyType, uid, biuUserId, tpAvatar, tpNickname}. */
    private final List<JSONObject> bindings = new ArrayList<>();
    /** Feedback sent with /user/commitFeedBack: {userId, content, time}. */
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Random random = new Random();
    private final JSONObject data = JSON.parseObject(Backend.resource("account.json"));

    private UserRoutes() {
    }

    /** The last SMS text sent to a phone number (any area), or null: what the phone's owner would read. */
    public static String lastSms(Backend b, String phone) {
        synchronized (b) {
            for (Map.Entry<String, List<String>> e : state(b).sms.entrySet()) {
                if (e.getKey().endsWith(" " + phone)) return e.getValue().get(e.getValue().size() - 1);
            }
            return null;
        }
    }

    /** The feedback users sent, oldest first. */
    public static List<JSONObject> feedback(Backend b) {
        synchronized (b) {
            return new ArrayList<>(state(b).feedback);
        }
    }

    /** The third-party accounts bound to users. */
    public static List<JSONObject> bindings(Backend b) {
        synchronized (b) {
            return new ArrayList<>(state(b).bindings);
        }
    }

    private static UserRoutes state(Backend b) {
        synchronized (STATES) {
            return STATES.get(b);
        }
    }

    static void install(Backend b) {
        UserRoutes s = new UserRoutes();
        synchronized (STATES) {
            STATES.put(b, s);
        }
        b.route("/user/login", c -> {
            JSONObject u = b.findUser(c.require("id", "userName"));
            if (u == null || !u.getString("password").equalsIgnoreCase(c.require("password"))) {
                throw new Backend.Fail(2001, "Wrong ID or password");
            }
            return b.signIn(s.rate(b, u));
        });
        b.route("/user/autoRegister", c -> {
            String clientCode = c.require("clientCode");
            for (JSONObject u : b.users.values()) {
                if (clientCode.equals(u.getString("clientCode"))) return b.signIn(s.rate(b, u));
            }
            JSONObject u = b.addUser(null, null, Backend.md5(clientCode), null);
            u.put("clientCode", clientCode);
            return b.signIn(s.rate(b, u));
        });

        // SMS codes: the SMSSDK stand-in posts country and phone; the code is printed where the SMS would arrive
        b.route("/sms/send", c -> {
            String key = c.require("country", "area") + " " + c.require("phone");
            String code = String.format("%04d", s.random.nextInt(10000));
            s.codes.put(key, code);
            String text = "Your Zenvavik verification code is " + code;
            s.sms.computeIfAbsent(key, k -> new ArrayList<>()).add(text);
            System.out.println("[SMS to +" + key + "] " + text);
            return null;
        });
        b.route("/user/register", c -> {
            String area = c.require("area", "areaCode");
            String phone = c.require("phone");
            s.useCode(area, phone, c.param("idCode", "vfCode", "code"));
            if (b.findUser(phone) != null) throw new Backend.Fail(2002, "This phone number is already registered");
            JSONObject u = b.addUser(null, phone, c.require("password"), null);
            u.put("area", area);
            u.put("regInfoTrace", 4);
            u.put("autoGenFlag", false);
            return b.signIn(s.rate(b, u));
        });
        b.route("/user/resetPassword", c -> {
            String area = c.require("area", "areaCode");
            String phone = c.require("phone");
            s.useCode(area, phone, c.param("idCode", "vfCode", "code"));
            JSONObject u = b.findUser(phone);
            if (u == null || !phone.equals(u.getString("phone"))) {
                throw new Backend.Fail(2003, "No account has this phone number");
            }
            u.put("password", c.require("password"));
            return null;
        });
        b.route("/user/bindPhone", c -> {
            JSONObject u = c.user();
            String area = c.require("area", "areaCode");
            String phone = c.require("phone");
            s.useCode(area, phone, c.param("idCode", "vfCode", "code"));
            JSONObject other = b.findUser(phone);
            if (other != null && other != u) throw new Backend.Fail(2002, "This phone number is already registered");
            u.put("area", area);
            u.put("phone", phone);
            return null;
        });

        // third-party accounts (tpType 1 Weibo, 2 WeChat, 6 QQ)
        b.route("/user/thirdPartyLogin", c -> {
            String tpType = c.require("tpType");
            String uid = c.require("uid");
            JSONObject binding = s.binding(tpType, uid);
            JSONObject u;
            if (binding != null) {
                u = b.users.get(binding.getString("biuUserId"));
            } else {
                JSONObject profile = new JSONObject();
                profile.put("nickname", c.param("nickname"));
                profile.put("avatar", c.param("profileImg"));
                u = b.addUser(null, null, Backend.md5(UUID.randomUUID().toString()), profile);
                u.put("regInfoTrace", 3);
                u.put("clientCode", c.param("clientCode"));
                s.bind(u, tpType, uid, c.param("nickname"), c.param("profileImg"));
            }
            return b.signIn(s.rate(b, u));
        });
        b.route("/user/getThirdPartyInfos", c -> {
            String userId = c.user().getString("userId");
            JSONArray list = new JSONArray();
            for (JSONObject binding : s.bindings) {
                if (userId.equals(binding.getString("biuUserId"))) list.add(binding);
            }
            return list;
        });
        b.route("/user/bindThirdPartyId", c -> {
            JSONObject u = c.user();
            String tpType = c.require("tpType");
            String uid = c.require("uid");
            JSONObject binding = s.binding(tpType, uid);
            if (binding != null && !binding.getString("biuUserId").equals(u.getString("userId"))) {
                throw new Backend.Fail(2201, "This account is bound to another user");
            }
            if (s.bindingOf(u, tpType) != null) throw new Backend.Fail(2202, "An account of this kind is bound already");
            s.bind(u, tpType, uid, c.param("nickname"), c.param("profileImg"));
            return null;
        });
        b.route("/user/unbindThirdPartyId", c -> {
            JSONObject binding = s.bindingOf(c.user(), c.require("tpType"));
            if (binding == null) throw new Backend.Fail(2203, "No account of this kind is bound");
            s.bindings.remove(binding);
            return null;
        });

        // profile and account security
        b.route("/user/updateProfile2", c -> {
            JSONObject u = c.user();
            String nickname = c.param("nickname");
            if (nickname != null && nickname.trim().isEmpty()) throw new Backend.Fail(500, "The nickname is empty");
            for (String key : new String[]{"avatar", "nickname", "address", "signature"}) {
                if (c.param(key) != null) u.put(key, c.param(key));
            }
            if (c.param("sex") != null) u.put("sex", Integer.parseInt(c.param("sex")));
            return null;
        });
        b.route("/user/modifyBiuId", c -> {
            JSONObject u = c.user();
            String biuId = c.require("biuId");
            if (u.getBooleanValue("modifiedBiuId")) throw new Backend.Fail(2101, "The Biu ID can be changed only once");
            JSONObject other = b.findUser(biuId);
            if (other != null && other != u) throw new Backend.Fail(2102, "This Biu ID is taken");
            u.put("biuId", biuId);
            u.put("modifiedBiuId", true);
            return null;
        });
        b.route("/user/modifyPassword", c -> {
            JSONObject u = c.user();
            // the app sends the MD5 of the typed old password, or the stored hash itself for an account that never set one
            if (!u.getString("password").equalsIgnoreCase(c.param("oldPassword"))) {
                throw new Backend.Fail(2103, "The old password is wrong");
            }
            u.put("password", c.require("newPassword"));
            u.put("regInfoTrace", 4);
            u.put("autoGenFlag", false);
            JSONObject reply = (JSONObject) u.clone();
            reply.remove("password");
            reply.put("biuPwd", u.getString("password"));
            return reply;
        });

        // levels and scores, from the friendships made (Backend.friendLog) and the grade table
        b.route("/user/getGradeConfs", c -> {
            c.user();
            return s.data.getJSONArray("grades");
        });
        b.route("/user/getMyScore", c -> {
            JSONObject score = new JSONObject();
            score.put("score", s.rate(b, c.user()).getIntValue("score"));
            return score;
        });
        b.route("/user/getScoreRankingList", c -> {
            JSONObject me = c.user();
            List<JSONObject> rows = new ArrayList<>();
            Set<String> ids = new HashSet<>(b.friendsOf(me.getString("userId")));
            ids.add(me.getString("userId"));
            for (String id : ids) {
                JSONObject u = s.rate(b, b.users.get(id));
                JSONObject row = new JSONObject(true);
                row.put("userId", id);
                row.put("nickName", u.getString("nickname"));
                row.put("grade", u.getIntValue("grade"));
                row.put("score", u.getIntValue("score"));
                row.put("direction", 0);
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JSONObject r) -> -r.getIntValue("score")).thenComparing(r -> r.getString("userId")));
            JSONArray page = new JSONArray();
            int latestNo = Integer.parseInt(c.param("latestNo") == null ? "-1" : c.param("latestNo"));
            int pageSize = Integer.parseInt(c.param("pageSize") == null ? "20" : c.param("pageSize"));
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("id", i + 1);
                if (rows.get(i).getString("userId").equals(me.getString("userId"))) page.add(0, rows.get(i).clone());
            }
            for (JSONObject row : rows) {
                if (row.getIntValue("id") > latestNo && page.size() <= pageSize) page.add(row);
            }
            return page;
        });
        b.route("/friend/getFriendMakingLogs", c -> {
            JSONObject me = c.user();
            List<JSONObject> rows = s.effects(b, me.getString("userId"));
            String latestId = c.param("latestId");
            int before = latestId == null || latestId.equals("-1") ? Integer.MAX_VALUE : Integer.parseInt(latestId);
            int pageSize = Integer.parseInt(c.param("pageSize") == null ? "20" : c.param("pageSize"));
            JSONArray page = new JSONArray();
            for (int i = rows.size() - 1; i >= 0 && page.size() < pageSize; i--) {
                if (rows.get(i).getIntValue("recordNo") < before) page.add(rows.get(i));
            }
            return page;
        });

        // feedback and about
        b.route("/user/commitFeedBack", c -> {
            JSONObject entry = new JSONObject(true);
            entry.put("userId", c.user().getString("userId"));
            entry.put("content", c.require("content"));
            entry.put("time", System.currentTimeMillis());
            s.feedback.add(entry);
            return null;
        });
        b.route("/user/getAboutInfo", c -> new Backend.Raw(s.data.getString("about")));
    }

    /** Checks the SMS code sent to the phone; it can be used once. */
    private void useCode(String area, String phone, String code) {
        String key = area + " " + phone;
        if (code == null || code.isEmpty() || !code.equals(codes.get(key))) {
            throw new Backend.Fail(2004, "Wrong verification code");
        }
        codes.remove(key);
    }

    private JSONObject binding(String tpType, String uid) {
        for (JSONObject binding : bindings) {
            if (tpType.equals(binding.getString("thirdPartyType")) && uid.equals(binding.getString("uid"))) return binding;
        }
        return null;
    }

    private JSONObject bindingOf(JSONObject u, String tpType) {
        for (JSONObject binding : bindings) {
            if (tpType.equals(binding.getString("thirdPartyType")) && u.getString("userId").equals(binding.getString("biuUserId"))) {
                return binding;
            }
        }
        return null;
    }

    private void bind(JSONObject u, String tpType, String uid, String nickname, String avatar) {
        JSONObject binding = new JSONObject(true);
        binding.put("id", bindings.size() + 1);
        binding.put("thirdPartyType", Integer.parseInt(tpType));
        binding.put("uid", uid);
        binding.put("biuUserId", u.getString("userId"));
        binding.put("tpAvatar", avatar);
        binding.put("tpNickname", nickname);
        bindings.add(binding);
    }

    /** Sets the user's score and grade from the friendships made; returns the user. */
    private JSONObject rate(Backend b, JSONObject u) {
        List<JSONObject> effects = effects(b, u.getString("userId"));
        int score = effects.isEmpty() ? 0 : effects.get(effects.size() - 1).getIntValue("totalScore");
        u.put("score", score);
        u.put("grade", grade(score));
        return u;
    }

    /** The highest grade whose lower bound (power1) the score reaches. */
    private int grade(int score) {
        JSONArray grades = data.getJSONArray("grades");
        int grade = 1;
        for (int i = 0; i < grades.size(); i++) {
            if (score >= grades.getJSONObject(i).getIntValue("power1")) grade = grades.getJSONObject(i).getIntValue("grade");
        }
        return grade;
    }

    /**
     * The user's friend-making log, oldest first, replayed from Backend.friendLog: each friend made gives FRIEND_SCORE
     * (score1) plus one point for each second-degree friend it brings (score2).
     */
    private List<JSONObject> effects(Backend b, String userId) {
        Map<String, Set<String>> graph = new HashMap<>();
        List<JSONObject> rows = new ArrayList<>();
        int total = 0;
        for (JSONObject log : b.friendLog) {
            String sender = log.getString("sender");
            String target = log.getString("target");
            int before = secondDegree(graph, userId);
            graph.computeIfAbsent(sender, k -> new HashSet<>()).add(target);
            graph.computeIfAbsent(target, k -> new HashSet<>()).add(sender);
            if (!userId.equals(sender) && !userId.equals(target)) continue;
            int score2 = Math.max(0, secondDegree(graph, userId) - before);
            int grade = grade(total);
            total += FRIEND_SCORE + score2;
            JSONObject row = new JSONObject(true);
            row.put("recordNo", log.getString("recordNo"));
            row.put("logTime", log.getString("logTime"));
            row.put("opType", "1");
            row.put("sender", sender);
            row.put("senderName", b.users.get(sender).getString("nickname"));
            row.put("target", target);
            row.put("targetName", b.users.get(target).getString("nickname"));
            row.put("score1", FRIEND_SCORE);
            row.put("score2", score2);
            row.put("totalScore", total);
            row.put("realLevel", grade(total));
            row.put("gradeTrend1", grade(total) > grade ? 2 : 1);
            rows.add(row);
        }
        return rows;
    }

    private static int secondDegree(Map<String, Set<String>> graph, String userId) {
        Set<String> friends = graph.getOrDefault(userId, new HashSet<>());
        Set<String> second = new HashSet<>();
        for (String friend : friends) {
            for (String other : graph.getOrDefault(friend, new HashSet<>())) {
                if (!other.equals(userId) && !friends.contains(other)) second.add(other);
            }
        }
        return second.size();
    }
}
