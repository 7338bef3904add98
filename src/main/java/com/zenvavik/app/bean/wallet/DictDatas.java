/*
 * One card-type entry with id, name, sequence, logo and flag fields. All of them are plain
 * strings, set and read without conversion. It is the element type of the dictData list in
 * SupportBankCards.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

//卡种类
public class DictDatas extends BaseBean {

    private String cardTypeId;
    private String cardTypeName;
    /**
     * Sequence values are strings, so comparing them as text puts "10" before "9" unless they are
     * parsed first.
     */
    private String cardTypeSeq;
    private String cardTypeLogo;
    private String ctSeq;
    /**
     * Kept as a string rather than a boolean, so any text is accepted and null means it was never
     * set.
     */
    private String isUser;

    public String getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(String cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getCardTypeSeq() {
        return cardTypeSeq;
    }

    public void setCardTypeSeq(String cardTypeSeq) {
        this.cardTypeSeq = cardTypeSeq;
    }

    public String getCardTypeLogo() {
        return cardTypeLogo;
    }

    public void setCardTypeLogo(String cardTypeLogo) {
        this.cardTypeLogo = cardTypeLogo;
    }

    public String getCtSeq() {
        return ctSeq;
    }

    public void setCtSeq(String ctSeq) {
        this.ctSeq = ctSeq;
    }

    public String getIsUser() {
        return isUser;
    }

    public void setIsUser(String isUser) {
        this.isUser = isUser;
    }
}
