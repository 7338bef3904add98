/*
 * Model-side callback that delivers an unbind result, or reports a failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.UnbindCard;

public interface OnUnbindBankCard {
    void unbindSuccess(UnbindCard unbindCard);

    void unbindFailed();
}
