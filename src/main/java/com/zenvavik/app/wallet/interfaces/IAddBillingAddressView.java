/*
 * View callbacks for adding a billing address: success, failure, and getNewAddress.
 */
package com.zenvavik.app.wallet.interfaces;

public interface IAddBillingAddressView {
    void addBillingAddressSuccess();

    void addBillingAddressFailed();
    void getNewAddress();
}
