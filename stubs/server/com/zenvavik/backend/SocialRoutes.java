// Stand-in for the moments and catalogue APIs (/moments/*, /api/category.do), kept in the Backend's memory.
package com.zenvavik.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SocialRoutes {

    private SocialRoutes() {
    }

    static void install(Backend b) {
        // Moments oldest first, each {momentsNo, sender, text, momentsTime, pictures, comments}; momentsNo = place + 1.
        List<JSONObject> moments = new ArrayList<>();
        JSONArray seed = JSON.parseArray(Backend.resource("moments.json"));
        for (int i = 0; i < seed.size(); i++) {
            JSONObject m = seed.getJSONObject(i);
            m.put("momentsNo", moments.size() + 1L);
            moments.add(m);
        }
        // Categories with their sub-categories and each sub-category's extension properties ("ext").
        JSONArray categories = JSON.parseArray(Backend.resource("categories.json"));
        // Information entries, each in one sub-category (classId) with its property values ("props": extno -> value).
        JSONArray information = JSON.parseArray(Backend.resource("information.json"));

        // The moments of the user and their friends, newest first; beginNo > 0 pages on below that number.
        b.route("/moments/getMoments", c -> {
            String me = c.user().getString("userId");
            String friendId = c.param("friendId");
            long beginNo = number(c.param("beginNo"), 0);
            long limit = number(c.param("limit"), 20);
            JSONArray page = new JSONArray();
            for (int i = moments.size() - 1; i >= 0 && page.size() < limit; i--) {
                JSONObject m = moments.get(i);
                if (!visible(b, me, m) || (friendId != null && !friendId.equals(m.getString("sender")))) continue;
                if (beginNo > 0 && m.getLongValue("momentsNo") >= beginNo) continue;
                page.add(moment(b, m, false));
            }
            return page;
        });
        b.route("/moments/getMomentsByNo", c -> moment(b, find(b, moments, c.user(), c.require("no")), true));
        b.route("/moments/addMoments", c -> {
            String pictures = c.param("adrPictures");
            JSONObject m = new JSONObject(true);
            m.put("momentsNo", moments.size() + 1L);
            m.put("sender", c.user().getString("userId"));
            m.put("text", c.param("text"));
            m.put("momentsTime", (int) (System.currentTimeMillis() / 1000));
            m.put("pictures", pictures == null || pictures.isEmpty() ? new JSONArray() : JSON.parseArray(pictures));
            m.put("comments", new JSONArray());
            moments.add(m);
            return moment(b, m, false);
        });
        // A like (isPraising=1, once per user) or a text comment (content).
        b.route("/moments/addMomentsComment", c -> {
            JSONObject m = find(b, moments, c.user(), c.require("momentsNo"));
            String me = c.user().getString("userId");
            boolean praising = "1".equals(c.param("isPraising"));
            String content = c.param("content", "text");
            if (!praising && (content == null || content.trim().isEmpty())) throw new Backend.Fail(3002, "empty comment");
            JSONArray comments = m.getJSONArray("comments");
            for (int i = 0; praising && i < comments.size(); i++) {
                JSONObject old = comments.getJSONObject(i);
                if (old.getIntValue("isPraising") == 1 && me.equals(old.getString("sender"))) return moment(b, m, false);
            }
            JSONObject comment = new JSONObject(true);
            comment.put("sender", me);
            if (praising) {
                comment.put("isPraising", 1);
            } else {
                comment.put("content", content);
            }
            comment.put("commentTime", (int) (System.currentTimeMillis() / 1000));
            comments.add(comment);
            return moment(b, m, false);
        });

        // The catalogue: act=getCategoryList (the tree with counts) or act=getCategoryExtList (a sub-category's extensions).
        b.route("/api/category.do", c -> {
            String act = c.require("act");
            JSONObject data = new JSONObject(true);
            if (act.equals("getCategoryList")) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < categories.size(); i++) {
                    JSONObject cate = categories.getJSONObject(i);
                    JSONObject out = classify(cate, 0);
                    JSONArray subs = new JSONArray();
                    for (int j = 0; j < cate.getJSONArray("sub").size(); j++) {
                        JSONObject sub = cate.getJSONArray("sub").getJSONObject(j);
                        JSONObject subOut = classify(sub, count(information, sub.getIntValue("id")));
                        subs.add(subOut);
                        out.put("infoCount", out.getIntValue("infoCount") + subOut.getIntValue("infoCount"));
                    }
                    out.put("sub", subs);
                    list.add(out);
                }
                data.put("result", list);
            } else if (act.equals("getCategoryExtList")) {
                data.put("result", subCategory(categories, null, c.require("categoryId")).getJSONArray("ext"));
            } else {
                throw new Backend.Fail(400, "unknown act " + act);
            }
            return data;
        });
        // The information of one sub-category, filtered by "extno=value" properties, one page of it.
        b.route("/moments/getMomentsWithCate", c -> {
            c.user();
            JSONObject sub = subCategory(categories, c.require("cate"), c.require("subCate"));
            String props = c.param("adrCateProps");
            JSONArray filters = props == null || props.isEmpty() ? new JSONArray() : JSON.parseArray(props);
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < information.size(); i++) {
                JSONObject info = information.getJSONObject(i);
                boolean match = info.getIntValue("classId") == sub.getIntValue("id");
                for (int j = 0; match && j < filters.size(); j++) {
                    String[] kv = filters.getString(j).split("=", 2);
                    match = kv.length == 2 && kv[1].equals(info.getJSONObject("props").getString(kv[0]));
                }
                if (match) found.add(info);
            }
            long pageSize = number(c.param("pageSize"), 20);
            long from = (number(c.param("currPage"), 1) - 1) * pageSize;
            JSONArray result = new JSONArray();
            for (long i = from; i >= 0 && i < found.size() && i < from + pageSize; i++) {
                JSONObject item = (JSONObject) found.get((int) i).clone();
                item.remove("props");
                item.put("distance", miles(Double.parseDouble(c.param("lat") == null ? "0" : c.param("lat")),
                        Double.parseDouble(c.param("lng") == null ? "0" : c.param("lng")),
                        item.getDoubleValue("latitude"), item.getDoubleValue("longitude")));
                result.add(item);
            }
            JSONObject categoryResult = new JSONObject(true);
            categoryResult.put("categoryExtList", sub.getJSONArray("ext"));
            categoryResult.put("result", result);
            categoryResult.put("total", String.valueOf(found.size()));
            JSONObject data = new JSONObject(true);
            data.put("categoryResult", categoryResult);
            return data;
        });
    }

    private static long number(String value, long otherwise) {
        return value == null || value.isEmpty() ? otherwise : Long.parseLong(value);
    }

    private static boolean visible(Backend b, String userId, JSONObject moment) {
        String sender = moment.getString("sender");
        return sender.equals(userId) || b.friendsOf(userId).contains(sender);
    }

    /** A moment the user may see, by its number. */
    private static JSONObject find(Backend b, List<JSONObject> moments, JSONObject user, String no) {
        for (JSONObject m : moments) {
            if (no.equals(m.getString("momentsNo")) && visible(b, user.getString("userId"), m)) return m;
        }
        throw new Backend.Fail(3001, "moment not found");
    }

    /** The Moment JSON the app reads: picture1..9, counts of likes and comments, and with details the comments. */
    private static JSONObject moment(Backend b, JSONObject m, boolean details) {
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"momentsNo", "sender", "text", "momentsTime"}) {
            out.put(key, m.get(key));
        }
        JSONArray pictures = m.getJSONArray("pictures");
        for (int i = 0; i < pictures.size(); i++) {
            out.put("picture" + (i + 1), pictures.getString(i));
        }
        int praising = 0;
        JSONArray comments = new JSONArray();
        for (int i = 0; i < m.getJSONArray("comments").size(); i++) {
            JSONObject comment = (JSONObject) m.getJSONArray("comments").getJSONObject(i).clone();
            if (comment.getIntValue("isPraising") == 1) praising++;
            JSONObject sender = b.users.get(comment.getString("sender"));
            comment.put("nickname", sender == null ? null : sender.getString("nickname"));
            comments.add(comment);
        }
        out.put("praisingCount", praising);
        out.put("commentCount", comments.size() - praising);
        if (details) out.put("comments", comments);
        return out;
    }

    private static JSONObject classify(JSONObject cate, int infoCount) {
        JSONObject out = new JSONObject(true);
        out.put("id", cate.getIntValue("id"));
        out.put("name", cate.getString("name"));
        out.put("icon", cate.getString("icon"));
        out.put("infoCount", infoCount);
        return out;
    }

    private static int count(JSONArray information, int subId) {
        int n = 0;
        for (int i = 0; i < information.size(); i++) {
            if (information.getJSONObject(i).getIntValue("classId") == subId) n++;
        }
        return n;
    }

    /** A sub-category by id, within the given top category (or any, when cateId is null). */
    private static JSONObject subCategory(JSONArray categories, String cateId, String subId) {
        for (int i = 0; i < categories.size(); i++) {
            JSONObject cate = categories.getJSONObject(i);
            if (cateId != null && !cateId.equals(cate.getString("id"))) continue;
            for (int j = 0; j < cate.getJSONArray("sub").size(); j++) {
                JSONObject sub = cate.getJSONArray("sub").getJSONObject(j);
                if (subId.equals(sub.getString("id"))) return sub;
            }
        }
        throw new Backend.Fail(3005, "no such category");
    }

    /** Great-circle distance in whole miles. */
    private static int miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(3959 * 2 * Math.asin(Math.sqrt(a)));
    }
}
