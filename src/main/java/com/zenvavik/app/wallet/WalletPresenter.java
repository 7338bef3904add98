/*
 * Connects wallet screens to WalletModel. Each public method forwards its arguments to the model
 * and, through an anonymous listener, routes the parsed result to one view interface. An instance
 * is built around a single view: the matching constructor stores it in its own field and builds a
 * WalletModel from the same object cast to Context, leaving every other view field null. Callers
 * therefore use only the methods whose view they passed in. Some success handlers then make a
 * follow-up call on the view, such as getNewAddress or toUserCards.
 */
package com.zenvavik.app.wallet;

import android.content.Context;

import com.zenvavik.app.bean.wallet.BankCardLogo;
import com.zenvavik.app.bean.wallet.BindCreditCard;
import com.zenvavik.app.bean.wallet.GetCountry;
import com.zenvavik.app.bean.wallet.RemoveBillingAddress;
import com.zenvavik.app.bean.wallet.SupportBankCards;
import com.zenvavik.app.bean.wallet.TradeRecords;
import com.zenvavik.app.bean.wallet.UnbindCard;
import com.zenvavik.app.bean.wallet.Wallet;
import com.zenvavik.app.wallet.interfaces.IAddBillingAddressView;
import com.zenvavik.app.wallet.interfaces.IBindBankCardView;
import com.zenvavik.app.wallet.interfaces.IChangeBillingAddressView;
import com.zenvavik.app.wallet.interfaces.IGetBillingAddressView;
import com.zenvavik.app.wallet.interfaces.IGetCountryView;
import com.zenvavik.app.wallet.interfaces.IGetSupportBankCardsView;
import com.zenvavik.app.wallet.interfaces.IGetUserBankCardsView;
import com.zenvavik.app.wallet.interfaces.IGetUserTradeRecordsView;
import com.zenvavik.app.wallet.interfaces.IRemoveBillingAddressView;
import com.zenvavik.app.wallet.interfaces.ISetDefaultAddressView;
import com.zenvavik.app.wallet.interfaces.IUnbindBankCardView;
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

public class WalletPresenter {

    /**
     * Assigned in every constructor, so each method below can delegate to it directly.
     */
    private IWalletModel walletModel;
    private Context mContext;
    /**
     * Only the field matching the constructor that was used is assigned. The others stay null for
     * the life of the instance.
     */
    private ISetDefaultAddressView setDefaultAddressView;
    private IGetBillingAddressView getBillingAddressView;
    private IAddBillingAddressView addBillingAddressView;
    private IBindBankCardView bindBankCardview;
    private IRemoveBillingAddressView removeBillingAddressView;
    private IChangeBillingAddressView changeBillingAddressView;
    private IGetCountryView getCountryView;
    private IUnbindBankCardView unbindBankCardView;
    private IGetSupportBankCardsView getSupportBankCardsView;
    private IGetUserBankCardsView getUserBankCardsView;
    private IGetUserTradeRecordsView getUserTradeRecordsView;
    /**
     * Each view constructor casts the view to Context. The view object must therefore also be a
     * Context, such as an Activity, or the cast throws ClassCastException before the model is
     * built.
     */
    public WalletPresenter(IAddBillingAddressView addBillingAddressView) {
        this.addBillingAddressView = addBillingAddressView;
        walletModel = new WalletModel((Context)addBillingAddressView);
    }

    public WalletPresenter(IBindBankCardView bindBankCardview) {
        this.bindBankCardview = bindBankCardview;
        walletModel = new WalletModel((Context)bindBankCardview);
    }

    public WalletPresenter(IGetBillingAddressView getBillingAddressView) {
        this.getBillingAddressView = getBillingAddressView;
        walletModel = new WalletModel((Context)getBillingAddressView);
    }

    /**
     * Builds only the model from the given Context and stores no view.
     */
    public WalletPresenter(Context context, int type) {
        walletModel = new WalletModel(context);
    }

