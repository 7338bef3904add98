/*
 * View callbacks that report a card unbind result, or its failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.UnbindCard;

public interface IUnbindBankCardView {
    void unbindBankCardSuccess(UnbindCard unbindCard);

    void unbindBankCardFailed();
}
