/*
 * Implements the account and profile operations by turning each call into an HTTP request to the
 * backend and handing the outcome to a listener once the request completes. Most methods put their
 * parameters in a LinkedHashMap and send them through VolleyHttpClient using post, postSign or
 * getSign. Replies are parsed from the response data with fastjson, and the methods that manage
 * the session store the resulting User in the UserManager singleton and write keys such as biuId,
 * isAuto, curUser and clientCode to the "bj" preferences. getUploadToken and getAboutInfo send
 * plain Volley StringRequests through VolleySingleton, and uploadAvatar sends a LiteHttp multipart
 * upload. Many methods read UserManager.getInstance().getUser(), so one of login, register,
 * autoRegister or thirdPartyLogin must have succeeded and set a user before those methods are
 * called.
 */
package com.zenvavik.app.user;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.EffectDetail;
import com.zenvavik.app.bean.user.ThirdPartyUser;
import com.zenvavik.app.bean.user.UserLevel;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.ScoreRanking;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.db.dao.FriendDao;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.network.litehttp.LiteHttpSingleton;
import com.zenvavik.app.network.volley.VolleyCallback;
import com.zenvavik.app.network.volley.VolleyHttpClient;
import com.zenvavik.app.network.volley.VolleyResponse;
import com.zenvavik.app.network.volley.VolleySingleton;
import com.zenvavik.app.social.interfaces.OnSubFriendListener;
import com.zenvavik.app.user.interfaces.IUserModel;
import com.zenvavik.app.user.interfaces.OnBindPhone;
import com.zenvavik.app.user.interfaces.OnCommitFeedBack;
import com.zenvavik.app.user.interfaces.OnGetAboutInfo;
import com.zenvavik.app.user.interfaces.OnGetFriendMakingLogs;
import com.zenvavik.app.user.interfaces.OnGetGradeConfs;
import com.zenvavik.app.user.interfaces.OnGetMyScore;
import com.zenvavik.app.user.interfaces.OnGetScoreRankingList;
import com.zenvavik.app.user.interfaces.OnGetUploadToken;
import com.zenvavik.app.user.interfaces.OnModifyBiuId;
import com.zenvavik.app.user.interfaces.OnModifyPassword;
import com.zenvavik.app.user.interfaces.OnThirdPartyInfoListener;
import com.zenvavik.app.user.interfaces.OnUpdateProfile;
import com.zenvavik.app.user.interfaces.OnUploadAvatar;
import com.zenvavik.app.user.interfaces.OnUserLogin;
import com.zenvavik.app.user.interfaces.OnUserRegister;
import com.zenvavik.lib.utils.BJLog;
import com.zenvavik.lib.utils.BJPhotoUtil;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.utils.BJUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Apart from the input checks in register and resetPassword, which report to the listener before
 * returning, every result reaches the listener later, from the request callback.
 */
public class UserModel implements IUserModel {
    /**
     * Used for string resources, preference writes, the request queues and FriendDao; uploadAvatar
     * casts it to Activity, so that method needs an Activity context.
     */
    private Context mContext;

    public UserModel(Context context) {
        mContext = context;
    }

