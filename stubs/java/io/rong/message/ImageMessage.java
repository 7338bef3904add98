// Stand-in for RongCloud's ImageMessage ("RC:ImgMsg", JSON {imageUri, extra}).
package io.rong.message;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri remoteUri;
    private String extra;

    public static ImageMessage decode(JSONObject json) {
        ImageMessage message = new ImageMessage();
        String imageUri = json.getString("imageUri");
        message.setRemoteUri(imageUri == null ? null : Uri.parse(imageUri));
        message.setExtra(json.getString("extra"));
        return message;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getObjectName() {
        return "RC:ImgMsg";
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();
        // Only the remote uri and extra travel; the library's ImageMessage also carries a
        // thumbnail and a local uri.
        json.put("imageUri", remoteUri == null ? null : remoteUri.toString());
        json.put("extra", extra);
        return json;
    }
}
