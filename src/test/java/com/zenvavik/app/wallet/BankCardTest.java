/*
 * Drives the wallet screens against the backend's wallet routes: from the me tab to the wallet
 * hub, listing and unbinding bank cards, binding a credit card to a chosen billing address, and
 * refusing bad card input. It relies on WalletScreens for signIn, call, type, back, waitForToast
 * and the ADDRESS form data. call sends form data to a route, and its JSON result is read. Data is
 * usually set up with direct route calls, then checked through the lists on screen and through the
 * backend.
 */
package com.zenvavik.app.wallet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.wallet.ui.BankCardActivity;
import com.zenvavik.app.wallet.ui.BindCreditCardActivity;
import com.zenvavik.app.wallet.ui.MyWalletActivity;
import com.zenvavik.app.wallet.ui.TradeRecordsActivity;
import com.zenvavik.backend.WalletRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet hub, the bank card list with unbinding, binding a credit card to the chosen address, and its refusals. */
public class BankCardTest extends WalletScreens {

    private static void pickExpiry(Activity form, int year, int month) {
        form.findViewById(R.id.layout_expire_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from zero, hence month - 1, so pickExpiry(form, 2031, 8) sets
        // month index 7. The day is fixed at 1 because only year and month are used.
        picker.updateDate(year, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close makes sure the chosen date is on the form before the
        // next step.
        waitUntil(() -> !picker.isShowing());
    }

    @Test
    public void meTabOpensTheWalletWithCardsAndTradeRecords() {
        signIn("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        waitUntil(() -> main.findViewById(R.id.layout_wallet) != null);
        main.findViewById(R.id.layout_wallet).performClick();
        Activity wallet = follow(main);
        assertTrue(wallet instanceof MyWalletActivity);
        wallet.findViewById(R.id.layout_my_bank_card).performClick();
        assertTrue(follow(wallet) instanceof BankCardActivity);
        wallet.findViewById(R.id.layout_transation).performClick();
        assertTrue(follow(wallet) instanceof TradeRecordsActivity);
    }

    @Test
    public void bankCardsListTheUsersCardsAndUnbindingRemovesOne() throws Exception {
        signIn("alice");
        // An address has to exist first, and both cards name billing ID B1.
        call("/wallet/addBillingAddress", ADDRESS);
        call("/wallet/bindBankCard", "billingId=B1&cardNo=4111111111111111&userName=Alice&expYear=2031&expMonth=08&cvv=123");
        call("/wallet/bindBankCard", "billingId=B1&cardNo=5500000000000004&userName=Alice&expYear=2032&expMonth=01&cvv=456");
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.rv_bankcards);
        // The list has one row more than there are cards: 3 rows for two cards, and 2 rows after
        // one is removed.
        waitUntil(() -> list.getChildCount() == 3);
        // Each card shows masked down to its last four digits, then its month, a slash and its
        // year, in the order the cards were bound. texts joins the shown texts with |.
        assertTrue(texts(list).startsWith("**** **** **** 1111 | 08 | / | 2031 | **** **** **** 0004 | 01 | / | 2032 | "));
        // Tapping a card opens a sheet whose first item removes that card.
        list.getChildAt(0).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_sheet_content)).getChildAt(0).performClick();
        waitForToast("Card removed");
        waitUntil(() -> list.getChildCount() == 2);
        assertFalse(texts(list).contains("1111"));
        // The backend now holds exactly one card, under methodsData.
        assertEquals(1, call("/wallet/getUserBankCards", "").getJSONArray("methodsData").size());
    }

    @Test
    public void aCardBoundToTheChosenAddressShowsInBankCards() throws Exception {
        signIn("alice");
        call("/wallet/addBillingAddress", ADDRESS);
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.rv_bankcards);
        waitUntil(() -> list.getAdapter() != null);
        cards.findViewById(R.id.tv_add_bank_card).performClick();
        Activity form = follow(cards);
        waitUntil(() -> ((ImageView) form.findViewById(R.id.iv_support_cards_cn)).getDrawable() != null);
        // The address book makes the only address the default, and the form shows it.
        form.findViewById(R.id.layout_select_address).performClick();
        // Opening the address book and coming straight back is enough for the form to show the
        // only address.
        follow(form);
        waitUntil(() -> form.findViewById(R.id.layout_user_address).getVisibility() == View.VISIBLE);
        assertEquals("Alice Liddell", ((TextView) form.findViewById(R.id.tv_customer)).getText().toString());
        // With a second address, the one chosen in the address book is the one the card is bound to.
        String second = call("/wallet/addBillingAddress", ADDRESS.replace("Alice+Liddell", "A+Liddell")).getString("billingId");
        form.findViewById(R.id.layout_select_address).performClick();
        Activity book = follow(form);
        RecyclerView addresses = book.findViewById(R.id.rv_account_address);
        waitUntil(() -> addresses.getChildCount() == 2);
        // Index 1 is the address added second, named A Liddell.
        addresses.getChildAt(1).performClick();
        back(book, form);
        assertEquals("A Liddell", ((TextView) form.findViewById(R.id.tv_customer)).getText().toString());
        type(form, R.id.et_credit_number, "4111111111111111");
        type(form, R.id.et_credit_name, "Alice Liddell");
        type(form, R.id.et_security, "123");
        pickExpiry(form, 2031, 8);
        form.findViewById(R.id.btn_confirm_bind).performClick();
        waitForToast("Card added");
        assertTrue(form.isFinishing());
        // The card is stored against the second address's billing ID, not the first one.
        assertEquals(second, WalletRoutes.of(backend).cardAddress(UserManager.getInstance().getUser().getUserId(), "4111111111111111"));
        back(form, cards);
        // Two rows again: one card plus the extra row.
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(texts(list).startsWith("**** **** **** 1111 | 08 | / | 2031 | "));
    }

    @Test
    public void malformedCardsAreRefusedWithTheReason() {
        signIn("alice");
        BindCreditCardActivity form = Robolectric.buildActivity(BindCreditCardActivity.class).setup().get();
        // The app's own check: no number, no request.
        form.findViewById(R.id.btn_confirm_bind).performClick();
        // This is checked with no wait, because an empty number is refused before any request.
        assertEquals("Invalid card number", ShadowToast.getTextOfLatestToast());
        // This number differs from the accepted one only in its last digit. The refusal comes back
        // from the server, hence waitForToast.
        type(form, R.id.et_credit_number, "4111111111111112");
        form.findViewById(R.id.btn_confirm_bind).performClick();
        waitForToast("The card number is not valid");
        type(form, R.id.et_credit_number, "4111111111111111");
        // An expiry that has already passed is refused by the server with its own reason.
        pickExpiry(form, 2020, 5);
        form.findViewById(R.id.btn_confirm_bind).performClick();
        waitForToast("The card has expired");
        pickExpiry(form, 2031, 8);
        // A two-digit security code is refused.
        type(form, R.id.et_security, "12");
        form.findViewById(R.id.btn_confirm_bind).performClick();
        waitForToast("The security code is not valid");
        type(form, R.id.et_security, "123");
        type(form, R.id.et_credit_name, "Alice Liddell");
        form.findViewById(R.id.btn_confirm_bind).performClick();
        // With the other fields now valid, only the billing address is missing, and the form shows
        // its no-address hint.
        waitForToast("Choose a billing address");
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_no_account_address).getVisibility());
        // None of the refusals closes the form.
        assertFalse(form.isFinishing());
    }
}
