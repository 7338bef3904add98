// Stand-in for Tencent IM SDK's TIMSoundElem: a voice part; a received one is written out by getSoundToFile.
package com.tencent;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import standin.BackendCall;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;
    String uuid = UUID.randomUUID().toString();
    /** The received voice; a sent one is read from its path. */
    byte[] data;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Nothing is downloaded, unlike the SDK: the bytes come from data or from the file at path,
     * and any IOException reaches callback.onError on the main thread as ERR_NETWORK.
     */
    public void getSoundToFile(final String file, final TIMCallBack callback) {
        BackendCall.background(TIMManager.TAG, () -> {
            try {
                TIMElem.write(new File(file), data != null ? data : read(path));
                BackendCall.onMain(callback::onSuccess);
            } catch (IOException e) {
                BackendCall.onMain(() -> callback.onError(TIMManager.ERR_NETWORK, String.valueOf(e)));
            }
        });
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    @Override
    JSONObject toJson() throws IOException {
        return json().fluentPut("uuid", uuid).fluentPut("duration", duration)
                .fluentPut("data", encode(data != null ? data : read(path)));
    }
}
