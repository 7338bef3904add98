// Stand-in for Tencent IM SDK's TIMElem: one part of a message, and its JSON form on the backend stand-in.
package com.tencent;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.UUID;

public abstract class TIMElem {

    public abstract TIMElemType getType();

    abstract JSONObject toJson() throws IOException;

    JSONObject json() {
        return new JSONObject().fluentPut("type", getType().name());
    }

    /** A received element, or null for a type this stand-in does not carry; pictures are written into dir. */
    static TIMElem fromJson(JSONObject json, File dir) {
        switch (String.valueOf(json.getString("type"))) {
            case "Text":
                TIMTextElem text = new TIMTextElem();
                text.setText(json.getString("text"));
                return text;
            case "Image":
                TIMImageElem image = new TIMImageElem();
                image.url = json.getString("url");
                if (json.containsKey("data")) {
                    try {
                        File file = new File(dir, "tim-" + UUID.randomUUID() + ".jpg");
                        write(file, decode(json.getString("data")));
                        image.url = "file://" + file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w(TIMManager.TAG, "picture not kept", e);
                    }
                }
                return image;
            case "Sound":
                TIMSoundElem sound = new TIMSoundElem();
                sound.uuid = json.getString("uuid");
                sound.setDuration(json.getLongValue("duration"));
                sound.data = decode(json.getString("data"));
                return sound;
            case "Location":
                TIMLocationElem location = new TIMLocationElem();
                location.setLatitude(json.getDoubleValue("latitude"));
                location.setLongitude(json.getDoubleValue("longitude"));
                location.setDesc(json.getString("desc"));
                return location;
            case "Custom":
                TIMCustomElem custom = new TIMCustomElem();
                custom.setData(String.valueOf(json.getString("data")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return custom;
            default:
                return null;
        }
    }

    static byte[] read(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static byte[] decode(String base64) {
        return base64 == null ? new byte[0] : Base64.decode(base64, Base64.NO_WRAP);
    }

    static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
