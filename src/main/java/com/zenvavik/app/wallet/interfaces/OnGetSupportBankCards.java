/*
 * Model-side callback that delivers the supported bank card data, or reports a failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.SupportBankCards;

public interface OnGetSupportBankCards {
    void getSupportBankCardsSuccess(SupportBankCards bankCards);

    void getSupportBankCardsFailed();
}
