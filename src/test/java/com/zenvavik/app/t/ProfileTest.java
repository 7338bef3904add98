/*
 * Opens the profile page as alice and checks that edits reach her backend record. The nickname is
 * changed through the edit dialog, and the avatar through a photo picked from a temp file. alice
 * is the backend's own JSONObject, so reading it after each wait shows what the server stored.
 */
package com.zenvavik.app.t;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.main.ui.activity.UserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The other version's profile page (UserActivity): nickname and avatar, each saved with updateProfile. */
public class ProfileTest extends TAppTest {

    private UserActivity page;
    private JSONObject alice;

    @Before
    public void open() {
        signIn("alice");
        alice = backend.findUser("alice");
        page = Robolectric.buildActivity(UserActivity.class).setup().get();
    }

    /**
     * Clears the picked-photo path after every test, so a later test that opens the picker does
     * not get this file.
     */
    @After
    public void noPhoto() {
        System.clearProperty("galleryfinal.photo");
    }

    @Test
    public void nicknameIsSaved() {
        assertEquals("Alice", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        page.findViewById(R.id.layout_nickname).performClick();
        // The nickname row opens a dialog, and the newest dialog is the one filled in.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("Alice W.");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "Alice W.".equals(((TextView) page.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("Alice W.", alice.getString("nickname"));
    }

    @Test
    public void pickedPhotoBecomesTheAvatar() throws Exception {
        File photo = File.createTempFile("picked", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // The photo path goes through a system property, which must be set before the avatar row
        // is tapped.
        System.setProperty("galleryfinal.photo", photo.getPath());
        page.findViewById(R.id.layout_avatar).performClick();
        waitUntil(() -> alice.getString("avatar") != null);
        // The stored avatar URL must name an upload the backend holds.
        assertNotNull(backend.upload(alice.getString("avatar")));
        assertTrue(alice.getString("avatar").startsWith("http://pic.app-backend.example/files/"));
    }
}
