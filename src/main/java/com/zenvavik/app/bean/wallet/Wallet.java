/*
 * Response bean with the same code, number and message fields as BankCardLogo. Its list is a
 * concrete ArrayList of MethodsData rather than a List of MethodsDatas.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

import java.util.ArrayList;

public class Wallet extends BaseBean{

    private String retCode;
    private String retNo;
    private String msg;
    /**
     * Typed as ArrayList, so the setter accepts only ArrayList instances, not other List kinds.
     */
    private ArrayList<MethodsData> methodsData;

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

    public ArrayList<MethodsData> getMethodsData() {
        return methodsData;
    }

    public void setMethodsData(ArrayList<MethodsData> methodsData) {
        this.methodsData = methodsData;
    }
}
