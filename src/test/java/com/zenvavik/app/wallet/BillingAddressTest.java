/*
 * Drives the card form's billing address book through Robolectric screens, the way a person would.
 * Clicks open each screen, follow picks up the screen the click started, and back hands a finished
 * screen's result to the screen below it. The first test adds an address through the address
 * screen, edits it and chooses it, checking the list rows and the address text on the card form.
 * The second seeds two addresses through the wallet API, makes the second the default and removes
 * it, then checks the card form, the list and the backend. Each test calls signIn first, because
 * call sends the access token of the user that signIn sets.
 */
package com.zenvavik.app.wallet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.wallet.ui.BindCreditCardActivity;
import com.zenvavik.app.wallet.ui.NewAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The billing address book of the card form: add, default, edit, choose, remove. */
public class BillingAddressTest extends WalletScreens {

    /** The address book, opened from the card form as a person does. */
    private static Activity addressBook(Activity form) {
        // A click on the card form's address row opens the book, and follow returns the screen
        // that the click started.
        form.findViewById(R.id.layout_select_address).performClick();
        return follow(form);
    }

    /** Waits for the countries the address screen asked the stand-in for. */
    private static void waitForCountries(NewAddressActivity screen) throws Exception {
        // The country list is read by reflection from NewAddressActivity's private field list, so
        // renaming that field fails here at run time with NoSuchFieldException, not at compile
        // time.
        Field countries = NewAddressActivity.class.getDeclaredField("list");
        countries.setAccessible(true);
        waitUntil(() -> {
            try {
                return countries.get(screen) != null;
            } catch (IllegalAccessException e) {
                // This is not expected once setAccessible has succeeded; it is wrapped as
                // unchecked so that the condition lambda need not declare it.
                throw new IllegalStateException(e);
            }
        });
    }

    private static String shownAddress(Activity form) {
        return ((TextView) form.findViewById(R.id.tv_user_detail)).getText().toString();
    }

    @Test
    public void anAddressAddedAndEditedGoesBackToTheCardForm() throws Exception {
        signIn("alice");
        Activity form = Robolectric.buildActivity(BindCreditCardActivity.class).setup().get();
        Activity book = addressBook(form);
        book.findViewById(R.id.tv_new_address).performClick();
        NewAddressActivity add = (NewAddressActivity) follow(book);
        type(add, R.id.et_your_name, "Alice Liddell");
        type(add, R.id.et_your_street, "Main Street");
        type(add, R.id.et_your_number, "12");
        type(add, R.id.et_city, "Springfield");
        type(add, R.id.et_state, "Illinois");
        type(add, R.id.et_post_code, "62701");
        add.findViewById(R.id.layout_country).performClick();
        // Picks the second row of the country dialog that the click opened; the address asserted
        // below ends in United States.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForCountries(add);
        add.findViewById(R.id.tv_action1).performClick();
        waitUntil(add::isFinishing);
        waitForToast("Address added");
        // The add screen's result goes to the address book, which then holds the one row edited
        // below.
        back(add, book);
        // The only address becomes the default, and the card form shows it.
        waitUntil(() -> form.findViewById(R.id.layout_user_address).getVisibility() == View.VISIBLE);
        // The typed fields are joined by commas with no spaces, with the chosen country last: Main
        // Street, 12, Springfield, Illinois, 62701, United States.
        assertEquals("Main Street,12,Springfield,Illinois,62701,United States", shownAddress(form));

        RecyclerView rows = book.findViewById(R.id.rv_account_address);
        // Row 0 is the address just added, the only row in the list.
        rows.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        NewAddressActivity edit = (NewAddressActivity) follow(book);
        // The edit screen opens already filled with the saved fields.
        assertEquals("Springfield", ((TextView) edit.findViewById(R.id.et_city)).getText().toString());
        type(edit, R.id.et_city, "Chicago");
        waitForCountries(edit);
        edit.findViewById(R.id.tv_action1).performClick();
        waitUntil(edit::isFinishing);
        waitForToast("Address changed");
        back(edit, book);
        // The row's text shows the edit only after the edit screen's result has reached the book.
        waitUntil(() -> texts(rows).contains("Main Street,12,Chicago,Illinois,62701,United States"));
        // Choosing the row hands it back to the card form.
        rows.getChildAt(0).performClick();
        // The result that the row click set on the book is handed to the card form.
        back(book, form);
        assertEquals("Main Street,12,Chicago,Illinois,62701,United States", shownAddress(form));
    }

    @Test
    public void removingTheDefaultAddressLeavesTheCardFormWithoutOne() throws Exception {
        signIn("alice");
        // Both addresses are seeded before any screen opens, so the book loads two rows. The
        // second differs only in its street, replaced in the encoded body, where + stands for a
        // space.
        call("/wallet/addBillingAddress", ADDRESS);
        call("/wallet/addBillingAddress", ADDRESS.replace("Main+Street", "Oak+Avenue"));
        Activity form = Robolectric.buildActivity(BindCreditCardActivity.class).setup().get();
        Activity book = addressBook(form);
        RecyclerView rows = book.findViewById(R.id.rv_account_address);
        waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.tv_pretermit_address).performClick();
        waitForToast("Default address set");
        waitUntil(() -> shownAddress(form).startsWith("Oak Avenue,"));
        // Removes that same row, which is now the default.
        rows.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitForToast("Address removed");
        waitUntil(() -> form.findViewById(R.id.tv_no_account_address).getVisibility() == View.VISIBLE);
        // One address is left in the list and in the backend, yet the card form shows none,
        // because the one removed was its default.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, form.findViewById(R.id.layout_user_address).getVisibility());
        assertEquals(1, call("/wallet/getBillingAddresses", "").getJSONArray("methodsData").size());
    }
}
