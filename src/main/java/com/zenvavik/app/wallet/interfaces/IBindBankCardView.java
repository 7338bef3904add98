/*
 * View callbacks for binding a bank card: success with the bind result, failure, and toUserCards.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.BindCreditCard;

public interface IBindBankCardView {
    void bindBankCardSuccess(BindCreditCard card);
    void bindBankCardFailed();
    void toUserCards();
}
