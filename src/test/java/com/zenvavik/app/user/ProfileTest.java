/*
 * Robolectric tests of the profile screen, with the "alice" account set as the current user before
 * each test. pickAndCropAvatar clicks through the avatar chooser and answers the gallery and crop
 * requests with files the test writes, then returns the cropped bytes. The avatar tests compare
 * those bytes with what the backend stored, or check that failing upload routes leave no avatar
 * and show a toast. edit follows a row to its editor, saves, and waits for the editor to close
 * before the backend and the profile labels are checked. The QR test reads the shown bitmap back
 * with ZXing and compares the decoded text.
 */
package com.zenvavik.app.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yalantis.ucrop.UCrop;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.ui.activity.UserInfoActivity;
import com.zenvavik.app.user.ui.activity.UserQrcodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile with a new avatar, editing its fields, the QR code of the Biu ID. */
public class ProfileTest extends AppTest {

    /**
     * Built after the user is set, and shared by every test and helper here.
     */
    private UserInfoActivity info;

    @Before
    public void openProfile() {
        // The backend's sign-in result is turned into JSON text and parsed as the app's User. The
        // screen must be built after this so it starts with a signed-in user.
        UserManager.getInstance().setUser(JSON.parseObject(backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    public void newAvatarIsPickedCroppedUploadedAndSaved() throws Exception {
        byte[] croppedBytes = pickAndCropAvatar();

        JSONObject alice = backend.findUser("alice");
        // The backend's avatar key stays null until the upload and the profile update finish.
        waitUntil(() -> alice.getString("avatar") != null);
        // The uploaded bytes must match the cropped PNG byte for byte, and the local user must
        // hold the same key.
        assertArrayEquals(croppedBytes, backend.upload(alice.getString("avatar")));
        assertEquals(alice.getString("avatar"), UserManager.getInstance().getUser().getAvatar());
        // the image loader fetches the uploaded picture back and shows it in place of the placeholder
        ImageView avatar = info.findViewById(R.id.iv_user_avatar);
        // Width 7 matches the 7x5 PNG from pickAndCropAvatar, which tells the loaded picture apart
        // from the placeholder.
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7);
    }

    @Test
    public void avatarThatCannotBeUploadedSaysSo() throws Exception {
        // The upload route is made to throw, so the avatar flow must take its failure path and
        // show the failure toast.
        backend.route("/api/upfiles", c -> {
            throw new IllegalStateException("picture host down");
        });
        pickAndCropAvatar();
        waitUntil(() -> info.getString(R.string.update_faild).equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait needs a fresh toast, not the one already shown.
        ShadowToast.reset();
        // The token route now throws as well. After both failures the backend must still hold no
        // avatar.
        backend.route("/api/upfiles/token", c -> {
            throw new IllegalStateException("token service down");
        });
        pickAndCropAvatar();
        waitUntil(() -> info.getString(R.string.update_faild).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.findUser("alice").getString("avatar"));
    }

    /** Picks a picture from the gallery and lets UCrop answer with a 7x5 PNG; returns its bytes. */
    private byte[] pickAndCropAvatar() throws Exception {
        // Granted before the click so the avatar chooser runs with both permissions present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        info.findViewById(R.id.layout_avatar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> items = new ArrayList<>();
        // The chooser item is found by its visible text anywhere in the sheet's view tree, and the
        // first match is clicked.
        sheet.getWindow().getDecorView().findViewsWithText(items, "本地相册", View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();

        // the gallery answers with a picture, UCrop with the cropped copy it wrote where the app asked
        File picked = File.createTempFile("picked", ".png");
        // The test never checks the picked file's content; only the crop output is compared later.
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        // The gallery request started by the click gets RESULT_OK with the file's URI, after which
        // the app starts the crop intent read next.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // This is the output URI the app chose, and the PNG is written to that path before the
        // crop result is delivered.
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 7x5 RGB image encoded as PNG; its width is what the avatar test checks later.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] croppedBytes = png.toByteArray();
        Files.write(new File(cropped.getPath()).toPath(), croppedBytes);
        // Answers the crop intent with the same output URI, in the way the crop library reports
        // success.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        return croppedBytes;
    }

    @Test
    public void editedNicknameAndAddressAreSavedAndShown() {
        edit(R.id.layout_nikename, R.id.et_nickname, "Alice W");
        edit(R.id.layout_address, R.id.et_address, "1 Main Street");
        assertEquals("Alice W", backend.findUser("alice").getString("nickname"));
        assertEquals("1 Main Street", backend.findUser("alice").getString("address"));
        assertEquals("Alice W", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("1 Main Street", ((TextView) info.findViewById(R.id.tv_address)).getText().toString());
    }

    /**
     * Opens the editor for a profile row, types into its field, taps the action button and waits
     * until the editor finishes. Callers treat that point as the save being done.
     */
    private void edit(int row, int field, String text) {
        info.findViewById(row).performClick();
        Activity editor = follow(info);
        ((EditText) editor.findViewById(field)).setText(text);
        editor.findViewById(R.id.tv_action1).performClick();
        waitUntil(editor::isFinishing);
    }

    @Test
    public void qrCodeCarriesTheBiuId() throws Exception {
        info.findViewById(R.id.layout_qrcode).performClick();
        Activity qr = follow(info);
        assertTrue(qr instanceof UserQrcodeActivity);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // getPixels with a stride equal to the width fills the array row by row.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Fully transparent pixels become white and all others black, because the luminance source
        // ignores alpha. For example, 0x00000000 would read as black and becomes 0xffffffff, while
        // 0x80123456 becomes 0xff000000.
        for (int i = 0; i < pixels.length; i++) pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffffff : 0xff000000;
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text must end with the account's Biu ID as client_code, and the ID must also
        // appear as text on the screen.
        assertEquals("http://shop.app.example/download/index.html?client_code=alice", text);
        assertTrue(texts(qr.getWindow().getDecorView()).contains("alice"));
    }
}
