/*
 * Numbers a transaction result from 0 to 7. The fields are static but not final, so any code can
 * reassign them and they cannot be used as switch case labels.
 */
package com.zenvavik.app.bean.pay;

public class TransResultCode {
    public static int TRCDONE = 0; // 获取一次TRC
    public static int TRCPaymentDone = 1; // 交易成功
    public static int TRCPaymentCancel = 2; // 支付取消
    public static int TRCTransCancel = 3; // 交易取消
    public static int TRCPaymentFailure = 4; // 支付失败
    public static int TRCTransFailure = 5; // 交易失败
    public static int TRCTransOnWay = 6; // 网络异常，交易进行中
    public static int TRCTransUnKnown = 7; // 网络正常，交易状态未知（请联系易宝客服确认交易状态）
}
