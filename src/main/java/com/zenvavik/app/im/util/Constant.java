/*
 * Shared chat settings: buyer and seller app ids, the voice-recording directory, a time-tip value
 * and a conversation page size of 20.
 */
package com.zenvavik.app.im.util;

import android.os.Environment;

public class Constant {
    public static final String appId_buy = "YOUR_BUYER_APP_ID";
    public static final String appId_sell = "YOUR_SELLER_APP_ID";

    /**
     * Built once when the class loads, as <external storage>/bj/zenvavik_speak.
     */
    public static final String speakDir= Environment.getExternalStorageDirectory() + "/bj/"+"zenvavik_speak";

    public static final int time_msg_showtimetip = 10000;
    public static final int pageSize_conversation = 20;
}
