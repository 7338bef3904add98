/*
 * Declares the wallet data operations: country lookup, billing address add, fetch, remove, edit
 * and set-default, card listing, bind and unbind, and trade record queries. Every method is void
 * and takes a listener as its last parameter, so results come back only through that listener's
 * success or failure method and never as a return value. Most failure methods carry nothing, while
 * the user-card and trade-record listeners pass an error string.
 */
package com.zenvavik.app.wallet.interfaces;

public interface IWalletModel {
    void getCountries(OnGetCountry listener);

    void addBillingAddress(String userName, String street, String houseNumber, String city,
                           String state, String postCode, String country, OnAddBillingAddress listener);

    void getBillingAddreses(OnGetBillingAddress listener);

    void removeBillingAddress(String billingId, OnRemoveBillingAddress listener);

    /**
     * Takes the same address fields as addBillingAddress, plus the id of the address being
     * changed.
     */
    void changeBillingAddress(String billingId, String userName, String street, String houseNumber,
                              String city, String state, String postCode, String country, OnChangeBillingAddress listener);

    void setDefaultAddress(String billingId, OnSetDefaultAddress listener);

    void getSupportBankCards(OnGetSupportBankCards listener);

    void getUserBankCards(OnGetUserBankCards listener);

    void bindBankCard(String cardNumberEncrypted, String cardHolderEncrypted, String idNumberEncrypted,
                      String phoneEncrypted, String cvvEncrypted, String expiredDateEncrypted, OnBindBankCard listener);

    void unbindBankCard(String cardId, OnUnbindBankCard listener);

    /**
     * Dates, page index, page size and the type and pay-kind filters are all passed as strings, so
     * any parsing happens on the implementing side.
     */
    void getUserTradeRecords(String startDate, String endDate, String pageIndex, String pageSize,
                             String types, String payKinds,
                             OnGetUserTradeRecords listener);
}
