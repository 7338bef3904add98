/*
 * Model-side callback that delivers a bound card's result, or reports a failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.BindCreditCard;

public interface OnBindBankCard {
    void bindBankCardSuccess(BindCreditCard bindCreditCard);
    void bindBankCardFailed();

}
