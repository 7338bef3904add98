/*
 * Wallet menu page with two rows: one opens BankCardActivity and the other opens
 * TradeRecordsActivity. The toolbar back view closes the page.
 */
package com.zenvavik.app.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;

public class MyWalletActivity extends BJBaseActivity{
    /**
     * ============================================================================
     * 类描述：我的钱包页面
     * ============================================================================
     */
    private TextView tvBackTitle;
    private int fromKey;
    private View vMyBankCard,vTransation;
    @Override
    protected int setLayout() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected int setTitle() {
        return R.string.my_wallet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "from" int extra, which is 0 when absent.
        fromKey = getIntent().getIntExtra("from", 0);
        init();

    }

    private void init(){
        tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvBackTitle.setText(R.string.app_title_my);
        vMyBankCard = findViewById(R.id.layout_my_bank_card);
        vTransation = findViewById(R.id.layout_transation);
        // Each row starts its page without a request code, so no result comes back here.
        vMyBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击进入我的银行卡的页面
                Intent intent = new Intent(MyWalletActivity.this, BankCardActivity.class);
                startActivity(intent);

            }
        });
        vTransation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, TradeRecordsActivity.class);
                startActivity(intent);
            }
        });


        // vBack is inherited from BJBaseActivity; here it simply finishes this page.
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
