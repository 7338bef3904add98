/*
 * Model-side callback that delivers the fetched billing addresses as a Wallet, or reports a
 * failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.Wallet;

public interface OnGetBillingAddress {
    void getBillingAddressSuccess(Wallet wallet);

    void getBillingAddressFailed();
}
