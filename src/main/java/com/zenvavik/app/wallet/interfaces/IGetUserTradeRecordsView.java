/*
 * View callbacks that receive the user's trade records, or an error message on failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.TradeRecords;

public interface IGetUserTradeRecordsView {
    void getTradeSuccess(TradeRecords records);

    void getTradeFailed(String err);
}