    public WalletPresenter(IRemoveBillingAddressView removeBillingAddressView) {
        this.removeBillingAddressView = removeBillingAddressView;
        walletModel = new WalletModel((Context)removeBillingAddressView);
    }

    public WalletPresenter(IChangeBillingAddressView changeBillingAddressView) {
        this.changeBillingAddressView = changeBillingAddressView;
        walletModel = new WalletModel((Context)changeBillingAddressView);
    }

    public WalletPresenter(ISetDefaultAddressView setDefaultAddressView) {
        this.setDefaultAddressView = setDefaultAddressView;
        walletModel = new WalletModel((Context)setDefaultAddressView);
    }
    public WalletPresenter(IGetCountryView getCountryView) {
        this.getCountryView = getCountryView;
        walletModel = new WalletModel((Context)getCountryView);
    }
    public WalletPresenter(IGetUserBankCardsView getUserBankCardsView) {
        this.getUserBankCardsView = getUserBankCardsView;
        walletModel = new WalletModel((Context)getUserBankCardsView);
    }
    public WalletPresenter(IUnbindBankCardView unbindBankCardView) {
        this.unbindBankCardView = unbindBankCardView;
        walletModel = new WalletModel((Context)unbindBankCardView);
    }
    public WalletPresenter(IGetUserTradeRecordsView getUserTradeRecordsView) {
        this.getUserTradeRecordsView = getUserTradeRecordsView;
        walletModel = new WalletModel((Context)getUserTradeRecordsView);
    }
    public WalletPresenter(IGetSupportBankCardsView getSupportBankCardsView) {
        this.getSupportBankCardsView = getSupportBankCardsView;
        walletModel = new WalletModel((Context)getSupportBankCardsView);
    }
    public void addBillingAddress(String userName, String address1, String address2,
                                  String state, String city, String zipcode,
                                  String countryId){
        // On success the view is told first and then asked for the new address through
        // getNewAddress. On failure only addBillingAddressFailed runs.
        walletModel.addBillingAddress(userName, address1, address2,state,city,zipcode,countryId,
                new OnAddBillingAddress() {
            @Override
            public void addAddressSuccess() {
                addBillingAddressView.addBillingAddressSuccess();
                addBillingAddressView.getNewAddress();
            }

            @Override
            public void addAddressFailed() {
                addBillingAddressView.addBillingAddressFailed();
            }
        });
    }

    public void bindBankCard(String billingId, String cardNo, String userName,
                             String expYear, String expMonth, String cvv){
        walletModel.bindBankCard(billingId, cardNo, userName, expYear, expMonth, cvv, new OnBindBankCard() {
            @Override
            public void bindBankCardSuccess(BindCreditCard bindCreditCard) {
                // The view always receives the bean first, whatever its return code.
                bindBankCardview.bindBankCardSuccess(bindCreditCard);
                // Worked case: retCode "1" leads to bindBankCardSuccess followed by toUserCards,
                // while "0" or any other string stops after bindBankCardSuccess. The check is a
                // string equals, so "01" or " 1" does not match.
                if(bindCreditCard.getRetCode().equals("1")){
                    bindBankCardview.toUserCards();
                }
            }

            @Override
            public void bindBankCardFailed() {
                bindBankCardview.bindBankCardFailed();
            }
        });
    }
    public void getBillingAddreses(){
        // The Wallet bean passes straight through to the view with no changes.
        walletModel.getBillingAddreses(new OnGetBillingAddress() {
            @Override
            public void getBillingAddressSuccess(Wallet wallet) {
                getBillingAddressView.getBillingAddressSuccess(wallet);
            }

            @Override
            public void getBillingAddressFailed() {
                getBillingAddressView.getBillingAddressFailed();
            }
        });
    }
    public void removeBillingAddress(String billingId){
        // The billingId given to the view is the one the model captured from this request, so the
        // view receives the same id it asked to remove.
        walletModel.removeBillingAddress(billingId, new OnRemoveBillingAddress() {
            @Override
            public void removeSuccess(RemoveBillingAddress removeaddress,String billingId) {
                   removeBillingAddressView.removeBillingAddressSuccess(removeaddress,billingId);
            }

            @Override
            public void removeFailed() {

            }
        });
    }

