/*
 * View callbacks for deleting a billing address; the success callback also carries the billing id
 * that was removed.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.RemoveBillingAddress;

public interface IRemoveBillingAddressView {
    void removeBillingAddressSuccess(RemoveBillingAddress removeBillingAddress, String billingId);

    void removeBillingAddressFailed();
}
