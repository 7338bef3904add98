/*
 * Sends wallet requests to the shop API through the shared VolleyHttpClient instance and turns
 * each reply into a typed bean for a caller-supplied listener. Every public method follows one
 * pattern: copy its arguments into an insertion-ordered map, pass that map with the stored Context
 * to postSign or getSign, and then, inside an anonymous VolleyCallback, parse response.getData()
 * with fastjson and hand the bean to the listener. Results arrive through the callback, so each
 * method returns before its listener fires. The Context kept from construction is the only state,
 * and every request shares it.
 */
package com.zenvavik.app.wallet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.bean.wallet.BankCardLogo;
import com.zenvavik.app.bean.wallet.BindCreditCard;
import com.zenvavik.app.bean.wallet.GetCountry;
import com.zenvavik.app.bean.wallet.RemoveBillingAddress;
import com.zenvavik.app.bean.wallet.SupportBankCards;
import com.zenvavik.app.bean.wallet.TradeRecords;
import com.zenvavik.app.bean.wallet.UnbindCard;
import com.zenvavik.app.bean.wallet.Wallet;
import com.zenvavik.app.network.volley.VolleyCallback;
import com.zenvavik.app.network.volley.VolleyHttpClient;
import com.zenvavik.app.network.volley.VolleyResponse;
import com.zenvavik.app.wallet.interfaces.IWalletModel;
import com.zenvavik.app.wallet.interfaces.OnAddBillingAddress;
import com.zenvavik.app.wallet.interfaces.OnBindBankCard;
import com.zenvavik.app.wallet.interfaces.OnChangeBillingAddress;
import com.zenvavik.app.wallet.interfaces.OnGetBillingAddress;
import com.zenvavik.app.wallet.interfaces.OnGetCountry;
import com.zenvavik.app.wallet.interfaces.OnGetSupportBankCards;
import com.zenvavik.app.wallet.interfaces.OnGetUserBankCards;
import com.zenvavik.app.wallet.interfaces.OnGetUserTradeRecords;
import com.zenvavik.app.wallet.interfaces.OnRemoveBillingAddress;
import com.zenvavik.app.wallet.interfaces.OnSetDefaultAddress;
import com.zenvavik.app.wallet.interfaces.OnUnbindBankCard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds no per-request state. Each call builds its own parameter map and callback object, so one
 * instance can serve every wallet call made from its Context.
 */
