/*
 * Bridges a web page to the native IM screens: one call opens the conversation list, another opens
 * a single conversation. A generic message payload can be staged first with
 * prepareGenericMsgAppIdNameData. The next createChatSessionTargetId attaches that payload's name
 * and data to its intent and then clears it, so each staged payload is used once.
 */
package com.zenvavik.app.js;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zenvavik.app.im.activity.ConversationActivity;
import com.zenvavik.app.im.activity.ConversationListActivity;

public class Chat {

    private Context context;

    /**
     * Null unless a payload has been staged and not yet consumed.
     */
    private ExtraData extraData;



    public Chat(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void openSessionListView(String appId) {

        Intent intent = new Intent();
        intent.putExtra("app_id", appId);
        intent.setClass(context, ConversationListActivity.class);
        // The other bridge calls put the same from value 1.
        intent.putExtra("from", 1);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void createChatSessionTargetId(String appId, String targetId) {
        Log.e("chat", "createChatSessionTargetId");
        Intent intent = new Intent();
        intent.setClass(context, ConversationActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("app_id", appId);
        if (extraData != null) {
            intent.putExtra("name", extraData.getExtraDataName());
            intent.putExtra("data", extraData.getExtraData());
        }
        intent.putExtra("from", 1);
        context.startActivity(intent);
        // Cleared after use, so a later chat opened without a prepare call carries no stale
        // payload.
        extraData = null;
    }

    @JavascriptInterface
    public void prepareGenericMsgAppIdNameData(String targetId,String appId,String name,String data) {

        // Only name and data are kept; targetId and appId are ignored here, and a second call
        // before a create replaces the first.
        extraData = new ExtraData(name,data);
    }

    private class ExtraData {
        private String extraDataName;
        private String extraData;

        public String getExtraData() {
            return extraData;
        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public String getExtraDataName() {
            return extraDataName;
        }

        public void setExtraDataName(String extraDataName) {
            this.extraDataName = extraDataName;
        }

        private ExtraData(String extraDataName, String extraData) {
            this.extraDataName = extraDataName;
            this.extraData = extraData;
        }
    }
}
