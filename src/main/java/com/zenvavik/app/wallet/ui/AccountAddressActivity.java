/*
 * Lists the user's billing addresses, lets the user add, delete or mark one as default, and
 * returns a tapped address to the screen that launched it. onCreate reads the stored default id,
 * then init wires three WalletPresenter instances (fetch, remove, set default) and requests the
 * list. getBillingAddressSuccess then builds the RecyclerView and swaps the empty layout for the
 * list. The default id lives in per-user SharedPreferences under the key "billingId", which the
 * fetch, remove and set-default callbacks all read or write, and a BillingAddressEvent is posted
 * after each remove or set-default. Tapping a row puts that address's fields into the launching
 * intent, sets the result and finishes.
 */
package com.zenvavik.app.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.wallet.BindCreditCard;
import com.zenvavik.app.bean.wallet.MethodsData;
import com.zenvavik.app.bean.wallet.RemoveBillingAddress;
import com.zenvavik.app.bean.wallet.Wallet;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.event.BillingAddressEvent;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.wallet.WalletPresenter;
import com.zenvavik.app.wallet.adapter.AddressAdapter;
import com.zenvavik.app.wallet.interfaces.BankItemClickListener;
import com.zenvavik.app.wallet.interfaces.IBindBankCardView;
import com.zenvavik.app.wallet.interfaces.IGetBillingAddressView;
import com.zenvavik.app.wallet.interfaces.IRemoveBillingAddressView;
import com.zenvavik.app.wallet.interfaces.ISetDefaultAddressView;
import com.zenvavik.lib.utils.BJToast;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountAddressActivity extends BJBaseActivity implements IGetBillingAddressView,
        IRemoveBillingAddressView, ISetDefaultAddressView, IBindBankCardView, BankItemClickListener {
    /**
     * vAccountAddress is the empty-state layout and vListAddress is the list layout; every place
     * that toggles them shows one and hides the other.
     */
    private View vAccountAddress, vListAddress;
    private RecyclerView rvAddress;
    private WalletPresenter mPresenter;
    public static final int TO_ACCOUNT_ADDRESS = 0;
    /**
     * Request code for NewAddressActivity; onActivityResult ignores request codes and reacts only
     * to the result code.
     */
    public static final int TO_ADDRESS = 2;
    /**
     * Used both as the result this screen returns with a chosen address and as the child result
     * code that triggers a reload.
     */
    public static final int TO_BANK_CARD = 3;
    /**
     * Address rows from the last fetch; the remove and set-default callbacks change this list in
     * place.
     */
    private ArrayList<MethodsData> list;
    /**
     * Value of the KEY_IS_DEFAULT extra that starts the screen on the list layout; any other
     * value, or no extra, starts on the empty layout.
     */
    public static String WORTH_LIST = "worth_list";
    public static String EMPTY_LIST = "empty_list";
    private AddressAdapter adapter;
    private WalletPresenter mRemovePresenter;
    private WalletPresenter mSetPresenter;
    /**
     * Default billing id as read from preferences, or the getString fallback when none is stored;
     * the callbacks compare row ids against it.
     */
    private String billinId;
    public static final String KEY_IS_DEFAULT = "isdefault";
    private SharedPreferences sharedPreferences;
    /**
     * The launching intent, reused in onItemClick to carry the chosen address back.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        String isEmpty = intent.getStringExtra(KEY_IS_DEFAULT);
        // Appending the user id gives each account its own preference file for its default
        // address.
        sharedPreferences = getSharedPreferences("default_address" + UserManager.getInstance().getUser().getUserId(), Context.MODE_PRIVATE);
        // Read before init() so the stored default is already in place when the fetch callback
        // compares rows against it.
        billinId = sharedPreferences.getString("billingId", "");
        init();
        // init() has bound both layouts by now; this extra only picks the starting layout, and
        // getBillingAddressSuccess may switch to the list once data arrives.
        if (WORTH_LIST.equals(isEmpty)) {
            vAccountAddress.setVisibility(View.GONE);
            vListAddress.setVisibility(View.VISIBLE);
        } else {
            vAccountAddress.setVisibility(View.VISIBLE);
            vListAddress.setVisibility(View.GONE);
        }
    }

    private void init() {
        // Each presenter is given this activity through a different view interface, so its
        // callbacks land on the matching methods below.
        mPresenter = new WalletPresenter((IGetBillingAddressView) this);
        mRemovePresenter = new WalletPresenter((IRemoveBillingAddressView) this);
        mSetPresenter = new WalletPresenter((ISetDefaultAddressView) this);
        TextView tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvBackTitle.setText(R.string.bind_credit_card);

        vAccountAddress = findViewById(R.id.layout_account_address);
        TextView tvNewAddress = (TextView) findViewById(R.id.tv_new_address);
        vListAddress = findViewById(R.id.layout_list_address);
        rvAddress = (RecyclerView) findViewById(R.id.rv_account_address);
        View vAddAddress = findViewById(R.id.layout_add_address);

        vAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddress();
            }
        });
        tvNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddress();
            }
        });
        // The fetch starts last, after every view that its callback touches has been bound.
        mPresenter.getBillingAddreses();
    }

    /**
     * Rereads the stored default id whenever a BillingAddressEvent is delivered; this is the only
     * place billinId is refreshed after onCreate.
     */
    @Subscribe
    public void getBillingAddress(BillingAddressEvent event) {
        billinId = sharedPreferences.getString("billingId", "");

    }

    private void toAddress() {
        Intent intent = new Intent(this, NewAddressActivity.class);
        startActivityForResult(intent, TO_ADDRESS);
    }

    /**
     * Creates a new layout manager and adapter on every successful fetch instead of updating the
     * existing adapter.
     */
    private void setRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAddress.setLayoutManager(layoutManager);
        // The adapter gets the remove and set-default presenters, so those requests start from the
        // rows and report back through this activity's callbacks.
        adapter = new AddressAdapter(this, mRemovePresenter, mSetPresenter);
        adapter.setList(list);
        adapter.setOnItemClickListener(this);
        rvAddress.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result equal to TO_BANK_CARD refetches the list, whatever request code
        // launched the child screen.
        if (resultCode == TO_BANK_CARD) {
            mPresenter.getBillingAddreses();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_account_address;
    }

    @Override
    protected int setTitle() {
        return R.string.account_address;
    }

    @Override
    public void getBillingAddressSuccess(Wallet wallet) {
        list = wallet.getMethodsData();
        setRecycleView();
        // Only a non-empty result switches to the list; an empty one leaves whichever layout
        // onCreate chose.
        if (list.size() != 0) {
            vAccountAddress.setVisibility(View.GONE);
            vListAddress.setVisibility(View.VISIBLE);
        }
        // A sole address becomes the default unless it already is. For example, with the stored id
        // empty and a single row "42", setDefaultAddress("42") is sent and "42" is saved at once,
        // before the server answers.
        if (list.size() == 1) {
            if (!billinId.equals(list.get(0).getBillingId())) {
                mSetPresenter.setDefaultAddress(list.get(0).getBillingId());
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("billingId", list.get(0).getBillingId());
                edit.apply();
            }
        }
    }

    @Override
    public void getBillingAddressFailed() {

    }

    @Override
    public void removeBillingAddressSuccess(RemoveBillingAddress removeaddress, String billingId) {
        BJToast.show(this, removeaddress.getMsg());
        // Drops the row whose id matches, clears the stored default if that row was the default,
        // and refreshes the adapter.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBillingId().equals(billingId)) {
                list.remove(i);
                if (billinId.equals(billingId)) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("billingId", "");
                    edit.apply();
                }
                adapter.notifyDataSetChanged();
            }
        }
        // Removing the last row falls back to the empty-state layout.
        if (list.size() == 0) {
            vAccountAddress.setVisibility(View.VISIBLE);
            vListAddress.setVisibility(View.GONE);
        }
        // Lets BillingAddressEvent subscribers reread the stored default after the removal.
        EventBus.getDefault().post(new BillingAddressEvent());

    }

    @Override
    public void removeBillingAddressFailed() {
    }

    @Override
    public void setDefaultAddressSuccess(RemoveBillingAddress removeBillingAddress, String billingId) {
        BJToast.show(this, removeBillingAddress.getMsg());
        // In one pass, clears isChoose on the row that matches the old default held in billinId,
        // then sets it on the newly chosen row and saves that id to preferences.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBillingId().equals(billinId)) {
                list.get(i).setIsChoose(false);
            }
            if (list.get(i).getBillingId().equals(billingId)) {
                list.get(i).setIsChoose(true);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("billingId", list.get(i).getBillingId());
                edit.apply();
            }
        }
        adapter.notifyDataSetChanged();
        // billinId still holds the old id until this event reaches the subscriber method above.
        EventBus.getDefault().post(new BillingAddressEvent());
    }

    @Override
    public void setDefaultAddressFailed() {
    }

    @Override
    public void toUserCards() {

    }

    @Override
    public void bindBankCardSuccess(BindCreditCard bindCreditCard) {
        // A successful bind only shows the server's message; the address list is not touched.
        BJToast.show(this, bindCreditCard.getMsg());
    }

    @Override
    public void bindBankCardFailed() {
    }

    /**
     * Returns the tapped address under fixed extra keys, including its billingId, with result code
     * TO_BANK_CARD, then closes this screen.
     */
    @Override
    public void onItemClick(View view, int position) {
        setResult(TO_BANK_CARD, intent);
        intent.putExtra("user_name", list.get(position).getUserName());
        intent.putExtra("street", list.get(position).getAddress1());
        intent.putExtra("house_number", list.get(position).getAddress2());
        intent.putExtra("city", list.get(position).getCity());
        intent.putExtra("state", list.get(position).getState());
        intent.putExtra("post_code", list.get(position).getZipcode());
        intent.putExtra("country", list.get(position).getCountryName());
        intent.putExtra("billingId", list.get(position).getBillingId());
        finish();
    }
}
