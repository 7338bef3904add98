// Stand-in for Tencent IM SDK's TIMImageType: the sizes of a picture part.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
