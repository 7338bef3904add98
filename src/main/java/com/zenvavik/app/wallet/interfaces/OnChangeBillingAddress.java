/*
 * Model-side callback that delivers the reply to an address edit, or reports a failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.RemoveBillingAddress;

public interface OnChangeBillingAddress {
    void changeSuccess(RemoveBillingAddress removeBillingAddress);

    void changeFailed();
}
