/*
 * Holds the client's endpoint URLs as public string fields on one lazily created shared instance.
 * Most endpoints are built when the object is constructed, by joining baseUrl, a section path such
 * as userPath and an action name. The upload URLs point at a separate host. momentsWithCateUrl is
 * left as a relative path.
 */
package com.zenvavik.app.common.helper;

public class UrlManager {
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    private static volatile UrlManager instance;

    private String tag = "UrlManager";

    /**
     * Instance field initializers run top to bottom when the object is built, so every derived URL
     * below captures this value once. Reassigning baseUrl afterwards leaves those URLs unchanged.
     */
    public String baseUrl = "https://buyer.shop.example/api/buyer/";
    public String pathPrefix = "";
    public String agreementUrl = "http://pf.shop.example/html/aggrement.html";

    private String userPath = "user/";
    private String walletPath = "wallet/";
    private String homePath = "home/";
    private String baseInfoPath = "baseInfo/";
    private String momentsPath = "moments/";


    public static UrlManager getInstance() {
        if (instance == null) {
            synchronized (UrlManager.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new UrlManager();
                }
            }
        }
        return instance;
    }

    // user
    public String registerUrl = baseUrl + userPath + "register";
    /**
     * Example: loginUrl is baseUrl followed by user/ and then login, so it is the buyer API base
     * with user/login appended.
     */
    public String loginUrl = baseUrl + userPath + "login";
    public String loginOutUrl = baseUrl + userPath + "loginOut";
    public String sendMessageUrl = baseUrl + userPath + "sendMessage";
    public String forgetPwdUrl = baseUrl + userPath + "forgetPwd";
    public String getUsersUrl = baseUrl + userPath + "getUsers";
    public String updateProfileUrl = baseUrl + userPath + "updateProfile";
    public String modifyPasswordUrl =  baseUrl + userPath + "modifyPassword";
    public String bindPhoneUrl = baseUrl + userPath + "bindPhone";
    public String bindThirdPartyIdUrl = baseUrl + userPath + "bindThirdPartyId";
    public String unbindThirdPartyIdUrl = baseUrl + userPath + "unbindThirdPartyId";
    public String getThirdPartyInfosUrl = baseUrl + userPath + "getThirdPartyInfos";
    public String commitFeedBackUrl = baseUrl + userPath + "commitFeedBack";
    public String thirdPartyLoginUrl = baseUrl + userPath + "thirdPartyLogin";
    public String resetPasswordUrl = baseUrl  + userPath + "resetPassword";

    // wallet
    public String notifyPaymentResultUrl = baseUrl + walletPath + "notifyPaymentResult";

    // upload
    public String uploadTokenUrl = "https://pic.shop.example/api/upfiles/token";
    public String customUrl = "https://pic.shop.example/api/upfiles";


    // Home
    public String navBannerInfoListUrl = baseUrl + homePath + "getNavBannerInfoList";

    // baseInfo
    public String mobileAppBaseInfoUrl = baseUrl + baseInfoPath + "getMobileAppBaseInfo";

    /**
     * Holds only momentsPath plus the action name, with no base URL joined in, and unlike its
     * neighbours it is final.
     */
    public final String momentsWithCateUrl = momentsPath + "getMomentsWithCate";


}
