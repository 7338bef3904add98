/*
 * Opens profile screens the way other screens do, by building FriendDetailActivity or
 * StangerActivity with the extras they read, then checks what they show and where their buttons
 * lead. The friend case seeds the Backend with friendships and an avatar, waits for the shop and
 * the friend count, and follows into SubFriendListActivity, ConversationActivity and
 * PhotoViewActivity. The stranger case is opened by phone number and leads to SendVerifyActivity.
 * The report case goes through InformActivity, supplies a camera result by writing a JPEG where
 * the capture intent asked for one, and reads the complaint back from the Backend.
 */
package com.zenvavik.app.friend;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.PhotoViewActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.ui.FriendDetailActivity;
import com.zenvavik.app.friend.ui.InformActivity;
import com.zenvavik.app.friend.ui.SendVerifyActivity;
import com.zenvavik.app.friend.ui.StangerActivity;
import com.zenvavik.app.friend.ui.SubFriendListActivity;
import com.zenvavik.app.im.activity.ConversationActivity;
import com.zenvavik.backend.FriendRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's profile with their friends and shop, a stranger's profile, reporting a user. */
public class FriendDetailTest extends AppTest {

    /**
     * Returns the text of the TextView with that id; it throws if the view is missing or is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A stranger's screen as the contacts list opens it, by the phone number of a contact. */
    private Activity strangerByPhone(String phone) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StangerActivity.class).putExtra("phone", phone);
        Activity stranger = Robolectric.buildActivity(StangerActivity.class, open).setup().get();
        // The user-id field stays empty until the profile reply arrives, so text in it marks that
        // loading is done.
        waitUntil(() -> text(stranger, R.id.tv_biuid).length() > 0);
        return stranger;
    }

    /**
     * Searches depth-first for the first TextView whose whole text equals the given one, returning
     * null when none matches; used to press a dialog item by its label.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void friendDetailShowsProfileFriendsAndShop() {
        String alice = Users.signIn(backend, "alice");
        String bob = backend.findUser("bob").getString("userId");
        // The avatar is stored with a min_ prefix so the photo-view check below can see that the
        // full-size name is handed over instead.
        backend.findUser("bob").put("avatar", "http://pic.app-backend.example/files/min_bob.png");
        backend.befriend(alice, bob);
        backend.befriend(bob, Users.add(backend, "carol", "13800000003", "Carol"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class).putExtra("friendUserId", bob);
        Activity detail = Robolectric.buildActivity(FriendDetailActivity.class, open).setup().get();
        // The shop and the friend count come from separate replies, so both need text before
        // anything is asserted.
        waitUntil(() -> text(detail, R.id.tv_shop_name).length() > 0 && text(detail, R.id.tv_friend_num).length() > 0);
        assertEquals("Bob", text(detail, R.id.toolbar_title));
        assertEquals("Bob here", text(detail, R.id.tv_signature));
        assertEquals("His friends", text(detail, R.id.tv_friends_title));
        // Bob's friends on the Backend are alice and carol, hence 2.
        assertEquals("Total 2 friends", text(detail, R.id.tv_friend_num));
        assertEquals("Bob's Tea House", text(detail, R.id.tv_shop_name));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rv_shop)).getAdapter().getItemCount());

        detail.findViewById(R.id.layout_friends).performClick();
        Activity theirFriends = follow(detail);
        assertTrue(theirFriends instanceof SubFriendListActivity);
        RecyclerView rows = theirFriends.findViewById(R.id.rv_friends);
        // The RecyclerView's child count is its laid-out rows, one for alice and one for carol.
        waitUntil(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows).contains("Alice") && texts(rows).contains("Carol"));

        detail.findViewById(R.id.btn_send).performClick();
        // Only the intent is checked here; the chat screen itself is never built.
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getStringExtra("targetId"));
        detail.findViewById(R.id.iv_avatar).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        // The photo view receives the avatar file name without its min_ prefix.
        assertEquals("http://pic.app-backend.example/files/bob.png", photo.getStringArrayListExtra("photo_urls").get(0));
    }

    @Test
    public void strangerFoundByPhoneCanBeAskedToBeAFriend() {
        Users.signIn(backend, "alice");
        Activity stranger = strangerByPhone("13800000002");
        // The label and the BJ ID are joined with no space between them, giving BJ IDbob.
        assertEquals("BJ IDbob", text(stranger, R.id.tv_biuid));
        assertEquals("Bob here", text(stranger, R.id.tv_signature));
        // A stranger who is not blacklisted gets no blacklist button.
        assertEquals(View.GONE, stranger.findViewById(R.id.btn_add_remove_from_black_list).getVisibility());
        stranger.findViewById(R.id.btn_add_friend).performClick();
        Activity verify = follow(stranger);
        assertTrue(verify instanceof SendVerifyActivity);
        // The verification screen receives the stranger as a serialized Friend under the user
        // extra.
        assertEquals("bob", ((Friend) verify.getIntent().getSerializableExtra("user")).getBiuId());
        assertEquals("Hi, I am Alice", text(verify, R.id.et_verify_message));
    }

    @Test
    public void reportSendsTheReasonAndAnUploadedPicture() throws Exception {
        String alice = Users.signIn(backend, "alice");
        String bob = backend.findUser("bob").getString("userId");
        // Granted before the report screen opens, so taking a photo is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity stranger = strangerByPhone("13800000002");
        stranger.findViewById(R.id.btn_inform).performClick();
        Activity inform = follow(stranger);
        assertTrue(inform instanceof InformActivity);
        inform.findViewById(R.id.layout_reason2).performClick();
        // Submitting with a reason but no picture chosen yet gives the toast checked below.
        inform.findViewById(R.id.tv_action1).performClick();
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());

        GridView photos = inform.findViewById(R.id.gridView);
        // The image view in grid cell 0 opens a dialog, and the photo option is then pressed by
        // its label.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.imageView).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        withText(sheet.getWindow().getDecorView(), "拍照").performClick();
        Intent camera = shadowOf(inform).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names an output file; the test writes a 64 by 64 JPEG there at
        // quality 90, as a camera app would.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, so the picture can only come from the output file that the
        // intent named.
        shadowOf(inform).receiveResult(camera, Activity.RESULT_OK, null);
        inform.findViewById(R.id.tv_action1).performClick();
        waitUntil(inform::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject complaint = FriendRoutes.of(backend).complaints().get(0);
        assertEquals(alice, complaint.getString("userId"));
        assertEquals(bob, complaint.getString("targetId"));
        // Choosing layout_reason2 is expected to send reasons 1.
        assertEquals("1", complaint.getString("reasons"));
        // The complaint's first picture must name a file that exists among the Backend's uploads.
        assertNotNull(backend.upload(complaint.getJSONArray("pictures").getString(0)));
    }
}
