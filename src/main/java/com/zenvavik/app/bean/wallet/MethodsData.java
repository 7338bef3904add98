/*
 * One billing address: an id, the holder name, two address lines, city, state, zip code and
 * country name, all strings. isChoose is not part of the address. It marks which entry of a list
 * is selected, so to keep a single selection, clear it on the others when one is chosen. The
 * getter is getIsChoose rather than isChoose, so bean tools see a property named isChoose.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

/**
 * 账单地址 (isChoose is set by the client)
 */
public class MethodsData extends BaseBean {

    /**
     * Identifies this address; compare it with equals, not ==.
     */
    private String billingId;
    private String userName;
    private String address1;
    private String address2;
    private String city;
    /**
     * The region of the address as text, unrelated to the int state in UpdateInfo.
     */
    private String state;
    private String zipcode;
    private String countryName;
    private boolean isChoose;

    public String getBillingId() {
        return billingId;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public boolean getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
