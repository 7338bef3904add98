/*
 * View callbacks for choosing the default address; the success callback also carries the chosen
 * billing id.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.RemoveBillingAddress;

public interface ISetDefaultAddressView {
    void setDefaultAddressSuccess(RemoveBillingAddress removeBillingAddress, String billingId);

    void setDefaultAddressFailed();
}
