/*
 * Exercises ConversationActivity's sending paths with Alice chatting to BOB: text with an emoji,
 * an empty send, a voice note, a picture upload and its failure, product and order cards, and
 * opening a received picture in the photo viewer. Each test acts through the UI, then reads what
 * reached Bob with toBob(n). It checks the screen's message list, the stored messages (stored())
 * and the conversation summary from ChatDao.msglistItemList. Cards travel as "generic" command
 * messages whose data wraps Base64 JSON, which card() unpacks.
 */
package com.zenvavik.app.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.PhotoViewActivity;
import com.zenvavik.app.im.activity.ConversationActivity;
import com.zenvavik.app.im.bean.BJBaseMsg;
import com.zenvavik.app.im.bean.MsgType;
import com.zenvavik.app.im.dao.ChatDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending in the chat screen (text, emoji, voice, picture, cards) and the photo viewer. */
public class ChatSendTest extends ChatCase {

    /** The chat with Bob, opened as a friend's detail page opens it, with Alice's IM client connected. */
    private ConversationActivity chatWithBob(Intent extras) {
        // MainActivity is started before the chat, matching how the app reaches it. The extras are
        // added after targetId, so a caller's own keys sit next to it.
        signInAlice();
        startMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("targetId", BOB).putExtras(extras);
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    private static ListView messages(Activity chat) {
        return chat.findViewById(R.id.listView);
    }

    private static List<BJBaseMsg> stored(Activity chat) {
        // Bob's stored messages, up to 20.
        return new ChatDao(chat).msgList(BOB, 20, 9999999);
    }

    @Test
    public void sendsTextWithEmojiButNotAnEmptyMessage() {
        ConversationActivity chat = chatWithBob(new Intent());
        // Pressing send with empty input must send nothing, which the single message counted below
        // confirms.
        chat.findViewById(R.id.sendText).performClick();
        EditText input = chat.findViewById(R.id.editText);
        input.setText("hello ");
        chat.findViewById(R.id.btn_face).performClick();
        // The face panel's first child is the grid of faces, and tapping item 0 adds that face to
        // the input.
        GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.grid_face)).getChildAt(0);
        faces.performItemClick(null, 0, 0);
        chat.findViewById(R.id.sendText).performClick();

