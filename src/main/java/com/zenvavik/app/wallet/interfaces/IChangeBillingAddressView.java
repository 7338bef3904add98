/*
 * View callbacks that report the result of a billing address edit, or its failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.RemoveBillingAddress;

public interface IChangeBillingAddressView {
    void changeAddressSuccess(RemoveBillingAddress address);

    void changeAddressFailed();
    void getNewAddress();
}