    @Override
    public void login(String id, String password, boolean auto, final OnUserLogin userLogin) {
        // LinkedHashMap keeps the parameters in the order they are put when the map is iterated.
        Map<String, String> params = new LinkedHashMap<>();
        final String loginKey;
        String pwdValue;
        // With auto set, the password is sent unchanged, so it must already be in the hashed form
        // that a successful login stores under the biuId key; otherwise it is MD5-hashed here.
        if(auto){
            pwdValue = password;
        }else{
            pwdValue = BJUtils.getMd5(password);
        }
        // Captured as final so the success callback stores exactly the value that was sent to the
        // server.
        loginKey = pwdValue;
        params.put("id", id);
        params.put("password", pwdValue);
        VolleyHttpClient.getInstance().post(mContext, "https://pf.app-backend.example/user/login", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The parsed user replaces the current one before loginSuccess runs, so the
                // listener can already read the new user from UserManager.
                User user = JSON.parseObject(response.getData(), User.class);
                UserManager.getInstance().setUser(user);
                userLogin.loginSuccess();
                // Writes four entries: the last biuId, the sent password hash under a key equal to
                // that biuId (for biuId "abc", entry "abc" holds the hash), isAuto set to true,
                // and curUser set to the userId.
                BJPreferenceHelper.write(mContext, "bj", "biuId", user.getBiuId());
                BJPreferenceHelper.write(mContext, "bj", user.getBiuId(), loginKey);
                BJPreferenceHelper.write(mContext, "bj", "isAuto", true);
                BJPreferenceHelper.write(mContext, "bj", "curUser", user.getUserId());
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                userLogin.loginFailed(msg);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                // A request error sets isAuto to false in preferences.
                BJPreferenceHelper.write(mContext, "bj", "isAuto", false);
            }
        });
    }

    @Override
    public void register(String area, String phone, String idCode, String password, String passwordCheck, final OnUserRegister userRegister) {
        // A null result means every check passed; any other value is the message to show, and no
        // request is sent.
        String checkResult = checkRegisterData(phone, idCode, password, passwordCheck);
        if (checkResult != null) {
            userRegister.registerFialed(checkResult);
        } else {
            String areaNum;
            // Only the cn_code area maps to the cn_area_num value; any other area string falls
            // through to the us_area_num value.
            if (area.equals(mContext.getResources().getString(R.string.cn_code))) {
                areaNum = mContext.getResources().getString(R.string.cn_area_num);
            } else {
                areaNum = mContext.getResources().getString(R.string.us_area_num);
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("area", areaNum);
            params.put("phone", phone);
            params.put("idCode", idCode);
            // The password is MD5-hashed the same way login hashes a typed password.
            params.put("password", BJUtils.getMd5(password));
            params.put("appVersion", "1");
            params.put("hwModel", "android");
            // The SDK level is sent as a decimal string, for example "28".
            params.put("osVersion", "" + Build.VERSION.SDK_INT);
            VolleyHttpClient.getInstance().post(mContext, "https://pf.app-backend.example/user/register", params, new VolleyCallback() {
                        @Override
                        public void onRequestSuccess(VolleyResponse response) {
                            super.onRequestSuccess(response);
                            // The registered user becomes the current user; of the session
                            // preferences only isAuto is written here.
                            User user = JSON.parseObject(response.getData(), User.class);
                            UserManager.getInstance().setUser(user);
                            userRegister.registerSuccess();
                            BJPreferenceHelper.write(mContext, "bj", "isAuto", true);
                        }

                        @Override
                        public void onRequestFail(int code, String msg) {
                            super.onRequestFail(code, msg);
                            userRegister.registerFialed(msg);
                        }

                        @Override
                        public void onRequestError(int code, String msg) {
                            super.onRequestError(code, msg);
                            // Request errors are logged and then reported through the same
                            // registerFialed method used for validation and server failures.
                            BJLog.d("REGISTER", msg);
                            userRegister.registerFialed(msg);
                        }
                    }
            );
        }

    }

    @Override
    public void updateProfile2(String avatar, String nickName, String sex, String address, String signature, int profileId, final OnUpdateProfile updateProfile) {
        Map<String, String> params = new LinkedHashMap<>();
        // Each argument is added only when it is non-null, and profileId only when it is non-zero,
        // so one call can send any subset of the profile fields.
        if (avatar != null)
            params.put("avatar", avatar);
        if (nickName != null)
            params.put("nickname", nickName);
        if (sex != null) {
            // Any non-null sex is sent as "1" when it equals the literal 男 and as "2" for every
            // other value.
            params.put("sex",sex.equals("男")?"1":"2");
        }
        if (address != null) {
            params.put("address", address);
        }
        if (signature != null) {
            params.put("signature", signature);
        }
        if (profileId != 0) {
            params.put("profileId", profileId + "");
        }
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.app-backend.example/user/updateProfile2", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                updateProfile.updateProfileSuccess();
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                BJLog.e("UPDATEPROFILE", msg);
                // Both failure paths pass the numeric code to the listener, not the message text.
                updateProfile.updateProfileFailed(code);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                updateProfile.updateProfileFailed(code);
            }
        });

    }

    @Override
    public void getUploadToken(final OnGetUploadToken getUploadToken) {
        // A plain Volley GET request, with the current user's access token as the uid query value;
        // a user must already be set.
        StringRequest stringRequest = new StringRequest("https://pic.app-backend.example/api/upfiles/token?uid=" + UserManager.getInstance().getUser().getAccessToken(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw response body is handed over unparsed, not run through the
                        // getData unwrapping that VolleyHttpClient calls use.
                        getUploadToken.success(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is passed on as its toString text.
                        getUploadToken.failed(error.toString());
                    }
                });
        VolleySingleton.getInstance(mContext).getmRequestQueue().add(stringRequest);
    }


    @Override
    public void uploadAvatar(String token, Uri pathImg, final OnUploadAvatar uploadAvatar) {
        HttpListener<String> uploadListener = new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, com.litesuits.http.response.Response<String> response) {
                response.printInfo();
                // The image URL is pulled out of the raw reply and set on the in-memory user
                // before uploadSuccess, so the user's avatar is already updated when the listener
                // runs.
                String imgUrl = com.zenvavik.app.utils.BJUtils.parseDataForURL(s);
                UserManager.getInstance().getUser().setAvatar(imgUrl);
                uploadAvatar.uploadSuccess(imgUrl);
            }

            @Override
            public void onFailure(HttpException e, com.litesuits.http.response.Response<String> response) {
                // printInfo is called on the response in both success and failure handlers.
                response.printInfo();
                uploadAvatar.uploadFailed();
            }
        };
        // The query carries the access token as uid, the given token unchanged, and avatar=1.
        String url = "https://pic.app-backend.example/api/upfiles?uid="
                + UserManager.getInstance().getUser().getAccessToken() + "&token=" + token + "&avatar=1";
        // The content Uri is turned into a file-system path; the cast throws ClassCastException
        // when mContext is not an Activity.
        String path = BJPhotoUtil.getRealPathFromURI((Activity) mContext, pathImg);
        File file = new File(path);
        MultipartBody body = new MultipartBody();
        // The file is sent as a part named "pic" and always declared as image/png, whatever its
        // real format is.
        body.addPart(new FilePart("pic", file, "image/png"));
        com.litesuits.http.request.StringRequest upload = (com.litesuits.http.request.StringRequest) new com.litesuits.http.request.StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpListener(uploadListener)
                .setHttpBody(body);
        // executeAsync returns at once; the result arrives through uploadListener.
        LiteHttpSingleton.getInstance(mContext).getLiteHttp().executeAsync(upload);
    }


    @Override
    public void thirdPartyLogin(String tpType, String uid, String nickname, String profileImg, final String clientCode, final OnModelListener modelListener) {
        Map<String, String> params = new LinkedHashMap<>();
        // All five values are put as given, with no null checks.
        params.put("tpType", tpType);
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("profileImg", profileImg);
        params.put("clientCode", clientCode);
        VolleyHttpClient.getInstance().post(mContext, "http://pf.app-backend.example/user/thirdPartyLogin", params, new VolleyCallback() {

            @Override
            public void onRequestSuccess(VolleyResponse response) {
                // The server's user becomes the current user, and its biuId is written as the
                // last-used id.
                User user = JSON.parseObject(response.getData(), User.class);
                UserManager.getInstance().setUser(user);
                BJPreferenceHelper.write(mContext, "bj", "biuId", user.getBiuId());
                // The biuPwd is stored under a key equal to the biuId only when it is non-empty,
                // so an existing stored password is kept when the reply has none.
                if(!BJUtils.isEmpty(user.getBiuPwd())){
                    BJPreferenceHelper.write(mContext, "bj", user.getBiuId(), user.getBiuPwd());
                }
                // Success is reported with an empty message.
                modelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                modelListener.doFaided(msg);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                modelListener.doError(msg);
            }
        });
    }

    @Override
    public void modifyBiuId(final String biuId, final OnModifyBiuId modifyBiuId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("biuId", biuId);
        // The id is signed and posted; the in-memory user is changed only after the server accepts
        // it.
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.app-backend.example/user/modifyBiuId", params, new VolleyCallback() {

            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Uses the captured biuId argument rather than anything from the reply, and also
                // sets the modified flag on the user.
                UserManager.getInstance().getUser().setBiuId(biuId);
                UserManager.getInstance().getUser().setModifiedBiuId(true);
                modifyBiuId.modifyBiuIdSuccess();
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                modifyBiuId.modifyBiuIdFailed(msg);
            }
        });
    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword, final OnModifyPassword modifyPassword) {
        Map<String, String> params = new LinkedHashMap<>();
        // When the current user's regInfoTrace equals 4, the old password is MD5-hashed before
        // sending; for any other value it is sent as given.
        if(UserManager.getInstance().getUser().getRegInfoTrace() == 4){
            params.put("oldPassword",BJUtils.getMd5(oldPassword));
        }else{
            params.put("oldPassword",oldPassword);
        }
        // The new password is always MD5-hashed.
        params.put("newPassword",BJUtils.getMd5(newPassword));
        VolleyHttpClient.getInstance().postSign(mContext, "https://pf.app-backend.example/user/modifyPassword", params, new VolleyCallback() {

            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The user in the reply replaces the current user.
                User user = JSON.parseObject(response.getData(),User.class);
                UserManager.getInstance().setUser(user);
                modifyPassword.changeCodeSuccess();
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                modifyPassword.changeCodeFailed();
            }
        });
    }

    @Override
    public void bindPhone(String area, final String phone, String idCode, final OnBindPhone bindPhone) {
        Map<String, String> params = new LinkedHashMap<>();
        // Unlike register and resetPassword, the area is sent as given without mapping it to an
        // area number.
        params.put("area", area);
        params.put("phone", phone);
        params.put("idCode", idCode);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.app-backend.example/user/bindPhone", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The bound phone is stored on the in-memory user only after success.
                UserManager.getInstance().getUser().setPhone(phone);
                bindPhone.bindPhoneSuccess();
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                bindPhone.bindPhoneFailed(msg);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
            }
        });
    }

    @Override
    public void resetPassword(String area, String phone, String idCode, String password, final OnModelListener modelListener) {
        // Uses the same checks as registration except for the password confirmation; a non-null
        // message is reported through doFaided and nothing is sent.
        String checkResult = checkResetPasswordData(phone, idCode, password);
        if (checkResult != null) {
            modelListener.doFaided(checkResult);
        } else {
            String areaNum;
            // Same area mapping as register: cn_code gives the cn_area_num value, and anything
            // else gives the us_area_num value.
            if (area.equals(mContext.getResources().getString(R.string.cn_code))) {
                areaNum = mContext.getResources().getString(R.string.cn_area_num);
            } else {
                areaNum = mContext.getResources().getString(R.string.us_area_num);
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("area", areaNum);
            params.put("phone", phone);
            params.put("idCode", idCode);
            // The new password is MD5-hashed like the other password parameters.
            params.put("password", BJUtils.getMd5(password));
            VolleyHttpClient.getInstance().post(mContext, "https://pf.app-backend.example/user/resetPassword", params, new VolleyCallback() {
                        @Override
                        public void onRequestSuccess(VolleyResponse response) {
                            super.onRequestSuccess(response);
                            // Success carries an empty message and does not change the current
                            // user.
                            modelListener.doSuccess("");
                        }

                        @Override
                        public void onRequestFail(int code, String msg) {
                            super.onRequestFail(code, msg);
                            modelListener.doFaided(msg);
                        }

                        @Override
                        public void onRequestError(int code, String msg) {
                            super.onRequestError(code, msg);
                        }
                    }
            );
        }
    }

    @Override
    public void getScoreRankingList(int latestNo, int pageSize, final OnGetScoreRankingList getScoreRankingList) {
        Map<String, String> params = new LinkedHashMap<>();
        // Both integers are turned into decimal strings, for example latestNo 0 becomes "0".
        params.put("latestNo",""+latestNo);
        params.put("pageSize",""+pageSize);
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.app-backend.example/user/getScoreRankingList", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The data array is parsed into ScoreRanking objects and passed on as is.
                List<ScoreRanking> list = JSON.parseArray(response.getData(), ScoreRanking.class);
                getScoreRankingList.getScoreRankingListSuccess(list);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                getScoreRankingList.getScoreRankingListFailed();
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                getScoreRankingList.getScoreRankingListFailed();
            }
        });
    }

    @Override
    public void autoRegister(final OnModelListener modelListener) {
        Map<String, String> params = new LinkedHashMap<>();
        // The client code comes from the app utilities and is captured as final so the success
        // handler can store the same value that was sent.
        final String clientCode = com.zenvavik.app.utils.BJUtils.getClientCodeForAutoRegister(mContext);
        params.put("clientCode", clientCode);
        // Unlike register, which sends a fixed "1", this sends the installed package's
        // versionCode.
        params.put("appVersion",""+com.zenvavik.app.utils.BJUtils.getPackageInfo(mContext).versionCode);
        params.put("hwModel", "android");
        params.put("osVersion", "" + Build.VERSION.SDK_INT);
        VolleyHttpClient.getInstance().post(mContext, "http://pf.app-backend.example/user/autoRegister", params, new VolleyCallback() {

            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The returned user becomes the current user and its biuId is written as the
                // last-used id.
                User user = JSON.parseObject(response.getData(), User.class);
                UserManager.getInstance().setUser(user);
                BJPreferenceHelper.write(mContext, "bj", "biuId", user.getBiuId());
                // The biuPwd entry uses the biuId as its preference key, so it is written only
                // when biuId is non-null.
                if(user.getBiuId() != null)
                    BJPreferenceHelper.write(mContext, "bj", user.getBiuId(), user.getBiuPwd());
                // Besides the password, this success path sets Looked and isAuto to true and
                // stores the client code that was sent.
                BJPreferenceHelper.write(mContext,"bj","Looked",true);
                BJPreferenceHelper.write(mContext, "bj", "clientCode",clientCode);
                BJPreferenceHelper.write(mContext, "bj", "isAuto", true);
                modelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
             }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                // A request error removes any stored clientCode.
                BJPreferenceHelper.remove(mContext, "bj", "clientCode");
              }
        });
    }

    @Override
    public void getThirdPartyInfos(final OnThirdPartyInfoListener thirdPartyInfoListener) {
        Map<String, String> params = new LinkedHashMap<>();
        // The current user's id is sent, so a user must be set before this is called.
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.app-backend.example/user/getThirdPartyInfos", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The reply's data array is parsed into ThirdPartyUser objects for the listener.
                List<ThirdPartyUser> list = JSON.parseArray(response.getData(), ThirdPartyUser.class);
                thirdPartyInfoListener.getInfoSuccess(list);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
            }
        });
    }

    @Override
    public void bindThirdPartyId(String tpType, String uid, String nickname, String profileImg, final OnModelListener modelListener) {
        Map<String, String> params = new LinkedHashMap<>();
        // Same account fields as thirdPartyLogin but without a client code, and signed.
        params.put("tpType", tpType);
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("profileImg", profileImg);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.app-backend.example/user/bindThirdPartyId", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Success reports the localized bind_success text instead of an empty message.
                modelListener.doSuccess(mContext.getResources().getString(R.string.bind_success));
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                modelListener.doFaided(msg);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
            }
        });
    }

    @Override
    public void getFriendMakingLogs(String latestId, String pageSize, final OnGetFriendMakingLogs getFriendMakingLogs) {
        Map<String, String> params = new LinkedHashMap<>();
        // Paging values are passed through as the strings the caller gave.
        params.put("latestId", latestId);
        params.put("pageSize", pageSize);
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.app-backend.example/friend/getFriendMakingLogs", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Each entry of the data array becomes an EffectDetail.
                List<EffectDetail> effectDetail = JSON.parseArray(response.getData(), EffectDetail.class);
                getFriendMakingLogs.getFriendMakingLogsSuccess(effectDetail);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
            }
        });
    }

    /**
     * 解绑三方登录账号
     */
    @Override
    public void unbindThirdPartyId(String tpType, final OnModelListener modelListener) {
        Map<String, String> params = new LinkedHashMap<>();
        // Only the account type is sent.
        params.put("tpType", tpType);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.app-backend.example/user/unbindThirdPartyId", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                modelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }

    @Override
    public void getStangers(ArrayList<String> searchList, final OnSubFriendListener subFriendListener) {
        Map<String, String> params = new LinkedHashMap<>();
        // The ids are joined into one comma-separated value by getSearchIdStr.
        params.put("userIds", getSearchIdStr(searchList));
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.app-backend.example/user/getUsers", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The returned users are written through FriendDao before the listener gets them,
                // so stored friend data is already updated when the listener runs.
                List<Friend> strangs = JSON.parseArray(response.getData(), Friend.class);
                FriendDao dao = new FriendDao(mContext);
                dao.updateStanger(strangs);
                subFriendListener.getSubFriendListenerSuccess(strangs);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }

    @Override
    public void getMyScore(final OnGetMyScore getMyScore) {
        // No parameters are sent; null is passed for the map.
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.app-backend.example/user/getMyScore", null, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The data is read as a generic JSON object, and its score field is turned into a
                // string; if that field is missing, String.valueOf yields the text "null".
                JSONObject score = JSON.parseObject(response.getData());
                getMyScore.getMyScoreSuccess(String.valueOf(score.get("score")));
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }


    /**
     * Joins the ids with commas and returns an empty string for a null or empty list.
     */
    private String getSearchIdStr(ArrayList<String> searchList) {
        String s = "";
        if (searchList != null && searchList.size() != 0) {
            for (int i = 0; i < searchList.size(); i++) {
                // Builds the string with a trailing comma after each id, for example ["a","b"]
                // gives "a,b," at this point.
                s += searchList.get(i) + ",";
            }
            // Drops the final comma, so "a,b," becomes "a,b"; this runs only when at least one id
            // was added.
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Returns the message for the first failed check, or null when all checks pass.
     */
    private String checkResetPasswordData(String phone, String idCode, String password) {
        // "[0-9]*" also matches the empty string, so an empty phone gets past this check and is
        // caught by the isEmpty test below.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher mPhone = p.matcher(phone);
        if (!mPhone.matches())
            return mContext.getResources().getString(R.string.input_phone_error);


        // Empty checks run in the order phone, code, password, so only the first empty field is
        // reported.
        if (phone.isEmpty()) {
            return mContext.getResources().getString(R.string.input_phone);
        }
        if (idCode.isEmpty()) {
            return mContext.getResources().getString(R.string.input_code);
        }
        if (password.isEmpty()) {
            return mContext.getResources().getString(R.string.input_password);
        }
        return null;
    }

    @Override
    public void commitFeedBack(String content, final OnCommitFeedBack commitFeedBack) {
        Map<String, String> params = new LinkedHashMap<>();
        // The content is sent as given in a signed post.
        params.put("content", content);
        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.app-backend.example/user/commitFeedBack", params, new VolleyCallback() {

            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The listener receives no payload for either outcome.
                commitFeedBack.commitFeedSuccess();
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                commitFeedBack.commitFeedFailed();
            }
        });
    }

    @Override
    public void getAboutInfo(final OnGetAboutInfo getAboutInfo) {
        // A plain Volley GET with no parameters; the raw response body goes to the listener.
        StringRequest stringRequest = new StringRequest("http://pf.app-backend.example/user/getAboutInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        getAboutInfo.success(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        VolleySingleton.getInstance(mContext).getmRequestQueue().add(stringRequest);
    }

    @Override
    public void getGradeConfs(final OnGetGradeConfs getGradeConfs) {
        // Signed GET with no parameters; the parsed levels are stored in UserManager, not passed
        // to the listener.
        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.app-backend.example/user/getGradeConfs",null,new VolleyCallback() {

            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The data array is parsed into UserLevel objects and replaces the levels held by
                // UserManager.
                List<UserLevel> list = JSON.parseArray(response.getData(),UserLevel.class);
                UserManager.getInstance().setUserLevels(list);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }

    /**
     * Checks run in the order digits-only phone, password confirmation, then empty phone, code and
     * password, and the first failure wins: "13a" gives input_phone_error, while an empty phone
     * with passwords "x" and "y" gives the mismatch message before the empty-phone message.
     */
    private String checkRegisterData(String phone, String idCode, String password, String passwordCheck) {
        Pattern p = Pattern.compile("[0-9]*");
        Matcher mPhone = p.matcher(phone);
        if (!mPhone.matches())
            return mContext.getResources().getString(R.string.input_phone_error);

        if (!password.equals(passwordCheck)) {
            return mContext.getResources().getString(R.string.input_password_check_error);
        }
        if (phone.isEmpty()) {
            return mContext.getResources().getString(R.string.input_phone);
        }
        if (idCode.isEmpty()) {
            return mContext.getResources().getString(R.string.input_code);
        }
        if (password.isEmpty()) {
            return mContext.getResources().getString(R.string.input_password);
        }
        return null;
    }
}
