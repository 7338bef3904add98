/*
 * Model-side callback that delivers trade records, or an error string on failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.TradeRecords;

public interface OnGetUserTradeRecords {
    void getTradeRecordsSuccess(TradeRecords tradeRecords);

    void getTradeRecordsFailed(String err);
}
