// Stand-in for Tencent IM SDK's TIMImageElem: a picture part, sent from a file and received as a file URL.
package com.tencent;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/** The file's bytes travel in the message; every image size has the same URL. */
public class TIMImageElem extends TIMElem {
    private String path = "";
    String url;

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> images = new ArrayList<>();
        String image = url != null ? url : path.isEmpty() ? null : "file://" + path;
        if (image != null) {
            for (TIMImageType type : TIMImageType.values()) {
                images.add(new TIMImage(type, image));
            }
        }
        return images;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    @Override
    JSONObject toJson() throws IOException {
        return path.isEmpty() ? json().fluentPut("url", url) : json().fluentPut("data", encode(read(path)));
    }
}
