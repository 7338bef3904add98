// Stand-in for Tencent IM SDK's TIMElemType: the kinds of message parts.
package com.tencent;

public enum TIMElemType {
    Text, Image, Sound, Location, Custom, Video
}
