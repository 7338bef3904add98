/*
 * Model-side callback that delivers the user's cards, or an error string.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.BankCardLogo;

public interface OnGetUserBankCards {
    void getBankCardsSuccess(BankCardLogo cardLogo);

    void getBankCardsFailed(String err);
}
