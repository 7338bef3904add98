/*
 * Talks to the backend for social moments: it publishes a moment with photos, likes one, and
 * fetches moment lists, a single moment, category lists and category-filtered moments. Publishing
 * is a chain. It fetches an upload token, stores it in preferences, uploads the picked files as
 * one multipart LiteHttp request, then posts the text plus a JSON array of the returned picture
 * addresses through Volley. Fetched moment lists are post-processed before the listener sees them:
 * picture fields are gathered into one list, and sender avatar and nickname come from the local
 * friend cache or a batch stranger lookup. The only state held is the Context given at
 * construction, used for every request, preference write and DAO.
 */
package com.zenvavik.app.social;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.bean.social.BaseInformation;
import com.zenvavik.app.bean.social.BaseResponse;
import com.zenvavik.app.information.bean.InformationClassify;
import com.zenvavik.app.bean.social.Moment;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.dao.FriendDao;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.network.litehttp.LiteHttpSingleton;
import com.zenvavik.app.network.volley.VolleyCallback;
import com.zenvavik.app.network.volley.VolleyHttpClient;
import com.zenvavik.app.network.volley.VolleyResponse;
import com.zenvavik.app.social.interfaces.ISocialModel;
import com.zenvavik.app.social.interfaces.OnClassifyListListener;
import com.zenvavik.app.social.interfaces.OnExtraListListener;
import com.zenvavik.app.social.interfaces.OnMomentListener;
import com.zenvavik.app.social.interfaces.OnMomentWithCateListener;
import com.zenvavik.app.social.interfaces.OnMomentsListener;
import com.zenvavik.app.social.interfaces.OnSubFriendListener;
import com.zenvavik.app.social.interfaces.OnUploadPhotoListener;
import com.zenvavik.app.user.UserModel;
import com.zenvavik.app.user.interfaces.OnGetUploadToken;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.utils.BJUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public method reports results through the listener passed in; for network calls these
 * callbacks arrive asynchronously, after the method has returned.
 */
public class SocialModel implements ISocialModel {
    /**
     * Passed to the HTTP clients, the preference helper, UserModel and FriendDao, so it must stay
     * valid while requests are in flight.
     */
    private Context mContext;

    public SocialModel(Context context) {
        this.mContext = context;
    }

    /**
     * Runs three stages in order: fetch the upload token, upload the photos, then post the moment.
     * The token must come first because the upload URL needs it. A failure in any stage ends the
     * chain with doFaided, and a later stage never starts.
     */
    @Override
    public void releaseMoment(final String content, final List<String> pickPhotos, final OnModelListener modelListener) {
        // 先获取上传Token
        UserModel userModel = new UserModel(mContext);
        userModel.getUploadToken(new OnGetUploadToken() {
            @Override
            public void success(String token) {
                // The token is persisted under file "bj_sp", key "img_upload_token" before the
                // upload begins.
                BJPreferenceHelper.write(mContext, "bj_sp", "img_upload_token", token);

                // 进行图片上传
                uploadPhotos(token, pickPhotos, new OnUploadPhotoListener() {
                    @Override
                    public void uploadPhotoSuccess(Map<String, String> result) {
                        // With no picked photos this map is empty, so the moment is posted with an
                        // empty picture string.
                        realToReleaseMoment(content, result, modelListener);
                    }

                    @Override
                    public void uploadPhotoFailed(String error) {
                        modelListener.doFaided(error);
                    }
                });
            }

            @Override
            public void failed(String error) {
                modelListener.doFaided(error);
            }
        });
    }

