// Stand-in for Tencent IM SDK's TIMLocationElem: a location part.
package com.tencent;

import com.alibaba.fastjson.JSONObject;

public class TIMLocationElem extends TIMElem {
    private String desc;
    private double latitude;
    private double longitude;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Location;
    }

    @Override
    JSONObject toJson() {
        return json().fluentPut("latitude", latitude).fluentPut("longitude", longitude).fluentPut("desc", desc);
    }
}