        List<JSONObject> sent = toBob(1);
        assertEquals(1, sent.size());
        assertEquals("RC:TxtMsg", sent.get(0).getString("objectName"));
        // On the wire and in storage the face keeps its bracketed code form. The input is cleared,
        // and only the on-screen row shows the character itself.
        assertEquals("hello [e]1f600[/e]", sent.get(0).getJSONObject("content").getString("content"));
        assertEquals("", input.getText().toString());
        assertEquals(1, messages(chat).getAdapter().getCount());
        assertTrue(row(messages(chat), 0).contains("hello \uD83D\uDE00"));
        assertEquals("hello [e]1f600[/e]", stored(chat).get(0).getContent());
        assertEquals("hello [e]1f600[/e]", new ChatDao(chat).msglistItemList(null, "").get(0).message);
    }

    @Test
    public void recordsAndSendsAVoiceNote() throws Exception {
        // Record permission is granted before the chat opens so that holding the button can
        // record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConversationActivity chat = chatWithBob(new Intent());
        chat.findViewById(R.id.btn_talking).performClick();
        View speak = chat.findViewById(R.id.btn_hold_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        long t = SystemClock.uptimeMillis();
        // DOWN starts recording. The recorder is read from the button's private mRecorder field to
        // learn which file it writes.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the device's microphone: what the recorder writes into the file it was given
        MediaRecorder recorder = ReflectionHelpers.getField(speak, "mRecorder");
        byte[] audio = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), audio);
        // UP 1.5 s after DOWN stops recording and sends the note.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));

        JSONObject voice = toBob(1).get(0);
        assertEquals("RC:VcMsg", voice.getString("objectName"));
        // The file's bytes arrive Base64-encoded without line wrapping, both as the content and as
        // audioData inside the JSON extra.
        String base64 = Base64.encodeToString(audio, Base64.NO_WRAP);
        assertEquals(base64, voice.getJSONObject("content").getString("content"));
        assertEquals(base64, JSON.parseObject(voice.getJSONObject("content").getString("extra")).getString("audioData"));
        assertEquals(1, messages(chat).getAdapter().getCount());
        assertEquals(MsgType.VcMsg, (int) stored(chat).get(0).msgType);
        assertEquals("[语音]", new ChatDao(chat).msglistItemList(null, "").get(0).message);
    }

    /** Picks a picture from the gallery, as the "more" panel's first entry does. */
    private static void pickPicture(ConversationActivity chat, Uri picture) {
        // Storage and camera permissions are granted first. The "more" panel's item 0 starts a
        // GET_CONTENT pick for a result, and the picked uri is then fed back as a RESULT_OK reply.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chat.findViewById(R.id.btn_more).performClick();
        ((GridView) chat.findViewById(R.id.grid_more)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void uploadsAndSendsAPicture() throws Exception {
        ConversationActivity chat = chatWithBob(new Intent());
        File picture = new File(chat.getCacheDir(), "cat.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        // The file is written into the app's cache dir so the pick can read it.
        Files.write(picture.toPath(), bytes);
        pickPicture(chat, Uri.fromFile(picture));

        JSONObject image = toBob(1).get(0);
        assertEquals("RC:ImgMsg", image.getString("objectName"));
        // The image message carries the URL of the upload, and the backend returns exactly the
        // written bytes for that URL.
        String url = image.getJSONObject("content").getString("imageUri");
        assertArrayEquals(bytes, backend.upload(url));
        assertEquals(1, messages(chat).getAdapter().getCount());
        // The stored message keeps the same URL in its content.
        assertTrue(stored(chat).get(0).getContent().contains(url));
        assertEquals("[图片]", new ChatDao(chat).msglistItemList(null, "").get(0).message);
    }

    @Test
    public void aFailedUploadSendsNoPictureAndSaysSo() {
        ConversationActivity chat = chatWithBob(new Intent());
        // gone.png is never written, so reading the picked picture fails.
        pickPicture(chat, Uri.fromFile(new File(chat.getCacheDir(), "gone.png")));
        // the upload fails (the picked picture can't be read) and the listener prints the failed request
        waitUntil(() -> logged("LiteHttp", " -> "));
        // After the failure there is a toast, nothing in Bob's inbox, no row on screen and no
        // stored message.
        assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.inbox(BOB).isEmpty());
        assertEquals(0, messages(chat).getAdapter().getCount());
        assertTrue(stored(chat).isEmpty());

        // The toast is reset so that the wait below sees a new toast, not the one left from the
        // first failure.
        ShadowToast.reset();
        // Second failure path: the upload-token request itself throws.
        backend.route("/api/upfiles/token", c -> {
            throw new IllegalStateException("token service down");
        });
        pickPicture(chat, Uri.fromFile(new File(chat.getCacheDir(), "gone.png")));
        waitUntil(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The card a "generic" command message carries: {name2, data}, Base64 JSON inside the command's data. */
    private static JSONObject card(JSONObject sent) throws Exception {
        // The command data is JSON whose own "data" field is Base64 of UTF-8 JSON: the card, with
        // its kind in name2 and its payload in data.
        assertEquals("RC:CmdNtf", sent.getString("objectName"));
        assertEquals("generic", sent.getJSONObject("content").getString("name"));
        JSONObject data = JSON.parseObject(sent.getJSONObject("content").getString("data"));
        return JSON.parseObject(new String(Base64.decode(data.getString("data"), Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void sendsProductAndOrderCards() throws Exception {
        // The product is passed as "name" "product" plus its JSON as "data", which makes the chat
        // show the product panel with its intro.
        JSONObject product = new JSONObject().fluentPut("sellerId", "s1").fluentPut("productId", "32115")
                .fluentPut("img", "http://img.shop.example/p.jpg").fluentPut("intro", "Tea set")
                .fluentPut("price", 300).fluentPut("sellOut", 4);
        ConversationActivity chat = chatWithBob(new Intent().putExtra("name", "product")
                .putExtra("data", product.toJSONString()));
        assertTrue(texts(chat.findViewById(R.id.top_content_product)).contains("Tea set"));
        chat.findViewById(R.id.btn_send_product).performClick();

        JSONObject card = card(toBob(1).get(0));
        assertEquals("product", card.getString("name2"));
        assertEquals("Tea set", JSON.parseObject(card.getString("data")).getString("intro"));
        assertEquals(1, messages(chat).getAdapter().getCount());
        assertEquals("[商品信息]", new ChatDao(chat).msglistItemList(null, "").get(0).message);

        JSONObject order = new JSONObject().fluentPut("orderNo", "B1160429").fluentPut("state", "unpaid")
                .fluentPut("total", 852).fluentPut("fee", 0).fluentPut("orderCount", 3)
                .fluentPut("imgs", new String[]{"http://img.shop.example/1.jpg"});
        // A second chat screen for the same conversation gets order extras. Bob's inbox then holds
        // two messages, the order being index 1, and the history on screen shows both.
        Intent orderChat = new Intent(chat, ConversationActivity.class).putExtra("targetId", BOB)
                .putExtra("name", "order").putExtra("data", order.toJSONString());
        chat = Robolectric.buildActivity(ConversationActivity.class, orderChat).setup().get();
        chat.findViewById(R.id.btn_send_order).performClick();

        card = card(toBob(2).get(1));
        assertEquals("order", card.getString("name2"));
        assertEquals("B1160429", JSON.parseObject(card.getString("data")).getString("orderNo"));
        assertEquals(2, messages(chat).getAdapter().getCount());
        // The conversation summary reflects the newest card, the order.
        assertEquals("[订单信息]", new ChatDao(chat).msglistItemList(null, "").get(0).message);
    }

    @Test
    public void tappingAChatPictureOpensThePhotoViewer() {
        ConversationActivity chat = chatWithBob(new Intent());
        // Bob sends a picture message that only carries an imageUri.
        String url = "http://pic.chatapp.example/files/min_p1.png";
        fromBob("RC:ImgMsg", new JSONObject().fluentPut("imageUri", url));
        waitUntil(() -> messages(chat).getAdapter().getCount() == 1);

        // A fresh row view is taken from the adapter and its content view tapped.
        View picture = messages(chat).getAdapter().getView(0, null, messages(chat)).findViewById(R.id.content);
        picture.performClick();
        Activity viewer = follow(chat);
        assertTrue(viewer instanceof PhotoViewActivity);
        assertEquals(url, viewer.getIntent().getStringArrayListExtra("photo_urls").get(0));
        // The viewer receives the one URL as photo_urls and shows position "1/1".
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_num)).getText().toString());
    }
}
