/*
 * Callback that a list adapter fires with the clicked row's view and its position.
 */
package com.zenvavik.app.wallet.interfaces;

import android.view.View;

public interface BankItemClickListener {
    void onItemClick(View view, int position);
}
