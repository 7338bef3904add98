/*
 * Model-side callback for removing an address; on success it echoes the removed billing id next to
 * the reply.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.RemoveBillingAddress;

public interface OnRemoveBillingAddress {
    void removeSuccess(RemoveBillingAddress removeBillingAddress, String billingId);

    void removeFailed();
}
