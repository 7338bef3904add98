/*
 * Wraps the user-account endpoints: each public method fills an ordered LinkedHashMap of
 * parameters, hands it with a URL from UrlManager to ApiRequester, and answers through a
 * ResultCallback. Successful replies update shared state: the current user in UserManager, the
 * upload token and mobile info in AppConfig, and login values written through BJPreferenceHelper
 * under the "bj" name. Login, registration and anonymous login store the user id, an auto-login
 * flag and a password value keyed by biuId. changePassword later overwrites that password value,
 * and logout turns the flag off. Avatar upload uses a separate HTTP stack, and fetchSessionToken
 * must first store the token that uploadAvatar reads.
 */
package com.zenvavik.app.main;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.bean.UserBase;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.common.helper.AppConfig;
import com.zenvavik.app.common.helper.ImManager;
import com.zenvavik.app.common.helper.UrlManager;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.main.bean.AuthInfo;
import com.zenvavik.app.main.bean.HomeTab;
import com.zenvavik.app.main.bean.MobileBaseInfo;
import com.zenvavik.app.network.volley.ApiListener;
import com.zenvavik.app.network.volley.ApiRequester;
import com.zenvavik.app.network.volley.VolleyResponse;
import com.zenvavik.app.network.volley.VolleySingleton;
import com.zenvavik.app.network.litehttp.LiteHttpSingleton;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:用户相关接口
 */
public class UserApi {

    /**
     * Used for every request and preference write; uploadAvatar casts it to Activity, so instances
     * that upload avatars must be built with an Activity.
     */
    private Context context;

    public UserApi(Context context) {
        this.context = context;
    }

    /**
     * 合拼多个字符串
     */
    private String joinWithComma(List<String> list) {
        // Adds each element followed by a comma, so ["7","9"] first becomes "7,9,".
        String results = "";
        for (String s : list) {
            results += s + ",";
        }
        // Trims only when something was added: "7,9," becomes "7,9", while an empty list leaves
        // the result empty and substring never runs with length -1.
        if (!results.isEmpty()) {
            results = results.substring(0, results.length() - 1);
        }
        return results;
    }

    /**
     * Copies the single field that updateProfile sent onto the cached current user; indexes 0, 1
     * and 2 match its avatar, nickname and sex branches, and any other index changes nothing.
     */
    private void applyUserField(int fieldIndex, String fieldValue) {
        switch (fieldIndex) {
            case 0:
                UserManager.getInstance().getCurrentUser().setAvatar(fieldValue);
                break;
            case 1:
                UserManager.getInstance().getCurrentUser().setNickname(fieldValue);
                break;
            case 2:
                // Sex travels as text but is stored as an int; a non-numeric value makes parseInt
                // throw NumberFormatException before updateProfile's listener reaches
                // callback.onSuccess.
                int sex = Integer.parseInt(fieldValue);
                UserManager.getInstance().getCurrentUser().setSex(sex);
                break;
        }
    }

    /**
     * 返回JSON对象中第一个非空键对应的值
     */
    private static String firstJsonValue(String json) {
        // Starts empty, so a JSON object with no keys returns the empty string.
        String s = "";
        JSONObject root = JSON.parseObject(json);
        // Takes the value of the first non-null key in the order keySet yields, so {"url":"x"}
        // gives "x"; because of the break, any further keys are ignored.
        for (String key : root.keySet()) {
            if (key == null) {
                continue;
            }
            s = root.getString(key);
            break;
        }
        return s;
    }

