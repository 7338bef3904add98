/*
 * View callbacks that receive the supported bank card data, or a failure signal.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.SupportBankCards;

public interface IGetSupportBankCardsView {
    void getSupportBankCardsSuccess(SupportBankCards bankCards);

    void getSupportBankCardsFailed();
}
