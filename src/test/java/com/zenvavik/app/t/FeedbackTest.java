/*
 * Signs bob in, opens the feedback page and checks both branches of the commit button. With no
 * text the page stays open. With text the page finishes, and the backend's feedback list holds one
 * entry carrying that text and bob's userId.
 */
package com.zenvavik.app.t;

import android.widget.EditText;

import com.zenvavik.app.R;
import com.zenvavik.app.main.ui.activity.UserFeedBackActivity;
import com.zenvavik.backend.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The other version's feedback page: the text goes to commitFeedBack, an empty one nowhere. */
public class FeedbackTest extends TAppTest {

    @Test
    public void feedbackIsSentAndThePageCloses() {
        signIn("bob");
        UserFeedBackActivity page = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        // Commits with an empty field. isFinishing staying false right after the tap is the only
        // sign that nothing was sent.
        page.findViewById(R.id.btn_commit).performClick();
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.et_feedback)).setText("Please add dark mode");
        page.findViewById(R.id.btn_commit).performClick();
        waitUntil(page::isFinishing);
        assertEquals(1, UserRoutes.feedback(backend).size());
        assertEquals("Please add dark mode", UserRoutes.feedback(backend).get(0).getString("content"));
        assertEquals(backend.findUser("bob").getString("userId"), UserRoutes.feedback(backend).get(0).getString("userId"));
    }
}
