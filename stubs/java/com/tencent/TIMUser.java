// Stand-in for Tencent IM SDK's TIMUser: the account that signs in; only the identifier matters here.
package com.tencent;

public class TIMUser {
    private String identifier;

    /** The stand-in has no account types. */
    public void setAccountType(String accountType) {
    }

    /** The stand-in has no third-party app ids. */
    public void setAppIdAt3rd(String appIdAt3rd) {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
