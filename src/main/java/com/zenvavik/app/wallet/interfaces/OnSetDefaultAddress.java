/*
 * Model-side callback for setting the default address; on success it echoes the chosen billing id
 * next to the reply.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.RemoveBillingAddress;

public interface OnSetDefaultAddress {
    void setDefaultAddressSuccess(RemoveBillingAddress removeBillingAddress, String billingId);

    void setDefaultAddressFailed();
}