    /**
     * 第三方登录
     */
    public void loginThirdParty(int tpType, String uid, String nickname, String profileImg, final ResultCallback<Object> callback) {
        // The LinkedHashMap keeps the parameters in the order they are put; tpType is sent as its
        // decimal text.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("tpType", tpType + "");
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("profileImg", profileImg);
        ApiRequester.getInstance().send(context, UrlManager.getInstance().bindThirdPartyIdUrl, params, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                // The response body is not read; success carries no payload.
                callback.onSuccess(null);
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout(final ResultCallback<Object> callback) {
        // When no user is logged in, nothing is sent and the callback is never invoked, so callers
        // get no reply in that state.
        if (UserManager.getInstance().isLoggedIn()) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
            ApiRequester.getInstance().request(context, UrlManager.getInstance().loginOutUrl, params, new ApiListener() {
                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    callback.onFailure(message);
                }

                @Override
                public void onSuccess(VolleyResponse response) {
                    super.onSuccess(response);
                    // Local teardown runs only after the server confirms: auto-login is switched
                    // off, the cached user is dropped, and the IM session is ended through logout2
                    // before the caller is told.
                    BJPreferenceHelper.write(context, "bj", "isAuto", false);
                    UserManager.getInstance().clearCurrentUser();
                    ImManager.getInstance().logout2();
                    callback.onSuccess(null);
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                }

            });
        }
    }

