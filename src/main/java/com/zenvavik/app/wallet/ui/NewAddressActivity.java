/*
 * Form for a billing address that works in add or edit mode, chosen by the int extra under
 * TO_NEW_ADDRESSES. Edit mode (TO_NEW_ADDRESS_NUMBER2) pre-fills the fields from launch extras and
 * saves through changeBillingAddress with the billing id from the TO_NEW_ADDRESS extra. Any other
 * mode checks the fields and saves through addBillingAddress. Both paths turn the displayed
 * country name into a country id by matching it against the country list fetched in init, so
 * nothing is sent until that fetch succeeds. The getNewAddress callback returns TO_ADDRESS to the
 * caller and closes the page.
 */
package com.zenvavik.app.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.wallet.DictData;
import com.zenvavik.app.bean.wallet.GetCountry;
import com.zenvavik.app.bean.wallet.RemoveBillingAddress;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.wallet.WalletPresenter;
import com.zenvavik.app.wallet.interfaces.IAddBillingAddressView;
import com.zenvavik.app.wallet.interfaces.IChangeBillingAddressView;
import com.zenvavik.app.wallet.interfaces.IGetCountryView;
import com.zenvavik.lib.utils.BJToast;

import java.util.ArrayList;
import java.util.List;

public class NewAddressActivity extends BJBaseActivity implements IAddBillingAddressView, IChangeBillingAddressView, IGetCountryView {
    /**
     * ============================================================================
     * 类描述：新增地址页面
     * ============================================================================
     */
    private EditText etYourName,etYourStreet,etYourNumber,etCity,etState,etPostCode;
    private TextView tvYourCountry;
    /**
     * Country names offered by the picker. The selected string is later matched against the
     * server's country names.
     */
    private ArrayList<String> country_select = new ArrayList<>();
    private WalletPresenter mPresenter,mEidtPresenter;
    private OptionsPickerView optionPick;
    /**
     * Countries from getCountrySuccess; null until that reply arrives.
     */
    private List<DictData> list;
    /**
     * The launch intent, kept to read the pre-fill extras and to return as result data.
     */
    private Intent intent;
    /**
     * Billing id to edit; null when the TO_NEW_ADDRESS extra is absent.
     */
    private String billigId;
    private int code;

    /**
     * Mode values for the TO_NEW_ADDRESSES extra. Only NUMBER2 changes behaviour here, so NUMBER1
     * acts as add mode.
     */
    public static final int TO_NEW_ADDRESS_NUMBER1 = 1;
    public static final int TO_NEW_ADDRESS_NUMBER2 = 2;
    /**
     * Default mode when the extra is absent. It is also the result code set by getNewAddress and
     * checked by BindCreditCardActivity.
     */
    public static final int TO_ADDRESS = 3;
    /**
     * Extra keys: TO_NEW_ADDRESS carries the billing id and TO_NEW_ADDRESSES carries the mode.
     */
    public static final String TO_NEW_ADDRESS = "to_new_address_edit";
    public static final String TO_NEW_ADDRESSES = "to_new_address_save";
    @Override
    protected int setLayout() {
        return R.layout.activity_new_address;
    }

    @Override
    protected int setTitle() {
        return R.string.new_account_address;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        billigId = intent.getStringExtra(NewAddressActivity.TO_NEW_ADDRESS);
        // The default TO_ADDRESS (3) means a launch without the mode extra behaves as add mode.
        code = intent.getIntExtra(TO_NEW_ADDRESSES,TO_ADDRESS);

        init();
    }

