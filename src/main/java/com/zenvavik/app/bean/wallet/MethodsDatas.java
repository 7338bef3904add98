/*
 * One saved card: cardId identifies it and cardInfo describes it. The expiry month and year are
 * separate strings, so leading zeros such as 07 survive. The two logo fields hold image data as
 * text and must be decoded before display; a null logo means none was given.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

/**
 * 银行卡 (the logos are Base64 images)
 */
public class MethodsDatas extends BaseBean {

    private String cardId;
    private String cardInfo;
    private String expMonth;
    private String expYear;
    private String bankLogo;
    private String cardTypeLogo;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getCardTypeLogo() {
        return cardTypeLogo;
    }

    public void setCardTypeLogo(String cardTypeLogo) {
        this.cardTypeLogo = cardTypeLogo;
    }
}
