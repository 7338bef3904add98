// Stand-in for Tencent IM SDK's TIMOfflinePushSettings (there is no push service; see TIMManager).
package com.tencent;

public class TIMOfflinePushSettings {

    /**
     * Empty body, so the setting is dropped; the SDK's TIMOfflinePushSettings keeps whether
     * offline push is on.
     */
    public void setEnabled(boolean enabled) {
    }
}
