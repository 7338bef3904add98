/*
 * Collects a credit card number, holder name, security code, expiry year and month and a billing
 * address, then hands them to WalletPresenter to bind the card. On start it reads the current
 * user's saved billing id from SharedPreferences and fires two requests. One loads billing
 * addresses, whose reply fills the address block; the other loads supported card types, whose
 * logos fill the five icon views. The address row opens AccountAddressActivity for a result, and
 * either onActivityResult or a BillingAddressEvent can replace billId. The confirm button checks
 * only the card number format before sending, and the presenter callbacks close the loading dialog
 * and toast the outcome.
 */
package com.zenvavik.app.wallet.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.wallet.BindCreditCard;
import com.zenvavik.app.bean.wallet.DictDatas;
import com.zenvavik.app.bean.wallet.MethodsData;
import com.zenvavik.app.bean.wallet.SupportBankCards;
import com.zenvavik.app.bean.wallet.Wallet;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.event.BillingAddressEvent;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.wallet.WalletPresenter;
import com.zenvavik.app.wallet.interfaces.IBindBankCardView;
import com.zenvavik.app.wallet.interfaces.IGetBillingAddressView;
import com.zenvavik.app.wallet.interfaces.IGetSupportBankCardsView;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.BJUtils;
import com.zenvavik.lib.widget.BJLoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

public class BindCreditCardActivity extends BJBaseActivity implements IBindBankCardView,IGetBillingAddressView,IGetSupportBankCardsView{
    /**
     * 绑定信用卡的页面
     */

    private EditText etCreditNumber,etCreditName,etSecurity;
    private TextView tvExpireYear,tvExpireMonth,tvExpireCenter,tvAccountAddress,tvCustomer,tvUserDetail;
    /**
     * Two presenters are kept because each is built for one view interface: mPresenter sends the
     * bind request, and mBinllingPresenter loads billing addresses and is reused by
     * getBillingAddress.
     */
    private WalletPresenter mPresenter,mBinllingPresenter;
    private View vUserAddress;
    /**
     * Billing methods from the latest address fetch. It stays null until that reply arrives, and
     * it decides the isdefault extra sent to AccountAddressActivity.
     */
    private List<MethodsData> list;
    private BJLoadingDialog dialog;

    /**
     * Result code handed to the caller by toUserCards.
     */
    public static final int TO_BANK_CARD = 1;
    private TimePickerView pvTime;
    /**
     * Billing id sent with the bind request. It is an empty string when none is saved, and an
     * empty id keeps the address block hidden.
     */
    private String billId;
    private SharedPreferences sharedPreferences;
    /**
     * Logo views in fixed order: visa, master, american, discover, cn. Entry i of the
     * supported-card reply is drawn into icons.get(i).
     */
    private ArrayList<ImageView> icons;


    @Override
    protected int setLayout() {
        return R.layout.activity_bind_credit_card;
    }

    @Override
    protected int setTitle() {
        return R.string.bind_credit_card;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences file is per user, named "default_address" plus the user id, so one
        // user's saved billing id is not read for another. init reads from it, so this assignment
        // must come first.
        sharedPreferences = getSharedPreferences("default_address" + UserManager.getInstance().getUser().getUserId(), MODE_PRIVATE);
        init();

    }

