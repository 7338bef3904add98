/*
 * Tests the social module: the moments feed (SocialFragment hosted by feed() in a bare
 * FragmentActivity), likes, opening pictures and a moment's detail, PhotoViewActivity paging,
 * posting from NewMomentActivity, and refusals from SocialModel and VolleyHttpClient. Before each
 * test, signIn() puts Alice's backend sign-in reply into UserManager. befriendBob() makes Bob's
 * two moments part of her feed. Posted moments are checked on the backend through moments(), which
 * reads them over HTTP.
 */
package com.zenvavik.app.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.Moment;
import com.zenvavik.app.common.ui.PhotoViewActivity;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.network.volley.VolleyCallback;
import com.zenvavik.app.network.volley.VolleyHttpClient;
import com.zenvavik.app.social.ui.activity.MomentDetailActivity;
import com.zenvavik.app.social.ui.activity.NewMomentActivity;
import com.zenvavik.app.social.ui.fragment.SocialFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moments feed with likes and pictures, a moment's detail, posting a moment (not reachable: shown as a host would). */
public class MomentTest extends AppTest {

    /**
     * Picture URLs are this prefix followed by "1.png", "2.png" or "3.png".
     */
    private static final String PICS = "http://pic.mallapp.example/files/harbour";

    @Before
    public void signIn() {
        // The sign-in reply is turned into JSON text and parsed back as a User, so it can be
        // stored in UserManager.
        UserManager.getInstance().setUser(JSON.parseObject(
                backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
    }

    /** The feed page of a SocialFragment in a plain activity, once it shows the given number of moments. */
    private static RecyclerView feed(int moments) {
        // Each call builds a new host and fragment, so the feed is loaded again from the backend;
        // that is how later calls see persisted likes or new moments.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SocialFragment()).commitNow();
        // The wait needs the exact moment count, not just the list view, because the list is
        // filled after it appears.
        waitUntil(() -> host.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) host.findViewById(R.id.recyclerView)).getChildCount() == moments);
        return host.findViewById(R.id.recyclerView);
    }

    private void befriendBob() {
        backend.befriend(backend.findUser("alice").getString("userId"), backend.findUser("bob").getString("userId"));
    }

    @Test
    public void feedShowsFriendsMomentsTheirLikesAndOpensPictures() {
        befriendBob();
        // Bob's two moments: row 0 is "Back to work tomorrow", row 1 the harbour one.
        RecyclerView feed = feed(2);
        assertTrue(texts(feed.getChildAt(0)).contains("Bob | "));
        assertTrue(texts(feed.getChildAt(0)).contains("Back to work tomorrow"));
        ImageView up = feed.getChildAt(1).findViewById(R.id.iv_up);
        ImageView secondUp = feed.getChildAt(0).findViewById(R.id.iv_up);
        up.performClick();
        secondUp.performClick();
        waitUntil(() -> {
            // Each check first lets the main looper run 100 ms of posted work. The wait ends when
            // both like icons show the moment_up_red resource.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(up.getDrawable()).getCreatedFromResId() == R.mipmap.moment_up_red
                    && shadowOf(secondUp.getDrawable()).getCreatedFromResId() == R.mipmap.moment_up_red;
        });

        // A freshly loaded feed shows the harbour's like count as 1, so the like was saved on the
        // backend.
        View harbour = feed(2).getChildAt(1);
        assertEquals("1", ((TextView) harbour.findViewById(R.id.tv_up_num)).getText().toString());
        assertEquals("1", ((TextView) harbour.findViewById(R.id.tv_comment_num)).getText().toString());
        // Tapping the second picture opens the viewer with all three URLs and cur_index 1, the
        // zero-based index of that picture.
        harbour.findViewById(R.id.iv_pic2).performClick();
        Intent viewer = shadowOf((Activity) harbour.getContext()).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList(PICS + "1.png", PICS + "2.png", PICS + "3.png"), viewer.getStringArrayListExtra("photo_urls"));
        assertEquals(1, viewer.getIntExtra("cur_index", -1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void viewerTakesTheLastPictureReachedByADragThatEasesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra("photo_urls", new ArrayList<>(Arrays.asList(PICS + "1.png", PICS + "2.png")));
        Activity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        // The viewer's page listener is reached through the ViewPager's private listener list; the
        // first entry is taken as the viewer's.
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        ViewPager.OnPageChangeListener pages = ((List<ViewPager.OnPageChangeListener>)
                listeners.get(viewer.findViewById(R.id.viewpager))).get(0);
        // Page 0 is dragged to offset 0.5, eased back to 0.4, and then page 1 is selected. The
        // counter must follow the selected page and read "2 / 2".
        pages.onPageScrolled(0, 0.5f, 160);
        pages.onPageScrolled(0, 0.4f, 120);
        pages.onPageSelected(1);
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void momentOpensItsDetailWithTheStandInsComments() throws Exception {
        befriendBob();
        View harbour = feed(2).getChildAt(1);
        // Tapping the moment's top area opens its detail screen.
        harbour.findViewById(R.id.layout_top).performClick();
        Activity detail = follow((Activity) harbour.getContext());
        assertTrue(detail instanceof MomentDetailActivity);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Bob | "));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Sunset at the harbour"));
        // The private field momentNew is filled once the detail is fetched, so the test waits for
        // it before reading the comment count and third picture.
        Field fetched = MomentDetailActivity.class.getDeclaredField("momentNew");
        fetched.setAccessible(true);
        waitUntil(() -> get(fetched, detail) != null);
        assertEquals(1, ((Moment) get(fetched, detail)).getCommentCount());
        assertEquals(PICS + "3.png", ((Moment) get(fetched, detail)).getPicture3());
    }