    // 真正的发布社交动态
    private void realToReleaseMoment(String content, Map<String, String> result, final OnModelListener modelListener) {
        // LinkedHashMap keeps the parameters in insertion order when they are handed to postSign.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("text", content);
        params.put("adrPictures", parsePhotos(result));

        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.mallapp.example/moments/addMoments", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Success carries an empty string; nothing from the response body is passed on.
                modelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                modelListener.doFaided(msg);
            }
        });
    }

    /**
     * Keeps only the map's values, in its iteration order, and drops the keys. For example,
     * {"a":"u1","b":"u2"} becomes the string ["u1","u2"]. A null or empty map gives "" rather than
     * "[]".
     */
    private String parsePhotos(Map<String, String> result) {
        String ret;

        if (result == null || result.size() == 0) {
            ret = "";
        } else {
            List<String> data = new ArrayList<>();

            for (Map.Entry<String, String> entry : result.entrySet()) {
                data.add(entry.getValue());
            }

            ret = JSON.toJSONString(data);
        }

        return ret;
    }

    @Override
    public void uploadPhotos(final String token, List<String> pickPhotos, final OnUploadPhotoListener uploadPhotoListener) {
        // Without photos no request is made and the token goes unused. Success is reported
        // synchronously, on the caller's thread, with an empty map.
        if (pickPhotos == null || pickPhotos.size() == 0) {
            uploadPhotoListener.uploadPhotoSuccess(new LinkedHashMap<String, String>());
            return;
        }

        HttpListener<String> uploadListener = new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String data, Response<String> response) {
                response.printInfo();

                // The body must be a JSON object; its values are what parsePhotos later sends as
                // the picture list.
                Map<String, String> result = JSON.parseObject(data, Map.class);
                uploadPhotoListener.uploadPhotoSuccess(result);
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                response.printInfo();
                // A failure without an exception is reported with an empty message.
                uploadPhotoListener.uploadPhotoFailed(e == null ? "" : e.getMessage());
            }
        };
        // The current user's access token and the upload token travel as query parameters. This
        // assumes a logged-in user, since getUser() is dereferenced directly.
        String url = "https://pic.mallapp.example/api/upfiles?uid=" + UserManager.getInstance().getUser().getAccessToken() + "&token=" + token;
        MultipartBody body = new MultipartBody();

        // Every file becomes a part named "pic" typed image/png, whatever its real format. Paths
        // are not checked for existence here.
        for (int i = 0; i < pickPhotos.size(); i ++) {
            File file = new File(pickPhotos.get(i));
            body.addPart(new FilePart("pic", file, "image/png"));
        }

        StringRequest upload = (StringRequest) new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpListener(uploadListener)
                .setHttpBody(body);
        LiteHttpSingleton.getInstance(mContext).getLiteHttp().executeAsync(upload);
    }

    // 获取动态数据
    @Override
    public void getMomentData(String userId, String beginNo, int limit, String cate, String subCate, final OnMomentsListener momentListener) {
        // Null filters are left out of the request entirely. beginNo and limit are always added.
        Map<String, String> params = new LinkedHashMap<>();
        if (userId != null) params.put("friendId", userId);
        if (cate != null) params.put("cate", cate);
        if (subCate != null) params.put("subCate", subCate);

        params.put("beginNo", beginNo);
        params.put("limit", BJUtils.formatParams(limit));

        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.mallapp.example/moments/getMoments", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);

                // The response data is a JSON array of moments. The listener is called only after
                // parseMomentList has filled in pictures and sender details.
                List<Moment> moments = JSON.parseArray(response.getData(), Moment.class);
                parseMomentList(moments, momentListener);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }

    // 给朋友圈的信息点赞
    @Override
    public void upMoment(long momentNo, final OnModelListener modelListener) {
        Map<String, String> params = new LinkedHashMap<>();
        // A like is sent as a moment comment with isPraising set to "1", so the comment endpoint
        // is used for likes too.
        params.put("momentsNo", String.valueOf(momentNo));
        params.put("isPraising", "1");

        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.mallapp.example/moments/addMomentsComment", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                modelListener.doSuccess("");
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                modelListener.doFaided(msg);
            }
        });
    }

    // 通过 动态 no 得到 这个 动态
    @Override
    public void getMomentByNo(long momentNo, final OnMomentListener momentListener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("no", String.valueOf(momentNo));

        VolleyHttpClient.getInstance().getSign(mContext, "http://pf.mallapp.example/moments/getMomentsByNo", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);

                // Unlike list results, this moment is passed on as parsed: no pics list is built
                // and no sender avatar or nickname is filled in.
                Moment moment = JSON.parseObject(response.getData(), Moment.class);
                momentListener.getMomentSuccess(moment);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }

    // 获取分类列表
    @Override
    public void getClassifyList(final OnClassifyListListener classifyListListener) {
        // Sends no parameters. The response is decoded twice: once into BaseResponse, then its
        // result string is parsed as a list of InformationClassify.
        VolleyHttpClient.getInstance().getSign(mContext, "http://www.catalog.example/api/category.do?act=getCategoryList", null, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);

                BaseResponse baseResponse = JSON.parseObject(response.getData(), BaseResponse.class);
                List<InformationClassify> list = JSON.parseArray(baseResponse.getResult(), InformationClassify.class);
                classifyListListener.getClassifyListSuccess(list);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }

    // 获取子分类
    @Override
    public void getCateExtraList(int subCateId, OnExtraListListener extraListListener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("categoryId", BJUtils.formatParams(subCateId));

        // Uses the plain get rather than getSign, so this request goes out without the signing
        // step the other calls use.
        VolleyHttpClient.getInstance().get(mContext, "http://www.catalog.example/api/category.do?act=getCategoryExtList", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }

    @Override
    public void getMomentWithCate(String beginNo, int limit, int cate, int subCate, int curPage, int pageSize, ArrayList<String> cateProps, final OnMomentWithCateListener momentWithCateListener) {
        // endNo is always "0"; the other numeric values are turned into strings by
        // BJUtils.formatParams.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("beginNo", beginNo);
        params.put("endNo", "0");
        params.put("limit", BJUtils.formatParams(limit));
        params.put("cate", BJUtils.formatParams(cate));
        params.put("subCate", BJUtils.formatParams(subCate));
        params.put("currPage", BJUtils.formatParams(curPage));
        params.put("pageSize", BJUtils.formatParams(pageSize));

        // Category properties are sent as a JSON array string, and only when a list is given.
        if (cateProps != null) {
            params.put("adrCateProps", JSON.toJSONString(cateProps));
        }

        params.put("lng", BJUtils.formatParams(1));
        params.put("lat", BJUtils.formatParams(1));

        VolleyHttpClient.getInstance().postSign(mContext, "http://pf.mallapp.example/moments/getMomentsWithCate", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);

                // The response data is parsed into BaseInformation and handed over unchanged.
                BaseInformation data = JSON.parseObject(response.getData(), BaseInformation.class);
                momentWithCateListener.getMomentWithCateSuccess(data);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }

    // 处理 动态列表
    private void parseMomentList(final List<Moment> moments, final OnMomentsListener momentListener) {
        // One pass over the moments builds each pics list and splits senders into cached and
        // to-look-up. The lookup list can hold duplicates when one uncached sender has several
        // moments. It also holds the current user's own id, because isCacheFriend returns null for
        // the user's own moments.
        ArrayList<String> toSearchList = new ArrayList<>();

        for (int i = 0; i < moments.size(); i ++) {
            Moment moment = moments.get(i);
            addPics(moment);
            Friend friend = isCacheFriend(moment);

            if (friend == null) {
                toSearchList.add(moment.getSender());
            } else {
                moment.setAvatar(friend.getAvatar());
                moment.setNickName(friend.getNickname());
            }
        }

        // getStangers is called even when the lookup list is empty, because its success callback
        // is the only path by which the moment list reaches the listener.
        UserModel userModel = new UserModel(mContext);
        userModel.getStangers(toSearchList, new OnSubFriendListener() {
            @Override
            public void getSubFriendListenerSuccess(List<Friend> data) {
                // Fills in the moments in place, so the listener receives the same list objects
                // that were parsed.
                completeMomentData(moments, data);
                momentListener.getMomentSuccess(moments);
            }

            @Override
            public void getSubFriendListenerFailed(String error) {

            }
        });
    }

    // 继续 处理 朋友圈 数据
    private void completeMomentData(List<Moment> moments, List<Friend> data) {
        // With no strangers returned, cached senders keep their details and the rest stay unset.
        if (data == null || data.size() == 0) {
            return;
        }

        // Compares every stranger with every moment, so every moment from a matching sender is
        // filled. For example, 2 strangers and 10 moments means 20 comparisons. Every moment needs
        // a non-null sender or equals will throw.
        for (int i = 0; i < data.size(); i ++) {
            Friend stranger = data.get(i);

            for (int j = 0; j < moments.size(); j ++) {
                Moment moment = moments.get(j);

                if (moment.getSender().equals(stranger.getUserId())) {
                    moment.setAvatar(stranger.getAvatar());
                    moment.setNickName(stranger.getNickname());
                }
            }
        }
    }

    /**
     * Collects picture1 to picture9 in order and skips nulls only; empty strings are kept. For
     * example, with only picture1 and picture3 set, pics becomes [picture1, picture3].
     */
    private void addPics(Moment moment) {
        ArrayList<String> pics = new ArrayList<>();

        if (moment.getPicture1() != null) {
            pics.add(moment.getPicture1());
        }
        if (moment.getPicture2() != null) {
            pics.add(moment.getPicture2());
        }
        if (moment.getPicture3() != null) {
            pics.add(moment.getPicture3());
        }
        if (moment.getPicture4() != null) {
            pics.add(moment.getPicture4());
        }
        if (moment.getPicture5() != null) {
            pics.add(moment.getPicture5());
        }
        if (moment.getPicture6() != null) {
            pics.add(moment.getPicture6());
        }
        if (moment.getPicture7() != null) {
            pics.add(moment.getPicture7());
        }
        if (moment.getPicture8() != null) {
            pics.add(moment.getPicture8());
        }
        if (moment.getPicture9() != null) {
            pics.add(moment.getPicture9());
        }

        moment.setPics(pics);
    }

    // 是否缓存过
    private Friend isCacheFriend(Moment moment) {
        // The user's own moments skip the friend cache and go to the stranger lookup instead. This
        // needs a logged-in user and a non-null sender.
        if (moment.getSender().equals(UserManager.getInstance().getUser().getUserId())) {
            return null;
        }

        // A new DAO is created for each moment. A null result is treated as "not cached" by
        // parseMomentList.
        FriendDao friendDao = new FriendDao(mContext);
        return friendDao.isCache(moment.getSender());
    }
}
