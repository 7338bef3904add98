/*
 * Shows the user's bank cards, lets the user unbind one, and opens BindCreditCardActivity to add
 * another. init requests the card list through one WalletPresenter, and getUserBankCardsSuccess
 * rebuilds the RecyclerView and shows either the list or the add-card text. Tapping a row stores
 * its position in pos and opens an action sheet. The sheet's single item sends the unbind request
 * through a second presenter while a loading dialog is up, and the success callback removes the
 * row at pos without refetching.
 */
package com.zenvavik.app.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.wallet.BankCardLogo;
import com.zenvavik.app.bean.wallet.MethodsDatas;
import com.zenvavik.app.bean.wallet.UnbindCard;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.wallet.WalletPresenter;
import com.zenvavik.app.wallet.adapter.CreditCardsAdapter;
import com.zenvavik.app.wallet.interfaces.BankItemClickListener;
import com.zenvavik.app.wallet.interfaces.IGetUserBankCardsView;
import com.zenvavik.app.wallet.interfaces.IUnbindBankCardView;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.ActionSheetDialog;
import com.zenvavik.lib.widget.BJLoadingDialog;

import java.util.List;

public class BankCardActivity extends BJBaseActivity implements IGetUserBankCardsView,
        BankItemClickListener, IUnbindBankCardView {
    private TextView tvAddBankCard;
    private RecyclerView rvBankCards;
    /**
     * Request code for BindCreditCardActivity; onActivityResult checks only the result code.
     */
    public static final int TO_BIND_BANK_CARD = 0;
    private WalletPresenter mGetUserPresenter;
    private WalletPresenter mUnbindPresenter;
    private CreditCardsAdapter adapter;
    private List<MethodsDatas> list;
    /**
     * Index of the last tapped row; unbindBankCardSuccess removes the row at this index, so it has
     * to still point at the card being unbound.
     */
    private int pos;
    /**
     * Loading dialog shown while an unbind request is open; either unbind callback cancels it.
     */
    private BJLoadingDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        dialog = new BJLoadingDialog(this, "", false);
        mGetUserPresenter = new WalletPresenter((IGetUserBankCardsView) this);
        mUnbindPresenter = new WalletPresenter((IUnbindBankCardView) this);
        TextView tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvBackTitle.setText(R.string.common_wallet);

        tvAddBankCard = (TextView) findViewById(R.id.tv_add_bank_card);
        rvBankCards = (RecyclerView) findViewById(R.id.rv_bankcards);

        tvAddBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BankCardActivity.this, BindCreditCardActivity.class);
                startActivityForResult(intent, TO_BIND_BANK_CARD);
            }
        });

        // The first card fetch starts once every view its callback touches has been bound.
        mGetUserPresenter.getUserBankCards();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the child screen reloads the card list.
        if (resultCode == 1) {
            mGetUserPresenter.getUserBankCards();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_bank_card;
    }

    @Override
    protected int setTitle() {
        return R.string.bank_card;
    }
    @Override
    public void getUserBankCardsSuccess(BankCardLogo bankCards) {
        list = bankCards.getMethodsData();
        setRecycleView();
        // A null or empty list hides the RecyclerView and shows only the add-card text, so the
        // user can still bind a first card.
        if (list != null && list.size() != 0) {
            tvAddBankCard.setVisibility(View.GONE);
            rvBankCards.setVisibility(View.VISIBLE);
        } else {
            rvBankCards.setVisibility(View.GONE);
            tvAddBankCard.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a new adapter on each fetch, with this activity as the row click listener.
     */
    private void setRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvBankCards.setLayoutManager(layoutManager);
        adapter = new CreditCardsAdapter(this);
        adapter.setList(list);
        adapter.setOnItemClickListener(this);
        rvBankCards.setAdapter(adapter);
    }

    @Override
    public void getUserBankCardsFailed(String err) {
        // The presenter's error string is shown to the user as it is.
        BJToast.show(this, err);
    }

    @Override
    public void onItemClick(View view, int position) {
        pos = position;
        // The card id is captured here so the sheet's click handler can send it later.
        showUnbindDialog(list.get(position).getCardId());
    }

    /**
     * Builds a one-item action sheet whose red item starts the unbind of cardId.
     */
    private void showUnbindDialog(final String cardId) {
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("\u89e3\u9664\u7ed1\u5b9a", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The loading dialog is shown after the request starts and is
                                // closed when the request returns.
                                mUnbindPresenter.unbindBankCard(cardId);
                                dialog.show();
                            }
                        }
                ).show();
    }

    @Override
    public void unbindBankCardSuccess(UnbindCard unbindCard) {
        // Both unbind callbacks cancel the loading dialog, so it closes whether the request
        // succeeds or fails.
        dialog.cancel();
        BJToast.show(this, R.string.unbind_card_success);
        // Updates the list locally instead of refetching: unbinding the card at position 2 of 4
        // leaves 3 rows, with the later one shifted up.
        list.remove(pos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void unbindBankCardFailed() {
        dialog.cancel();
        // On failure the list stays unchanged and pos keeps its old index.
        BJToast.show(this, R.string.failed);
    }
}