    @Test
    public void postedMomentUploadsItsPictureAndReachesTheFeed() throws Exception {
        NewMomentActivity post = Robolectric.buildActivity(NewMomentActivity.class).setup().get();
        RecyclerView photos = post.findViewById(R.id.rv_photos);
        // The photo grid starts with one cell, and tapping it starts a GET_CONTENT pick.
        waitUntil(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("beach", ".png");
        byte[] bytes = "a picture's bytes".getBytes();
        Files.write(picture.toPath(), bytes);
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Once the picked file is returned, the grid holds two cells.
        waitUntil(() -> photos.getChildCount() == 2);
        post.findViewById(R.id.btn_release).performClick();
        // Release is confirmed by polling the backend until Alice has one moment.
        waitUntil(() -> moments().size() == 1);

        // The moment's picture1 URL returns exactly the bytes of the picked file.
        assertArrayEquals(bytes, backend.upload(moments().getJSONObject(0).getString("picture1")));
        View mine = feed(1).getChildAt(0);
        assertTrue(texts(mine).contains("Alice | "));
        // The posted text is "Hello world!" although nothing was typed, and the next test shows
        // the same text without a picture.
        assertTrue(texts(mine).contains("Hello world!"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_pic).getVisibility());
    }

    @Test
    public void momentWithoutPicturesIsPostedToo() {
        NewMomentActivity post = Robolectric.buildActivity(NewMomentActivity.class).setup().get();
        post.findViewById(R.id.btn_release).performClick();
        waitUntil(() -> moments().size() == 1);
        assertEquals("Hello world!", moments().getJSONObject(0).getString("text"));
    }

    @Test
    public void commentsOnAMissingMomentOrWithoutContentAreRefused() {
        befriendBob();
        String[] refused = new String[2];
        // Liking moment number 99 fails, and doFaided receives "moment not found".
        new SocialModel(RuntimeEnvironment.getApplication()).upMoment(99, new OnModelListener() {
            public void doSuccess(String msg) {
            }

            public void doFaided(String msg) {
                refused[0] = msg;
            }

            public void doError(String msg) {
            }
        });
        // A comment request carrying only momentsNo is refused with "empty comment" through
        // onRequestFail.
        VolleyHttpClient.getInstance().postSign(RuntimeEnvironment.getApplication(), "http://pf.mallapp.example/moments/addMomentsComment",
                Collections.singletonMap("momentsNo", "1"), new VolleyCallback() {
                    @Override
                    public void onRequestFail(int code, String msg) {
                        refused[1] = msg;
                    }
                });
        // Both replies arrive asynchronously, each filling its own slot in the array.
        waitUntil(() -> refused[0] != null && refused[1] != null);
        assertEquals("moment not found", refused[0]);
        assertEquals("empty comment", refused[1]);
        // Harbour's like count stays 0 because the failed calls changed nothing.
        assertEquals("0", ((TextView) feed(2).getChildAt(1).findViewById(R.id.tv_up_num)).getText().toString());
    }

    /** Alice's own moments as the stand-in holds them. */
    private static JSONArray moments() {
        // The URL is built from the zenvavik.backend system property plus Alice's user id as
        // friendId and her access token.
        String url = System.getProperty("zenvavik.backend") + "/moments/getMoments?friendId="
                + UserManager.getInstance().getUser().getUserId() + "&accessToken=" + UserManager.getInstance().getUser().getAccessToken();
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the scanner return the whole body in one token, whose data
            // array is returned.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
        } catch (Exception e) {
            // Failures are rethrown unchecked so that the lambdas passed to waitUntil can call
            // this without a try block.
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object owner) {
        try {
            // IllegalAccessException is wrapped for the same reason: the wait lambdas cannot throw
            // checked exceptions.
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
