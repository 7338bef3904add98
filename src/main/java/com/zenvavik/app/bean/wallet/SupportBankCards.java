/*
 * Response bean with a return code, return number, message and a list of DictDatas card types. Its
 * fields mirror BankCardLogo, except that the list holds DictDatas.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

//通过银行代码查询对应的银行支持卡类型
public class SupportBankCards  extends BaseBean{

    private String retCode;
    private String retNo;
    private String msg;
    /**
     * This is null when the setter was never called, so code that iterates it needs a null check.
     */
    private List<DictDatas> dictData;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetNo() {
        return retNo;
    }

    public void setRetNo(String retNo) {
        this.retNo = retNo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DictDatas> getDictData() {
        return dictData;
    }

    public void setDictData(List<DictDatas> dictData) {
        this.dictData = dictData;
    }
}
