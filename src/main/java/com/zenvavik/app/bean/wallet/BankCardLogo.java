/*
 * Response bean holding a return code, return number, message and a list of MethodsDatas items.
 * Each is set and read as given, with no checks.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

//背景图返回
public class BankCardLogo extends BaseBean{

    private String retCode;
    private String retNo;
    private String msg;
    /**
     * The setter keeps the list reference it was passed, so a null or empty list reaches callers
     * as it came.
     */
    private List<MethodsDatas> methodsData;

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

    public List<MethodsDatas> getMethodsData() {
        return methodsData;
    }

    public void setMethodsData(List<MethodsDatas> methodsData) {
        this.methodsData = methodsData;
    }
}
