// Stand-in for the new client's API (/api/buyer/user/*, /home/*, /baseInfo/*, /moments/*): the legacy routes' work
// under the new paths and parameter names, plus logout, user cards, home tabs and the app's base info (base_info.json).
package com.zenvavik.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public final class ApiRoutes {

    private static final String B = "/api/buyer/";
    private static final Map<Backend, ApiRoutes> ALL = new WeakHashMap<>();

    /** The countries, version info and native routes the app gets at start, and the home tabs. */
    private final JSONObject baseInfo = JSON.parseObject(Backend.resource("base_info.json"));

    private ApiRoutes() {
    }

    /** The new API's stand-in of a Backend. */
    public static ApiRoutes of(Backend b) {
        synchronized (ALL) {
            return ALL.get(b);
        }
    }

    /** The Android version the stand-in offers (versionCode and name) and the lowest versionCode still allowed. */
    public synchronized void setVersion(int code, String name, int lowest) {
        JSONObject v = baseInfo.getJSONObject("versionInfo");
        v.put("androidCurCode", code);
        v.put("androidVersionName", name);
        v.put("androidLowestCode", lowest);
    }

    static void install(Backend b) {
        ApiRoutes s = new ApiRoutes();
        synchronized (ALL) {
            ALL.put(b, s);
        }
        // N1: "code" carries the area code; the code is sent like the SMS stand-in's
        b.route(B + "user/sendMessage", c -> {
            c.params.putIfAbsent("area", c.require("code"));
            return legacy(b, "/sms/send").handle(c);
        });
        // N2, N3, N6, N8-N14: the legacy routes read the new names too (userName, areaCode, vfCode, tpType 997)
        same(b, "user/register", "/user/register");
        same(b, "user/login", "/user/login");
        same(b, "user/updateProfile", "/user/updateProfile2");
        same(b, "user/bindPhone", "/user/bindPhone");
        same(b, "user/forgetPwd", "/user/resetPassword");
        same(b, "user/bindThirdPartyId", "/user/bindThirdPartyId");
        same(b, "user/unbindThirdPartyId", "/user/unbindThirdPartyId");
        same(b, "user/getThirdPartyInfos", "/user/getThirdPartyInfos");
        same(b, "user/thirdPartyLogin", "/user/thirdPartyLogin");
        same(b, "user/commitFeedBack", "/user/commitFeedBack");
        // N7: no old password is sent for an account that never set one
        b.route(B + "user/modifyPassword", c -> {
            JSONObject u = c.user();
            if (c.param("oldPassword") == null && u.getIntValue("regInfoTrace") != 4) {
                c.params.put("oldPassword", u.getString("password"));
            }
            return legacy(b, "/user/modifyPassword").handle(c);
        });
        // N4: the user's session ends; its token is refused from then on
        b.route(B + "user/loginOut", c -> {
            JSONObject u = b.users.get(c.require("userId"));
            if (u == null) throw new Backend.Fail(2003, "No such user");
            b.sessions.values().removeIf(v -> v == u);
            return null;
        });
        // N5: public cards of users (chat peers), signed or not; unknown ids are left out
        b.route(B + "user/getUsers", c -> {
            JSONArray list = new JSONArray();
            for (String id : c.require("userIds").split(",")) {
                if (b.users.containsKey(id.trim())) list.add(Backend.profile(b.users.get(id.trim())));
            }
            return list;
        });
        // N15, N16
        b.route(B + "home/getNavBannerInfoList", c -> {
            synchronized (s) {
                return JSON.parseArray(s.baseInfo.getJSONArray("homeTabs").toJSONString());
            }
        });
        b.route(B + "baseInfo/getMobileAppBaseInfo", c -> {
            JSONObject info;
            synchronized (s) {
                info = JSON.parseObject(s.baseInfo.toJSONString());
            }
            info.remove("homeTabs");
            return info;
        });
        // N20: the information list, at its path under the new base too
        same(b, "moments/getMomentsWithCate", "/moments/getMomentsWithCate");
    }

    private static void same(Backend b, String path, String legacyPath) {
        b.route(B + path, legacy(b, legacyPath));
    }

    private static Backend.Route legacy(Backend b, String path) {
        return Objects.requireNonNull(b.routes.get(path), path);
    }
}
