// Stand-in for the wallet API (/wallet/*): each user's bank cards, billing addresses and trade records, kept in the
// Backend's memory. Replies carry the wallet's own status inside data (retCode "1"); a card it will not bind is refused
// there, with the reason in msg, as the app reads it; an unknown card or address, or an incomplete address, is a Fail.
package com.zenvavik.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class WalletRoutes {

    private static final Map<Backend, WalletRoutes> ALL = new WeakHashMap<>();

    /** Supported card types: the DictDatas the app reads, plus the number prefixes and CVV length of each. */
    private final JSONArray cardTypes = JSON.parseArray(Backend.resource("wallet_cards.json"));
    private final JSONArray countries = JSON.parseArray(Backend.resource("wallet_countries.json"));
    /** Trade records from before this run: userId, orderNo, channelType (1 customer, 2 seller), transType (1 pay, 2 refund), dealMoney, walletTime. */
    private final JSONArray earlierTrades = JSON.parseArray(Backend.resource("wallet_trades.json"));
    /** By userId, in the order added. */
    private final Map<String, List<JSONObject>> cards = new HashMap<>();
    private final Map<String, List<JSONObject>> addresses = new HashMap<>();
    private final Map<String, String> defaultAddress = new HashMap<>();
    private int nextId = 1;

    private WalletRoutes() {
    }

    public static WalletRoutes of(Backend b) {
        synchronized (ALL) {
            return ALL.get(b);
        }
    }

    /** The billingId of the address a user's card with this number is bound to, or null. */
    public synchronized String cardAddress(String userId, String cardNo) {
        for (JSONObject card : cards.getOrDefault(userId, new ArrayList<>())) {
            if (cardNo.equals(card.getString("cardNo"))) return card.getString("billingId");
        }
        return null;
    }

    static void install(Backend b) {
        WalletRoutes w = new WalletRoutes();
        synchronized (ALL) {
            ALL.put(b, w);
        }
        b.route("/wallet/getSupportBankCards", c -> {
            c.user();
            JSONArray types = new JSONArray();
            for (int i = 0; i < w.cardTypes.size(); i++) {
                types.add(pick(w.cardTypes.getJSONObject(i), "cardTypeId", "cardTypeName", "cardTypeSeq", "cardTypeLogo", "ctSeq", "isUser"));
            }
            return reply("1", "ok").fluentPut("dictData", types);
        });
        b.route("/wallet/getUserBankCards", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject card : w.list(w.cards, c)) {
                list.add(pick(card, "cardId", "cardInfo", "expMonth", "expYear", "bankLogo", "cardTypeLogo"));
            }
            return reply("1", "ok").fluentPut("methodsData", list);
        });
        b.route("/wallet/bindBankCard", c -> w.bind(c, w.list(w.cards, c), w.list(w.addresses, c)));
        b.route("/wallet/unbindBankCard", c -> {
            w.list(w.cards, c).remove(find(w.list(w.cards, c), "cardId", c.require("cardId"), "No such card"));
            return reply("1", "Card removed");
        });
        b.route("/wallet/getCountries", c -> {
            c.user();
            return reply("1", "ok").fluentPut("dictData", w.countries);
        });
        b.route("/wallet/getBillingAddresses", c -> {
            String defaultId = w.defaultAddress.get(c.user().getString("userId"));
            JSONArray list = new JSONArray();
            for (JSONObject a : w.list(w.addresses, c)) {
                list.add(((JSONObject) a.clone()).fluentPut("isDefault", a.getString("billingId").equals(defaultId)));
            }
            return reply("1", "ok").fluentPut("methodsData", list);
        });
        b.route("/wallet/addBillingAddress", c -> {
            JSONObject a = w.fields(c);
            a.put("billingId", "B" + w.nextId++);
            w.list(w.addresses, c).add(a);
            return reply("1", "Address added").fluentPut("billingId", a.getString("billingId"));
        });
        b.route("/wallet/changeBillingAddress", c -> {
            find(w.list(w.addresses, c), "billingId", c.require("billingId"), "No such address").putAll(w.fields(c));
            return reply("1", "Address changed");
        });
        b.route("/wallet/removeBillingAddress", c -> {
            String id = c.require("billingId");
            w.list(w.addresses, c).remove(find(w.list(w.addresses, c), "billingId", id, "No such address"));
            w.defaultAddress.remove(c.user().getString("userId"), id);
            return reply("1", "Address removed");
        });
        b.route("/wallet/setDefaultAddress", c -> {
            String id = c.require("billingId");
            find(w.list(w.addresses, c), "billingId", id, "No such address");
            w.defaultAddress.put(c.user().getString("userId"), id);
            return reply("1", "Default address set");
        });
        b.route("/wallet/getUserTradeRecords", c -> {
            String userId = c.user().getString("userId");
            List<JSONObject> all = new ArrayList<>();
            for (int i = 0; i < w.earlierTrades.size(); i++) {
                if (userId.equals(w.earlierTrades.getJSONObject(i).getString("userId"))) all.add(w.earlierTrades.getJSONObject(i));
            }
            // Payments the app reported as done (TransResultCode 1), each once though the app may report it twice; the
            // user paid them as a customer (channelType 1).
            Set<String> seen = new LinkedHashSet<>();
            for (JSONObject p : b.payments) {
                if (userId.equals(p.getString("userId")) && "1".equals(p.getString("code")) && seen.add(p.getString("transNo"))) {
                    all.add(new JSONObject().fluentPut("orderNo", p.getString("transNo")).fluentPut("channelType", "1")
                            .fluentPut("transType", "1").fluentPut("dealMoney", p.getString("amount"))
                            .fluentPut("walletTime", p.getString("walletTime")));
                }
            }
            all.sort((x, y) -> y.getString("walletTime").compareTo(x.getString("walletTime")));
            String channelType = c.param("channelType");
            String transType = c.param("transType");
            long begin = number(c.param("beginTime"), 0);
            long end = number(c.param("endTime"), Long.MAX_VALUE);
            JSONArray matching = new JSONArray();
            for (JSONObject t : all) {
                long time = Long.parseLong(t.getString("walletTime"));
                if ((empty(channelType) || channelType.equals(t.getString("channelType")))
                        && (empty(transType) || transType.equals(t.getString("transType"))) && time >= begin && time <= end) {
                    matching.add(pick(t, "orderNo", "channelType", "transType", "dealMoney", "walletTime"));
                }
            }
            int pageSize = (int) number(c.param("pageSize"), 10);
            int from = Math.min(matching.size(), ((int) number(c.param("pageNo"), 1) - 1) * pageSize);
            JSONArray page = new JSONArray(matching.subList(from, Math.min(matching.size(), from + pageSize)));
            return reply("1", "ok").fluentPut("orderData", page).fluentPut("total", matching.size());
        });
    }

    /** Binds a card after checking what the app sent; a refusal is a reply with retCode "0" and the reason. */
    private JSONObject bind(Backend.Call c, List<JSONObject> userCards, List<JSONObject> userAddresses) {
        String number = String.valueOf(c.param("cardNo"));
        if (!number.matches("[0-9]{14,16}") || !luhn(number)) return reply("0", "The card number is not valid");
        JSONObject type = null;
        for (int i = 0; i < cardTypes.size(); i++) {
            for (Object prefix : cardTypes.getJSONObject(i).getJSONArray("prefixes")) {
                if (number.startsWith((String) prefix)) type = cardTypes.getJSONObject(i);
            }
        }
        if (type == null) return reply("0", "This card type is not supported");
        for (JSONObject card : userCards) {
            if (number.equals(card.getString("cardNo"))) return reply("0", "This card is already bound");
        }
        String year = String.valueOf(c.param("expYear"));
        String month = String.valueOf(c.param("expMonth"));
        if (!year.matches("20[0-9]{2}") || !month.matches("0[1-9]|1[0-2]")) return reply("0", "The expiry date is not valid");
        Calendar now = Calendar.getInstance();
        if (Integer.parseInt(year) * 12 + Integer.parseInt(month) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return reply("0", "The card has expired");
        }
        if (!String.valueOf(c.param("cvv")).matches("[0-9]{" + type.getIntValue("cvvLength") + "}")) {
            return reply("0", "The security code is not valid");
        }
        if (empty(c.param("userName"))) return reply("0", "The name on the card is missing");
        boolean known = false;
        for (JSONObject a : userAddresses) known |= a.getString("billingId").equals(c.param("billingId"));
        if (!known) return reply("0", "Choose a billing address");
        JSONObject card = new JSONObject(true);
        card.put("cardId", "C" + nextId++);
        card.put("cardInfo", "**** **** **** " + number.substring(number.length() - 4));
        card.put("expMonth", month);
        card.put("expYear", year);
        card.put("bankLogo", type.getString("cardTypeLogo"));
        card.put("cardTypeLogo", type.getString("cardTypeLogo"));
        card.put("cardNo", number);
        card.put("billingId", c.param("billingId"));
        userCards.add(card);
        return reply("1", "Card bound").fluentPut("cardId", card.getString("cardId"));
    }

    /** An address's fields from the call; an incomplete address or an unknown country is refused. */
    private JSONObject fields(Backend.Call c) {
        JSONObject a = new JSONObject(true);
        for (String key : new String[]{"userName", "address1", "city", "state", "zipcode"}) {
            a.put(key, c.require(key));
        }
        JSONObject country = null;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.getJSONObject(i).getString("countryId").equals(c.param("countryId"))) country = countries.getJSONObject(i);
        }
        if (country == null) throw new Backend.Fail(3002, "Unknown country");
        a.put("address2", c.param("address2") == null ? "" : c.param("address2"));
        a.put("countryId", country.getString("countryId"));
        a.put("countryName", country.getString("countryName"));
        return a;
    }

    private List<JSONObject> list(Map<String, List<JSONObject>> byUser, Backend.Call c) {
        return byUser.computeIfAbsent(c.user().getString("userId"), k -> new ArrayList<>());
    }

    private static JSONObject find(List<JSONObject> list, String key, String value, String missing) {
        for (JSONObject item : list) {
            if (value.equals(item.getString(key))) return item;
        }
        throw new Backend.Fail(3001, missing);
    }

    private static JSONObject reply(String retCode, String msg) {
        return new JSONObject(true).fluentPut("retCode", retCode).fluentPut("msg", msg);
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) out.put(key, from.get(key));
        return out;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long number(String s, long otherwise) {
        return empty(s) ? otherwise : Long.parseLong(s);
    }
}