    public void changeBillingAddress(String billingId, String userName, String address1,
                                     String address2,String state,String city,String zipcode,
                                     String countryId){
        // After changeAddressSuccess the view's getNewAddress runs, the same follow-up that
        // addBillingAddress uses.
        walletModel.changeBillingAddress(billingId, userName, address1, address2, state, city,
                zipcode, countryId, new OnChangeBillingAddress() {
            @Override
            public void changeSuccess(RemoveBillingAddress removeBillingAddress) {
                changeBillingAddressView.changeAddressSuccess(removeBillingAddress);
                changeBillingAddressView.getNewAddress();
            }

            @Override
            public void changeFailed() {

            }
        });
    }
    public void setDefaultAddress(String billingId){
        // The view receives both the reply bean and the billingId that the model echoes back from
        // the request.
        walletModel.setDefaultAddress(billingId,new OnSetDefaultAddress() {
            @Override
            public void setDefaultAddressSuccess(RemoveBillingAddress removeBillingAddress,String billingId) {
                setDefaultAddressView.setDefaultAddressSuccess(removeBillingAddress,billingId);
            }

            @Override
            public void setDefaultAddressFailed() {

            }
        });
    }
    public void getCountries(){
        // The GetCountry bean is handed to the view unchanged.
        walletModel.getCountries(new OnGetCountry() {
            @Override
            public void getCountrySuccess(GetCountry getCountry) {
                getCountryView.getCountrySuccess(getCountry);
            }

            @Override
            public void getCountryFailed() {

            }
        });
    }
    public void getUserBankCards(){
        // The message from the model's error handler reaches getUserBankCardsFailed unchanged.
        walletModel.getUserBankCards(new OnGetUserBankCards() {
            @Override
            public void getBankCardsSuccess(BankCardLogo bankCardLogo) {
                getUserBankCardsView.getUserBankCardsSuccess(bankCardLogo);
            }

            @Override
            public void getBankCardsFailed(String msg) {
                getUserBankCardsView.getUserBankCardsFailed(msg);
            }
        });
    }
    public void unbindBankCard(String cardId){
        // Both failure paths in the model end here in unbindBankCardFailed, so the view sees a
        // single failure signal.
        walletModel.unbindBankCard(cardId,new OnUnbindBankCard() {
            @Override
            public void unbindSuccess(UnbindCard unbindCard) {
                unbindBankCardView.unbindBankCardSuccess(unbindCard);
            }

            @Override
            public void unbindFailed() {
                unbindBankCardView.unbindBankCardFailed();
            }
        });
    }
    /**
     * The filter and paging strings go to the model untouched. This layer does no parsing,
     * defaulting or range checking of dates or page numbers.
     */
    public void getUserTradeRecords(String channelType, String transType, String beginTime, String endTime, String pageNo, String pageSize){
        walletModel.getUserTradeRecords(channelType, transType, beginTime, endTime, pageNo, pageSize, new OnGetUserTradeRecords() {
            @Override
            public void getTradeRecordsSuccess(TradeRecords tradeRecords) {
                getUserTradeRecordsView.getTradeSuccess(tradeRecords);
            }

            // The msg comes from onRequestFail or onRequestError.
            @Override
            public void getTradeRecordsFailed(String msg) {
                getUserTradeRecordsView.getTradeFailed(msg);
            }
        });
    }
    public void getSupportBankCards(){
        // The SupportBankCards bean passes straight through to the view.
        walletModel.getSupportBankCards(new OnGetSupportBankCards() {
            @Override
            public void getSupportBankCardsSuccess(SupportBankCards supportBankCards) {
                getSupportBankCardsView.getSupportBankCardsSuccess(supportBankCards);
            }

            @Override
            public void getSupportBankCardsFailed() {

            }
        });
    }
}