public class WalletModel implements IWalletModel{
    /**
     * This Context is passed to every postSign and getSign call below. It is set once in the
     * constructor and never reassigned in this class.
     */
    private Context mContext;
    public WalletModel(Context context){
        mContext = context;
    }
    @Override
    public void addBillingAddress(String userName, String address1, String address2,
                                  String state, String city, String zipcode,
                                  String countryId, final OnAddBillingAddress addBilllingAddress) {
        // LinkedHashMap keeps the puts below in insertion order, so postSign receives userName,
        // address1, address2, state, city, zipcode, countryId in that sequence. Values are stored
        // exactly as given, and LinkedHashMap also accepts null values, so an empty optional field
        // such as address2 still produces an entry.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userName", userName);
        params.put("address1", address1);
        params.put("address2", address2);
        params.put("state", state);
        params.put("city", city);
        params.put("zipcode", zipcode);
        params.put("countryId", countryId);
        // The listener parameter is final so the anonymous callback can still reach it after this
        // method has returned.
        VolleyHttpClient.getInstance().postSign(mContext, "https://api.shop.example/wallet/addBillingAddress", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                // In every handler in this class, the base VolleyCallback handling runs before the
                // listener is called. Here the response body is not read, because
                // addAddressSuccess takes no argument.
                super.onRequestSuccess(response);
                addBilllingAddress.addAddressSuccess();
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                // A failed request reaches the listener as addAddressFailed, with no code or
                // message passed on.
                addBilllingAddress.addAddressFailed();
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
            }
        });
    }

    @Override
    public void bindBankCard(String billingId, String cardNo, String userName,
                             String expYear, String expMonth, String cvv, final OnBindBankCard bindBankCard) {
        // Same ordered-map pattern as addBillingAddress. The parameters go out in the order
        // billingId, cardNo, userName, expYear, expMonth, cvv, all as plain strings with no
        // formatting applied here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("billingId", billingId);
        params.put("cardNo", cardNo);
        params.put("userName", userName);
        params.put("expYear", expYear);
        params.put("expMonth", expMonth);
        params.put("cvv", cvv);
        VolleyHttpClient.getInstance().postSign(mContext, "https://api.shop.example/wallet/bindBankCard", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The data string is parsed into a BindCreditCard. WalletPresenter later reads
                // that bean's return code to decide whether to move on to the cards screen.
                BindCreditCard bindCreditCard = JSON.parseObject(response.getData(), BindCreditCard.class);
                bindBankCard.bindBankCardSuccess(bindCreditCard);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                // The fail path and the error path below both end in the same bindBankCardFailed
                // call, so the listener cannot tell which of the two occurred.
                bindBankCard.bindBankCardFailed();
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                bindBankCard.bindBankCardFailed();
            }
        });
    }

    @Override
    public void getBillingAddreses(final OnGetBillingAddress getBillingAddress) {
        // There are no parameters, so null is passed where the map would go, and the request
        // carries no fields of its own.
        VolleyHttpClient.getInstance().postSign(mContext, "https://api.shop.example/wallet/getBillingAddresses", null, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The whole reply is parsed as a single Wallet bean and passed to the listener
                // unchanged.
                Wallet wallet = JSON.parseObject(response.getData(), Wallet.class);
                getBillingAddress.getBillingAddressSuccess(wallet);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                getBillingAddress.getBillingAddressFailed();
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
            }
        });
    }

    @Override
    public void removeBillingAddress(final String billingId, final OnRemoveBillingAddress removeBillingAddress) {
        // The map holds a single billingId entry. The parameter is final so the success handler
        // below can hand it back to the listener.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("billingId",billingId);
        VolleyHttpClient.getInstance().postSign(mContext, "https://api.shop.example/wallet/removeBillingAddress", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // Two values reach removeSuccess: the parsed reply and the billingId captured from
                // this call. The id therefore comes from the request, not from the reply.
                RemoveBillingAddress removeaddress = JSON.parseObject(response.getData(), RemoveBillingAddress.class);
                removeBillingAddress.removeSuccess(removeaddress, billingId);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }

        });
    }

    @Override
    public void changeBillingAddress(String billingId, String userName, String address1,
                                     String address2, String state, String city, String zipcode,
                                     String countryId, final OnChangeBillingAddress changeBillingAddress) {

        // Same fields as addBillingAddress, with billingId added first. The insertion order is
        // billingId, userName, address1, address2, state, city, zipcode, countryId.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("billingId",billingId);
        params.put("userName",userName);
        params.put("address1",address1);
        params.put("address2",address2);
        params.put("state",state);
        params.put("city",city);
        params.put("zipcode",zipcode);
        params.put("countryId",countryId);
        VolleyHttpClient.getInstance().postSign(mContext, "https://api.shop.example/wallet/changeBillingAddress", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The reply is parsed with the RemoveBillingAddress bean, the same type that
                // removeBillingAddress and setDefaultAddress use for their replies.
                RemoveBillingAddress removeBillingAddress = JSON.parseObject(response.getData(), RemoveBillingAddress.class);
                changeBillingAddress.changeSuccess(removeBillingAddress);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }

        });
    }

    @Override
    public void setDefaultAddress(final String billingId, final OnSetDefaultAddress setDefaultAddress) {
        Map<String,String> params = new LinkedHashMap<>();
        // As in removeBillingAddress, billingId is final and captured by the callback, so
        // setDefaultAddressSuccess receives the id that was sent.
        params.put("billingId",billingId);
        VolleyHttpClient.getInstance().postSign(mContext, "https://api.shop.example/wallet/setDefaultAddress", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                RemoveBillingAddress removeBillingAddress = JSON.parseObject(response.getData(), RemoveBillingAddress.class);
                setDefaultAddress.setDefaultAddressSuccess(removeBillingAddress,billingId);

            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                // The fail path reports setDefaultAddressFailed with no code or message.
                setDefaultAddress.setDefaultAddressFailed();
            }
        });
    }

    @Override
    public void getCountries(final OnGetCountry getCountry) {
        // Like getBillingAddreses, this is a postSign call with a null map instead of parameters.
        VolleyHttpClient.getInstance().postSign(mContext, "https://api.shop.example/wallet/getCountries", null, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The country data is parsed as one GetCountry bean and passed to
                // getCountrySuccess.
                GetCountry Country = JSON.parseObject(response.getData(), GetCountry.class);
                getCountry.getCountrySuccess(Country);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
            }
        });
    }

    @Override
    public void getUserBankCards(final OnGetUserBankCards getUserBankCards) {
        // Uses getSign rather than postSign, again with null parameters. getSupportBankCards is
        // the only other method in this class that calls getSign.
        VolleyHttpClient.getInstance().getSign(mContext, "https://api.shop.example/wallet/getUserBankCards", null, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The card list reply is parsed as a BankCardLogo bean.
                BankCardLogo bankCardLogo = JSON.parseObject(response.getData(),BankCardLogo.class);
                getUserBankCards.getBankCardsSuccess(bankCardLogo);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                // The error handler forwards msg to getBankCardsFailed. This listener and
                // OnGetUserTradeRecords are the two here whose failure methods take the message
                // text.
                getUserBankCards.getBankCardsFailed(msg);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }

    @Override
    public void unbindBankCard(String cardId, final OnUnbindBankCard unbindBankCard) {
        Map<String,String> params = new LinkedHashMap<>();
        // The map holds one cardId entry. Unlike billingId in the address calls, cardId is not
        // final and is not passed back to the listener.
        params.put("cardId",cardId);
        VolleyHttpClient.getInstance().postSign(mContext, "https://api.shop.example/wallet/unbindBankCard", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The reply is parsed as an UnbindCard bean.
                UnbindCard unbindCard = JSON.parseObject(response.getData(), UnbindCard.class);
                unbindBankCard.unbindSuccess(unbindCard);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                // This fail path and the error path below both map to unbindFailed without
                // details.
                unbindBankCard.unbindFailed();
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                unbindBankCard.unbindFailed();
            }
        });
    }

    @Override
    public void getUserTradeRecords(String channelType, String transType, String beginTime,
                                    String endTime, String pageNo, String pageSize,
                                    final OnGetUserTradeRecords getUserTradeRecords) {
        // Filter and paging values are passed through as strings with no checking. For example,
        // pageNo "1" and pageSize "20" are sent exactly as those strings, in the order
        // channelType, transType, beginTime, endTime, pageNo, pageSize.
        Map<String,String> params = new LinkedHashMap<>();
        params.put("channelType",channelType);
        params.put("transType",transType);
        params.put("beginTime",beginTime);
        params.put("endTime",endTime);
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        VolleyHttpClient.getInstance().postSign(mContext, "https://api.shop.example/wallet/getUserTradeRecords", params, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The page of records is parsed as one TradeRecords bean.
                TradeRecords tradeRecords = JSON.parseObject(response.getData(), TradeRecords.class);
                getUserTradeRecords.getTradeRecordsSuccess(tradeRecords);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
                // The fail and error handlers both pass msg to getTradeRecordsFailed, so the view
                // gets text from whichever path ran.
                getUserTradeRecords.getTradeRecordsFailed(msg);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                getUserTradeRecords.getTradeRecordsFailed(msg);
            }
        });
    }

    @Override
    public void getSupportBankCards(final OnGetSupportBankCards getSupportBankCards) {
        // Like getUserBankCards, this is a getSign call with null parameters.
        VolleyHttpClient.getInstance().getSign(mContext, "https://api.shop.example/wallet/getSupportBankCards", null, new VolleyCallback() {
            @Override
            public void onRequestSuccess(VolleyResponse response) {
                super.onRequestSuccess(response);
                // The reply is parsed as a SupportBankCards bean and handed to
                // getSupportBankCardsSuccess.
                SupportBankCards supportBankCards = JSON.parseObject(response.getData(),SupportBankCards.class);
                getSupportBankCards.getSupportBankCardsSuccess(supportBankCards);
            }

            @Override
            public void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
            }

            @Override
            public void onRequestFail(int code, String msg) {
                super.onRequestFail(code, msg);
            }
        });
    }
}
