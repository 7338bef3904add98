/*
 * View callbacks that receive the user's bank cards, or a failure message string.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.BankCardLogo;

public interface IGetUserBankCardsView {
    void getUserBankCardsSuccess(BankCardLogo bankCards);

    void getUserBankCardsFailed(String err);
}