    /**
     * Expects a JSON array in the response data and returns only its first entry; an empty or
     * missing list is reported as a failure with the fixed message instead of a null user.
     */
    public void getUserBases(String userIds, final ResultCallback<UserBase> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userIds", userIds);
        ApiRequester.getInstance().fetch(context, UrlManager.getInstance().getUsersUrl, params, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                if (AppUtils.isListEmpty(JSON.parseArray(response.getData(), UserBase.class))) {
                    callback.onFailure("用户数据错误");
                } else {
                    // Parses the same data string again and takes index 0, which exists because
                    // the check above found a non-empty list.
                    UserBase base = JSON.parseArray(response.getData(), UserBase.class).get(0);
                    callback.onSuccess(base);
                }
            }
        });
    }

    /**
     * Sends the code and phone to sendMessageUrl and reports plain success or the server's error
     * message; no user state changes here.
     */
    public void verifyPhoneCode(String code, String phone, final ResultCallback<Object> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("code", code);
        params.put("phone", phone);
        ApiRequester.getInstance().submit(context, UrlManager.getInstance().sendMessageUrl, params, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                super.onSuccess(response);
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Sends exactly one field per call, chosen in the order avatar, nickname, sex. If both avatar
     * and nickname are given, only avatar is sent. If all three are empty, the method returns
     * early and the callback is never called.
     */
    public void updateProfile(String avatar, String nickname, String sex, final ResultCallback<Object> callback) {
        // Final so the anonymous listener can apply the same choice once the server accepts it.
        final int fieldIndex;
        final String fieldValue;

        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!AppUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
            fieldIndex = 0;
            fieldValue = avatar;
        } else if (!AppUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
            fieldIndex = 1;
            fieldValue = nickname;
        } else if (!AppUtils.isEmpty(sex)) {
            params.put("sex", sex);
            fieldIndex = 2;
            fieldValue = sex;
        } else {
            return;
        }

        ApiRequester.getInstance().send(context, UrlManager.getInstance().updateProfileUrl, params, new ApiListener() {
            @Override
            public void onSuccess(VolleyResponse response) {
                // The cached user changes only after the server accepts, so a failed request
                // leaves the local profile as it was.
                applyUserField(fieldIndex, fieldValue);
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }
        });
    }

    /**
     * Registers and logs in at once: the parsed User becomes the current user, and the same
     * preference entries as login are written before the caller is notified.
     */
    public void registerByPhone(String phone, String areaCode, String vfCode, final String password, final ResultCallback<Object> callback) {
        Map<String, String> params = new LinkedHashMap<>();

        params.put("phone", phone);
        params.put("areaCode", areaCode);
        params.put("vfCode", vfCode);
        // The server receives the MD5 of the password, not the raw text; the listener hashes it
        // again to store the same value.
        params.put("password", AppUtils.md5(password));

        ApiRequester.getInstance().submit(context, UrlManager.getInstance().registerUrl, params, new ApiListener() {
            @Override
            public void onSuccess(VolleyResponse response) {
                super.onSuccess(response);

                User user = JSON.parseObject(response.getData(), User.class);
                UserManager.getInstance().setCurrentUser(user);

                BJPreferenceHelper.write(context, "bj", "biuId", user.getBiuId());
                // The hashed password is stored under a key equal to the user's biuId, which pairs
                // with the biuId entry written just above.
                BJPreferenceHelper.write(context, "bj", user.getBiuId(), AppUtils.md5(password));
                BJPreferenceHelper.write(context, "bj", "isAuto", true);
                BJPreferenceHelper.write(context, "bj", "curUser", user.getUserId());

                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    /**
     * isEncrypted says whether password is already in MD5 form. With false, "abc" is hashed before
     * sending; with true it goes as given, so a hash saved under biuId can be sent again without
     * hashing it twice.
     */
    public void login(String userName, String password, boolean isEncrypted, final ResultCallback<Object> callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        final String _password;
        if (!isEncrypted) {
            _password = AppUtils.md5(password);
        } else {
            _password = password;
        }
        params.put("userName", userName);
        params.put("password", _password);
        ApiRequester.getInstance().request(context, UrlManager.getInstance().loginUrl, params, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                super.onSuccess(response);

                User user = JSON.parseObject(response.getData(), User.class);
                UserManager.getInstance().setCurrentUser(user);

                // The caller is notified before the preferences are written, so code in
                // callback.onSuccess that reads biuId or curUser from preferences still sees the
                // earlier values.
                callback.onSuccess(null);

                BJPreferenceHelper.write(context, "bj", "biuId", user.getBiuId());
                // Stores _password, which is the hashed form in both branches, so a later call can
                // pass it with isEncrypted true.
                BJPreferenceHelper.write(context, "bj", user.getBiuId(), _password);
                BJPreferenceHelper.write(context, "bj", "isAuto", true);
                BJPreferenceHelper.write(context, "bj", "curUser", user.getUserId());
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                callback.onFailure(message);
                // Unlike onError, this path also turns auto-login off; the stored biuId and
                // password entries are left in place.
                BJPreferenceHelper.write(context, "bj", "isAuto", false);
            }
        });
    }

    /**
     * Joins the ids into one comma-separated parameter, e.g. ["3","8"] becomes "3,8", and returns
     * the whole parsed list; unlike getUserBases, an empty list is passed on as success instead of
     * as failure.
     */
    public void getUserBasesByIds(List<String> userIds, final ResultCallback<List<UserBase>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userIds", joinWithComma(userIds));
        ApiRequester.getInstance().fetch(context, UrlManager.getInstance().getUsersUrl, params, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                List<UserBase> bases = JSON.parseArray(response.getData(), UserBase.class);
                callback.onSuccess(bases);
            }
        });
    }

    /**
     * 获取上传图片的token
     */
    public void fetchSessionToken(final ResultCallback<String> callback) {
        final String oldToken = AppConfig.getInstance().getToken();
        if (oldToken != null) {

        }

        // The current user's access token goes in as the uid query parameter, so a logged-in
        // current user is needed before calling.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(UrlManager.getInstance().uploadTokenUrl + "?uid=" + UserManager.getInstance().getCurrentUser().getAccessToken(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The raw response body is the token itself; it is cached in AppConfig,
                        // where uploadAvatar reads it, before the caller receives it.
                        AppConfig.getInstance().setToken(s);
                        callback.onSuccess(s);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Forwards the VolleyError message, which Throwable allows to be null.
                        callback.onFailure(volleyError.getMessage());
                    }
                }
        );
        // Queued on the shared Volley queue, so the listeners run after this method has returned.
        VolleySingleton.getInstance(context).getmRequestQueue().add(stringRequest);
    }

    public void uploadAvatar(String path, final ResultCallback<String> callback) {
        // Nothing is sent, and the callback is never called, unless fetchSessionToken has already
        // stored a non-empty token.
        String token = AppConfig.getInstance().getToken();
        if (!AppUtils.isEmpty(token)) {
            final String token2 = token;
            HttpListener httpListener = new HttpListener(true, false, true) {
                public void handleSuccess(String s, Response<String> response) {
                    response.printInfo();
                    // The upload response is a JSON object whose first value becomes the new
                    // avatar URL; it is copied onto the cached user before the caller gets it.
                    String avatarUrl = firstJsonValue(s);
                    UserManager.getInstance().getCurrentUser().setAvatar(avatarUrl);
                    callback.onSuccess(avatarUrl);
                }

                @Override
                public void onFailure(HttpException e, Response response) {
                    response.printInfo();
                    // The exception may be absent, in which case the caller receives a null
                    // message.
                    callback.onFailure(e != null ? e.getMessage() : null);
                }

                @Override
                public void onSuccess(Object o, Response response) {
                    // The result arrives untyped; it is cast to String and routed through
                    // handleSuccess.
                    handleSuccess((String)o, response);
                }
            };
            // The query carries the access token as uid, the stored upload token and avatar=1.
            String url = UrlManager.getInstance().customUrl + "?uid=" + UserManager.getInstance().getCurrentUser().getAccessToken() + "&token=" + token2 + "&avatar=1";
            // The plain path is turned into a file URI and resolved through
            // AppUtils.getFilePathFromUri, which takes an Activity; any other Context throws
            // ClassCastException here.
            String imagePath = AppUtils.getFilePathFromUri((Activity)context, Uri.parse("file://" + path));
            File file = new File(imagePath);
            MultipartBody httpBody = new MultipartBody();
            // The file is sent in a part named pic and declared as image/png, whatever the file's
            // real type.
            httpBody.addPart(new FilePart("pic", file, "image/png"));
            StringRequest lRequest = (StringRequest)new StringRequest(url).setMethod(HttpMethods.Post).setHttpListener(httpListener);
            lRequest.setHttpBody(httpBody);
            // Runs as a POST on the shared LiteHttp instance without blocking; the listener above
            // reports the outcome.
            LiteHttpSingleton.getInstance(context).getLiteHttp().executeAsync(lRequest);
        }
    }

    /**
     * oldPassword is optional: when it is empty, only newPassword is sent. Both are sent as MD5
     * hashes.
     */
    public void changePassword(String oldPassword, final String newPassword, final ResultCallback<Object> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        if (!AppUtils.isEmpty(oldPassword)) {
            params.put("oldPassword", AppUtils.md5(oldPassword));
        }
        params.put("newPassword", AppUtils.md5(newPassword));
        ApiRequester.getInstance().send(context, UrlManager.getInstance().modifyPasswordUrl, params, new ApiListener() {
            @Override
            public void onSuccess(VolleyResponse response) {
                User user = UserManager.getInstance().getCurrentUser();
                // On success, sets the user's registration trace to 4 and replaces the entry
                // stored under biuId with the new hash, so the password value saved at login is
                // updated.
                user.setRegInfoTrace(4);
                BJPreferenceHelper.write(context, "bj", user.getBiuId(), AppUtils.md5(newPassword));
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }
        });
    }

    /**
     * The cached user's phone is updated only on success, and only with phone; area and idCode are
     * sent but not stored locally.
     */
    public void updatePhone(final String area, final String phone, String idCode, final ResultCallback<Object> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("area", area);
        params.put("phone", phone);
        params.put("idCode", idCode);
        ApiRequester.getInstance().send(context, UrlManager.getInstance().bindPhoneUrl, params, new ApiListener() {
            @Override
            public void onSuccess(VolleyResponse response) {
                UserManager.getInstance().getCurrentUser().setPhone(phone);
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }
        });
    }

    /**
     * Sends phone, area, verification code and the MD5 of the new password. Nothing local changes,
     * including the password hash stored in preferences.
     */
    public void resetPassword(final String phone, final String vfCode, final String password, String area, final ResultCallback<Object> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("area", area);
        params.put("vfCode", vfCode);
        params.put("password", AppUtils.md5(password));
        ApiRequester.getInstance().submit(context, UrlManager.getInstance().forgetPwdUrl, params, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                super.onSuccess(response);
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    public void getHomeTabs(final ResultCallback<List<HomeTab>> callback) {
        // No parameters are sent; the data is parsed as an array of HomeTab and passed to the
        // caller.
        ApiRequester.getInstance().submit(context, UrlManager.getInstance().navBannerInfoListUrl, null, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                if (AppUtils.isEmpty(response.getData())) {
                    super.onError(404, "返回数据错误");
                }
                List<HomeTab> tabs = JSON.parseArray(response.getData(), HomeTab.class);
                callback.onSuccess(tabs);
            }
        });
    }

    /**
     * 提交用户的反馈
     * @param content 反馈内容
     * @param callback 提交后的回调函数
     */
    public void submitFeedback(String content, final ResultCallback<Object> callback) {
        // Success carries no payload; on error only the message is forwarded.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("content", content);
        ApiRequester.getInstance().send(context, UrlManager.getInstance().commitFeedBackUrl, params, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Logs in with a fixed tpType and device details: appVersion is always the literal 1, hwModel
     * is always android, and osVersion is the SDK level, e.g. 33 sent as "33".
     */
    public void loginAnonymously(String tpUid, String uid, String nickName, String avatarUrl, final ResultCallback<Object> callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Computed once and kept final, so the client code saved on success is the same one sent
        // to the server.
        final String clientCode = AppUtils.getClientCode(context);
        params.put("tpType", "997");
        params.put("uid", uid);
        params.put("nickname", nickName);
        params.put("profileImg", avatarUrl);
        params.put("appVersion", "1");
        params.put("hwModel", "android");
        params.put("clientCode", clientCode);
        params.put("osVersion", Build.VERSION.SDK_INT + "");
        ApiRequester.getInstance().request(context, UrlManager.getInstance().thirdPartyLoginUrl, params, new ApiListener() {
            @Override
            public void onSuccess(VolleyResponse response) {
                User user = JSON.parseObject(response.getData(), User.class);
                UserManager.getInstance().setCurrentUser(user);

                BJPreferenceHelper.write(context, "bj", "biuId", user.getBiuId());
                // Unlike login, the password entry stores the biuPwd returned by the server, since
                // this method takes no password to hash.
                BJPreferenceHelper.write(context, "bj", user.getBiuId(), user.getBiuPwd());
                BJPreferenceHelper.write(context, "bj", "isAuto", true);
                BJPreferenceHelper.write(context, "bj", "curUser", user.getUserId());
                BJPreferenceHelper.write(context, "bj", "clientCode", clientCode);
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }
        });
    }

    /**
     * Stores the parsed MobileBaseInfo in AppConfig and reports success without a payload; both
     * onError and onFailure forward the message to the caller.
     */
    public void fetchMobileBaseInfo(final ResultCallback<Object> callback) {
        ApiRequester.getInstance().submit(context, UrlManager.getInstance().mobileAppBaseInfoUrl, null, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                MobileBaseInfo info = JSON.parseObject(response.getData(), MobileBaseInfo.class);
                AppConfig.getInstance().setMobileInfo(info);
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                callback.onFailure(message);
            }
        });
    }

    /**
     * Sends the fixed tpType 997 to the URL held in unbindThirdPartyIdUrl; the callback only
     * reports success or the error message.
     */
    public void checkThirdPartyBinding(final ResultCallback<Object> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("tpType", "997");
        ApiRequester.getInstance().send(context, UrlManager.getInstance().unbindThirdPartyIdUrl, params, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Takes the first AuthInfo of the returned array; an empty or missing list still counts as
     * success but passes null, so callers must check for null.
     */
    public void getAuthInfo(final ResultCallback<AuthInfo> callback) {
        ApiRequester.getInstance().fetch(context, UrlManager.getInstance().getThirdPartyInfosUrl, null, new ApiListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(VolleyResponse response) {
                List<AuthInfo> infos = JSON.parseArray(response.getData(), AuthInfo.class);
                AuthInfo authInfo = AppUtils.isListEmpty(infos) ? null : infos.get(0);
                callback.onSuccess(authInfo);
            }
        });
    }
}