    private void init(){
        dialog = new BJLoadingDialog(this,"",false);
        billId = sharedPreferences.getString("billingId","");
        // The cast picks the WalletPresenter constructor for that interface, since this activity
        // implements all three.
        mPresenter = new WalletPresenter((IBindBankCardView) this);
        mBinllingPresenter = new WalletPresenter((IGetBillingAddressView) this);
        // Both fetches are asynchronous; their results arrive in getBillingAddressSuccess and
        // getSupportBankCardsSuccess.
        mBinllingPresenter.getBillingAddreses();
        WalletPresenter mSupportPresenter = new WalletPresenter((IGetSupportBankCardsView) this);
        mSupportPresenter.getSupportBankCards();

        TextView tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvBackTitle.setText(R.string.bank_card);
        View vExpireDate = findViewById(R.id.layout_expire_date);
        etCreditNumber = (EditText) findViewById(R.id.et_credit_number);
        etCreditName = (EditText) findViewById(R.id.et_credit_name);
        etSecurity = (EditText) findViewById(R.id.et_security);
        Button btnConfirmBind = (Button) findViewById(R.id.btn_confirm_bind);
        View vSelectAddress = findViewById(R.id.layout_select_address);
        vUserAddress = findViewById(R.id.layout_user_address);
        tvExpireYear = (TextView) findViewById(R.id.tv_expire_year);
        tvExpireMonth = (TextView) findViewById(R.id.tv_expire_month);
        tvExpireCenter = (TextView) findViewById(R.id.tv_expire_center);
        tvAccountAddress = (TextView) findViewById(R.id.tv_no_account_address);
        tvCustomer = (TextView) findViewById(R.id.tv_customer);
        tvUserDetail = (TextView) findViewById(R.id.tv_user_detail);
        icons = new ArrayList<>();
        ImageView ivSupportVisa = (ImageView) findViewById(R.id.iv_support_cards_visa);
        ImageView ivSupportMaster = (ImageView) findViewById(R.id.iv_support_cards_master);
        ImageView ivSupportAmerican = (ImageView) findViewById(R.id.iv_support_cards_american);
        ImageView ivSupportDiscover = (ImageView) findViewById(R.id.iv_support_cards_discover);
        ImageView ivSupportCn = (ImageView) findViewById(R.id.iv_support_cards_cn);
        icons.add(ivSupportVisa);
        icons.add(ivSupportMaster);
        icons.add(ivSupportAmerican);
        icons.add(ivSupportDiscover);
        icons.add(ivSupportCn);
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        Calendar calendar = Calendar.getInstance();
        // The year range spans twenty years either side of the current year, and the picker opens
        // on today.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Year and month go into separate views with "/" between them, and their text is
                // what bindBankCard sends.
                tvExpireYear.setText(getYear(date));
                tvExpireCenter.setText("/");
                tvExpireMonth.setText(getMonth(date));
            }
        });
        vExpireDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });
        vSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindCreditCardActivity.this, AccountAddressActivity.class);
                // Before the address fetch returns, list is null and the page is opened as
                // EMPTY_LIST, the same as for an empty reply.
                if(list == null){
                    intent.putExtra("isdefault", AccountAddressActivity.EMPTY_LIST);
                }else{
                    if(list.size() == 0){
                        intent.putExtra("isdefault", AccountAddressActivity.EMPTY_LIST);
                    }else{
                        intent.putExtra("isdefault",AccountAddressActivity.WORTH_LIST);
                    }
                }


                // Request code 0; onActivityResult ignores it and switches on the result code
                // instead.
                startActivityForResult(intent, 0);
                //连接到account_address
            }
        });
        btnConfirmBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the number is validated. Name, security code, expiry and billId are sent as
                // they stand, even when empty.
                Boolean isCorrect = checkCreditNumber(etCreditNumber.getText().toString());
                if(isCorrect){
                    mPresenter.bindBankCard(billId, etCreditNumber.getText().toString(),
                            etCreditName.getText().toString(), tvExpireYear.getText().toString(), tvExpireMonth.getText().toString(), etSecurity.getText().toString());
                    // The dialog is shown after the request is sent. bindBankCardSuccess and
                    // bindBankCardFailed both cancel it.
                    dialog.show();
                }else{
                    BJToast.show(BindCreditCardActivity.this,getResources().getString(R.string.wrong_credit_card_number));
                }


            }
        });
        findViewById(R.id.sv_bind_credit_card).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                // Returning false lets the scroll view and the expiry row still handle the touch,
                // so the keyboard hides and a click still opens the picker.
                return false;
            }
        });
        vExpireDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code NewAddressActivity.TO_ADDRESS (3) is handled; its extras replace
        // billId, the displayed name and the comma-joined address. Any other result, or null data,
        // leaves the form as it was.
        switch (resultCode){
            case NewAddressActivity.TO_ADDRESS:
                if(data != null){
                    billId = data.getStringExtra("billingId");
                    tvCustomer.setText(data.getStringExtra("user_name"));
                    tvUserDetail.setText(BJUtils.formatParams(data.getStringExtra("street"),",",
                            data.getStringExtra("house_number"),",",data.getStringExtra("city"),",",
                            data.getStringExtra("state"),",",data.getStringExtra("post_code"),",",
                            data.getStringExtra("country")));

                }


                break;
        }
    }

    @Subscribe
    public void getBillingAddress(BillingAddressEvent event){
        // Re-reads the saved billing id before refetching, so the visibility test in
        // getBillingAddressSuccess uses the new id.
        billId = sharedPreferences.getString("billingId","");
        mBinllingPresenter.getBillingAddreses();
    }

    @Override
    public void toUserCards() {
        Intent intent = new Intent();
        // Hands TO_BANK_CARD (1) back to the caller with an empty Intent, then closes the page.
        setResult(TO_BANK_CARD,intent);
        finish();
    }

    @Override
    public void bindBankCardSuccess(BindCreditCard bindCreditCard) {
        dialog.cancel();
        // Return code "1" means the card was bound; any other code shows the server message. The
        // page stays open either way.
        if(bindCreditCard.getRetCode().equals("1")){
            BJToast.show(BindCreditCardActivity.this,R.string.bind_card_success);
        }else{
            BJToast.show(BindCreditCardActivity.this,bindCreditCard.getMsg());
        }
    }

    @Override
    public void bindBankCardFailed() {
        dialog.cancel();
    }

    @Override
    public void getBillingAddressSuccess(Wallet wallet) {
        list = wallet.getMethodsData();
        // The address block shows only when a billing id is saved and the list is non-null, and
        // the "no address" text shows in every other case. Example: billId "" gives GONE for the
        // block and VISIBLE for the text.
        vUserAddress.setVisibility(!billId.equals("") && list != null?View.VISIBLE:View.GONE);
        tvAccountAddress.setVisibility(!billId.equals("") && list != null?View.GONE:View.VISIBLE);
        if(!billId.equals("") && list != null){
            // Fills the name and address from each entry whose billing id equals billId. With no
            // match, the block stays visible with its earlier text.
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getBillingId().equals(billId)){
                    tvCustomer.setText(list.get(i).getUserName());
                    tvUserDetail.setText(BJUtils.formatParams(list.get(i).getAddress1(),",",list.get(i).getAddress2(),",",list.get(i).getCity(),",",list.get(i).getState(),",",list.get(i).getZipcode(),",",list.get(i).getCountryName()));
                }
            }
        }
    }

    @Override
    public void getBillingAddressFailed() {

    }

    @Override
    public void getSupportBankCardsSuccess(SupportBankCards supportBankCards) {
        List<DictDatas> mList = supportBankCards.getDictData();

        for (int i = 0; i < mList.size(); i++) {
            String typeLogo = mList.get(i).getCardTypeLogo();
            // This check sits inside the loop, so a reply with more than five logos returns on the
            // first pass and no icon changes. With five or fewer, entry i fills icon i and any
            // remaining icons keep their image.
            if(mList.size() > icons.size()){
                return;
            }
            icons.get(i).setImageBitmap(BJUtils.createBitmapFromBase64(typeLogo));

        }

    }

    @Override
    public void getSupportBankCardsFailed() {

    }

    private void hideSoftInput(){
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    private static boolean checkCreditNumber(String number){
        // matches() needs the whole string to be 14 to 16 ASCII digits. "4111111111111111" passes,
        // while a 13-digit number or one with spaces or dashes fails.
        String check = "[0-9]{14,16}";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(number);
        boolean flag = matcher.matches();
        return flag;
    }

    public static String getYear(Date date){
        // Returns the picked date's four-digit year, formatted in the default locale.
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.getDefault());
        String result = year.format(date);
        return result;
    }

    public static String getMonth(Date date){
        // Returns the month as two zero-padded digits, so March gives "03".
        SimpleDateFormat month = new SimpleDateFormat("MM", Locale.getDefault());
        String result = month.format(date);
        return result;
    }
}
