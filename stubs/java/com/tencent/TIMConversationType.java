// Stand-in for Tencent IM SDK's TIMConversationType: one-to-one or group.
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
