/*
 * Model-side callback for adding a billing address; neither outcome carries a payload.
 */
package com.zenvavik.app.wallet.interfaces;

public interface OnAddBillingAddress {
    void addAddressSuccess();

    void addAddressFailed();
}