    private void init(){
        mPresenter = new WalletPresenter((IAddBillingAddressView) this);
        mEidtPresenter = new WalletPresenter((IChangeBillingAddressView) this);
        // Each presenter gets one view interface, and the cast picks the matching constructor
        // because this class implements three.
        WalletPresenter mGetPresenter = new WalletPresenter((IGetCountryView) this);
        View vNewAddress = findViewById(R.id.layout_new_address);
        TextView tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvAction1 = (TextView) mToolbar.findViewById(R.id.tv_action1);
        tvYourCountry = (TextView) findViewById(R.id.tv_your_country);
        View vCountry = findViewById(R.id.layout_country);
        etYourName = (EditText) findViewById(R.id.et_your_name);
        etYourStreet = (EditText) findViewById(R.id.et_your_street);
        etYourNumber = (EditText) findViewById(R.id.et_your_number);
        etCity = (EditText) findViewById(R.id.et_city);
        etState = (EditText) findViewById(R.id.et_state);
        etPostCode = (EditText) findViewById(R.id.et_post_code);
        // This fetch is asynchronous, so saving before it returns finds a null list and sends
        // nothing.
        mGetPresenter.getCountries();
        // Edit mode copies each field from the launch extras and turns the country text black to
        // mark it as a real value.
        if(code == TO_NEW_ADDRESS_NUMBER2){
            etYourName.setText(intent.getStringExtra("user_name"));
            etYourStreet.setText(intent.getStringExtra("street"));
            etYourNumber.setText(intent.getStringExtra("house_number"));
            etCity.setText(intent.getStringExtra("city"));
            etState.setText(intent.getStringExtra("state"));
            etPostCode.setText(intent.getStringExtra("post_code"));
            tvYourCountry.setText(intent.getStringExtra("country"));
            tvYourCountry.setTextColor(getResources().getColor(R.color.black));

        }
        tvBackTitle.setText(R.string.account_address);
        tvAction1.setText(R.string.save);
        tvAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddressRegular();
            }
        });

        // Two options: index 0 is the cn string and index 1 the us string, and options1 in the
        // listener indexes this list.
        country_select.add(getResources().getString(R.string.cn));
        country_select.add(getResources().getString(R.string.us));
        optionPick = new OptionsPickerView<>(this);
        optionPick.setPicker(country_select);
        optionPick.setCyclic(false);
        optionPick.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String country = country_select.get(options1);
                tvYourCountry.setText(country);
                tvYourCountry.setTextColor(getResources().getColor(R.color.black));
            }
        });
        vCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionPick.show();
                hideSoftInput();
            }
        });
        // Returning false lets the touch carry on to the layout while the keyboard is hidden.
        vNewAddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
    }
    private void hideSoftInput(){
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void addAddressRegular() {
        if(code == TO_NEW_ADDRESS_NUMBER2){
            // Edit mode skips the empty-field checks. Each list entry whose name equals the shown
            // country sends one change request, while no match or a null list sends nothing and
            // shows no message.
            for (int i = 0; list != null && i < list.size(); i++) {
                if(tvYourCountry.getText().toString().equals(list.get(i).getCountryName())){
                    mEidtPresenter.changeBillingAddress(billigId, etYourName.getText().toString(), etYourStreet.getText().toString(), etYourNumber.getText().toString(), etState.getText().toString(), etCity.getText().toString(), etPostCode.getText().toString(), list.get(i).getCountryId());
                }
            }

        }else{
            // Add mode checks name, street, city, state, post code and country in that order,
            // stopping at the first empty one with its own toast. House number may be empty.
            if(etYourName.getText().toString().equals("")){
                BJToast.show(NewAddressActivity.this,getResources().getString(R.string.empty_name));
                return;

            }
            if(etYourStreet.getText().toString().equals("")){
                BJToast.show(NewAddressActivity.this,getResources().getString(R.string.empty_street));
                return;

            }
            if(etCity.getText().toString().equals("")){
                BJToast.show(NewAddressActivity.this,getResources().getString(R.string.empty_city));
                return;

            }
            if(etState.getText().toString().equals("")){
                BJToast.show(NewAddressActivity.this,getResources().getString(R.string.empty_state));
                return;

            }
            if(etPostCode.getText().toString().equals("")){
                BJToast.show(NewAddressActivity.this,getResources().getString(R.string.empty_post_code));
                return;
            }
            // The country counts as missing while its text still equals the R.string.country
            // string.
            if(tvYourCountry.getText().toString().equals(getResources().getString(R.string.country))){
                BJToast.show(NewAddressActivity.this,getResources().getString(R.string.empty_country));
                return;
            }
            // The picker text must equal a server country name exactly for addBillingAddress to be
            // called with that country's id.
            for (int i = 0; list != null && i < list.size(); i++) {
                if(tvYourCountry.getText().toString().equals(list.get(i).getCountryName())){
                    mPresenter.addBillingAddress(etYourName.getText().toString(), etYourStreet.getText().toString(), etYourNumber.getText().toString(), etState.getText().toString(), etCity.getText().toString(), etPostCode.getText().toString(), list.get(i).getCountryId());
                }
            }

        }


    }



    @Override
    public void getCountrySuccess(GetCountry getCountry) {
        list = getCountry.getDictData();

    }

    @Override
    public void getCountryFailed() {

    }

    @Override
    public void getNewAddress() {
        // The result data is the launch intent with its original extras, not the fields typed
        // here.
        setResult(TO_ADDRESS,intent);
        finish();
    }

    @Override
    public void changeAddressSuccess(RemoveBillingAddress removeBillingAddress) {
        // Shows the server message; the page stays open.
        BJToast.show(NewAddressActivity.this,removeBillingAddress.getMsg());
    }

    @Override
    public void changeAddressFailed() {

    }

    @Override
    public void addBillingAddressSuccess() {
        // Shows a toast only; this method does not close the page.
        BJToast.show(NewAddressActivity.this, getResources().getString(R.string.address_add_success));
    }

    @Override
    public void addBillingAddressFailed() {
        BJToast.show(NewAddressActivity.this,getResources().getString(R.string.address_add_failed));
    }
}
