// Stand-in for the store, platform and payment APIs (/api/buyer/platform/*, /util/verifyVersion, /user/syncUserData, /wallet/notifyPaymentResult), kept in the Backend's memory.
package com.zenvavik.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The shops of one Backend (shops.json: each shop's owner and buyers by biuId, its figures and goods), the app
 * versions it holds (app_versions.json) and the phone numbers each user synced from his contacts. The home page shows a
 * user his own shop and recommends the open shops of his friends and those his friends bought from.
 */
public final class ShopRoutes {

    private static final Map<Backend, ShopRoutes> ALL = new WeakHashMap<>();
    /** checkStatus of a shop that passed review and sells. */
    private static final int OPEN = 2;
    private static final String[] SELLER_FIELDS = {"sellerId", "sellerName", "checkStatus", "checkStatusName",
            "categoryName", "logo", "sendOrderCount", "backOrderCount", "upGoodsCount", "downGoodsCount",
            "yesterdayOrderCount", "yesterdayOrderTotal", "yesterdayVisitorCount", "yesterdayBackOrderCount",
            "yesterdayBackOrderTotal"};

    private final Backend b;
    private final JSONArray shops = JSON.parseArray(Backend.resource("shops.json"));
    private final JSONObject versions = JSON.parseObject(Backend.resource("app_versions.json"));
    /** userId -> the phone numbers of his contacts, as last synced. */
    private final Map<String, List<String>> phones = new HashMap<>();

    private ShopRoutes(Backend b) {
        this.b = b;
    }

    /** The shop stand-in of a Backend. */
    public static ShopRoutes of(Backend b) {
        synchronized (ALL) {
            return ALL.get(b);
        }
    }

    /** The newest app version (versionCode) the stand-in holds, and the lowest one still allowed to run. */
    public synchronized void setVersions(int newest, int lowest) {
        versions.put("newest", newest);
        versions.put("lowest", lowest);
    }

    /** The phone numbers (digits) a user last synced from his contacts. */
    public synchronized List<String> phones(String userId) {
        return phones.getOrDefault(userId, new ArrayList<>());
    }

    static void install(Backend b) {
        ShopRoutes s = new ShopRoutes(b);
        synchronized (ALL) {
            ALL.put(b, s);
        }
        b.route("/api/buyer/platform/homePage", c -> s.homePage(c.user()));
        b.route("/api/buyer/platform/getShopAndShopHotGoods", c -> {
            c.user();
            return s.shopAndHotGoods(c.require("userId"));
        });
        b.route("/util/verifyVersion", c -> s.verifyVersion(Integer.parseInt(c.require("version"))));
        b.route("/user/syncUserData", c -> {
            JSONObject me = c.user();
            if ("true".equals(c.param("allInit")) || !s.phones.containsKey(me.getString("userId"))) {
                s.phones.put(me.getString("userId"), new ArrayList<>());
            }
            String adrPhones = c.param("adrPhones");
            if (adrPhones != null) {
                for (String phone : JSON.parseArray(adrPhones, String.class)) {
                    s.phones.get(me.getString("userId")).add(digits(phone));
                }
            }
            return new JSONObject().fluentPut("contacts", s.contacts(me));
        });
        b.route("/wallet/notifyPaymentResult", c -> {
            c.require("channel");
            c.require("transNo");
            c.require("code");
            JSONObject payment = new JSONObject(true);
            for (String name : new String[]{"channel", "walletNo", "transNo", "amount", "code", "desc"}) {
                payment.put(name, c.param(name));
            }
            payment.put("userId", c.user().getString("userId"));
            payment.put("walletTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            b.payments.add(payment);
            return null;
        });
    }

    /** The user's own shop (checkStatus 0 when he has none) and the shops recommended to him. */
    private JSONObject homePage(JSONObject me) {
        JSONObject seller = new JSONObject(true);
        JSONObject own = shopOf(me.getString("biuId"));
        if (own == null) {
            seller.put("checkStatus", 0);
        } else {
            for (String field : SELLER_FIELDS) {
                seller.put(field, own.get(field));
            }
        }
        int open = 0;
        List<JSONObject> recommended = new ArrayList<>();
        for (int i = 0; i < shops.size(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            if (shop.getIntValue("checkStatus") != OPEN) continue;
            open++;
            if (shop == own) continue;
            JSONObject r = recommendation(me, shop);
            if (r.getIntValue("isFriend") == 1 || r.getIntValue("friendBuyCount") > 0) recommended.add(r);
        }
        seller.put("sellerCount", open);
        recommended.sort((x, y) -> x.getIntValue("isFriend") != y.getIntValue("isFriend")
                ? y.getIntValue("isFriend") - x.getIntValue("isFriend")
                : y.getIntValue("friendBuyCount") - x.getIntValue("friendBuyCount"));
        return new JSONObject(true).fluentPut("seller", seller).fluentPut("recommendSellers", recommended);
    }

    /** A shop as recommended to a user: whether its owner is his friend, how many of his friends bought there. */
    private JSONObject recommendation(JSONObject me, JSONObject shop) {
        JSONObject owner = b.findUser(shop.getString("owner"));
        int friendBuys = 0;
        JSONArray buyers = shop.getJSONArray("buyers");
        for (int i = 0; i < buyers.size(); i++) {
            JSONObject buyer = b.findUser(buyers.getString(i));
            if (buyer != null && b.friendsOf(me.getString("userId")).contains(buyer.getString("userId"))) friendBuys++;
        }
        JSONObject r = new JSONObject(true);
        for (String field : new String[]{"sellerId", "sellerName", "categoryName", "logo", "introduce"}) {
            r.put(field, shop.get(field));
        }
        r.put("nickname", owner == null ? shop.getString("ownerName") : owner.getString("nickname"));
        r.put("isFriend", owner != null && b.friendsOf(me.getString("userId")).contains(owner.getString("userId")) ? 1 : 0);
        r.put("friendBuyCount", friendBuys);
        JSONArray goods = new JSONArray();
        for (int i = 0; i < Math.min(3, shop.getJSONArray("goods").size()); i++) {
            JSONObject g = shop.getJSONArray("goods").getJSONObject(i);
            goods.add(new JSONObject(true).fluentPut("picture", g.get("picture")).fluentPut("price", g.get("price"))
                    .fluentPut("sellerId", shop.get("sellerId")));
        }
        r.put("goodsObjectList", goods);
        return r;
    }

    /** A user's open shop with its first goods (args null when he has none). */
    private JSONObject shopAndHotGoods(String userId) {
        JSONObject u = b.users.get(userId);
        if (u == null) throw new Backend.Fail(3001, "User not found");
        JSONObject shop = shopOf(u.getString("biuId"));
        JSONObject reply = new JSONObject(true);
        if (shop == null || shop.getIntValue("checkStatus") != OPEN) return reply.fluentPut("args", null);
        reply.put("args", new JSONObject(true).fluentPut("action", "gotoShop").fluentPut("sellerId", shop.getString("sellerId")));
        reply.put("title", shop.getString("sellerName"));
        JSONArray thumbs = new JSONArray();
        for (int i = 0; i < Math.min(3, shop.getJSONArray("goods").size()); i++) {
            thumbs.add(new JSONObject().fluentPut("url", shop.getJSONArray("goods").getJSONObject(i).get("picture")));
        }
        return reply.fluentPut("thumbs", thumbs);
    }

    /** 1 forced (the app is older than the lowest allowed), 2 optional (older than the newest), 0 up to date. */
    private synchronized JSONObject verifyVersion(int version) {
        int state = version < versions.getIntValue("lowest") ? 1 : version < versions.getIntValue("newest") ? 2 : 0;
        return new JSONObject(true).fluentPut("state", state).fluentPut("downloadLink", versions.getString("downloadLink"));
    }

    /** The user's friends, and the other users whose phone is among his contacts (view 0 when not a friend). */
    private JSONArray contacts(JSONObject me) {
        FriendRoutes f = FriendRoutes.of(b);
        JSONArray contacts = new JSONArray();
        for (JSONObject u : b.users.values()) {
            if (u == me) continue;
            if (b.friendsOf(me.getString("userId")).contains(u.getString("userId"))
                    || phones.get(me.getString("userId")).contains(digits(u.getString("phone")))) {
                contacts.add(f.friend(me, u));
            }
        }
        return contacts;
    }

    /** A phone number as compared: its digits ("138 0000-0002" is 13800000002). */
    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    private JSONObject shopOf(String biuId) {
        for (int i = 0; i < shops.size(); i++) {
            if (biuId.equals(shops.getJSONObject(i).getString("owner"))) return shops.getJSONObject(i);
        }
        return null;
    }
}
