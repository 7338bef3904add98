/*
 * View callbacks that receive the fetched billing addresses as a Wallet, or a failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.Wallet;

public interface IGetBillingAddressView {
    void getBillingAddressSuccess(Wallet wallet);

    void getBillingAddressFailed();
}
