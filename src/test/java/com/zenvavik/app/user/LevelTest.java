/*
 * Builds a small friend graph and signs alice in. It opens MainActivity's fourth tab and follows
 * the level row to MyLevelActivity. Tests then check the level page, the rules list, the friend
 * ranking and the friend-making log against the backend. Screens load their data after opening, so
 * each check waits until the expected text appears among the window's texts.
 */
package com.zenvavik.app.user;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.ui.activity.MyLevelActivity;
import com.zenvavik.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My level and score, the level rules, the ranking among friends, the friend-making log. */
public class LevelTest extends AppTest {

    private Activity level;

    /** Alice befriends Bob (who has Carol as a friend) and then Dave: 5 + 1 second-degree friend, then 5 more. */
    @Before
    public void openMyLevel() {
        // carol and dave are new users, and their generated userIds are kept for the befriend
        // calls.
        String carol = backend.addUser("carol", null, Backend.md5("carol123"), JSON.parseObject("{nickname:'Carol'}")).getString("userId");
        String dave = backend.addUser("dave", null, Backend.md5("dave1234"), JSON.parseObject("{nickname:'Dave'}")).getString("userId");
        backend.befriend("10002", carol);
        // Here 10001 is alice and 10002 is bob: alice gains bob, who already has carol, and then
        // dave.
        backend.befriend("10001", "10002");
        backend.befriend(dave, "10001");
        UserManager.getInstance().setUser(JSON.parseObject(backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the user level to arrive before switching to the tab that shows it.
        waitUntil(() -> UserManager.getInstance().getUserLevel() != null);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        waitUntil(() -> main.findViewById(R.id.layout_level) != null);
        main.findViewById(R.id.layout_level).performClick();
        level = follow(main);
        assertTrue(level instanceof MyLevelActivity);
    }

    private static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    @Test
    public void myLevelShowsTheScoreAndTheFriendsStillNeeded() {
        // Score 11 comes from 5 for bob, plus 1 for his friend carol, plus 5 for dave.
        waitUntil(() -> UserManager.getInstance().getUser().getScore() == 11);
        assertTrue(shown(level), shown(level).contains("Need 7 more friends"));
    }

    @Test
    public void levelRulesListEveryGrade() {
        level.findViewById(R.id.layout_up_regular).performClick();
        Activity rules = follow(level);
        // Seeing LV.7 shows the list is filled, and one row is then checked.
        waitUntil(() -> shown(rules).contains("LV.7"));
        assertTrue(shown(rules), shown(rules).contains("LV.2 | 50 | ~ | 150"));
    }

    @Test
    public void rankingListsFriendsByScore() {
        level.findViewById(R.id.layout_friends_list).performClick();
        Activity ranking = follow(level);
        waitUntil(() -> ((TextView) ranking.findViewById(R.id.tv_level_user)).getText().toString().equals("Rank 1"));
        waitUntil(() -> shown(ranking).contains("Dave"));
        String list = shown(ranking);
        // The ranking puts bob above dave.
        assertTrue(list, list.indexOf("Bob") < list.indexOf("Dave"));
        assertTrue(list, list.contains("LV.1(10)"));
    }

    @Test
    public void rankingOpenedAgainDropsFormerFriends() {
        level.findViewById(R.id.layout_friends_list).performClick();
        Activity ranking = follow(level);
        waitUntil(() -> shown(ranking).contains("Dave"));
        // Both friendships end on the backend while the first ranking screen is open. A newly
        // opened ranking must reload and drop them.
        backend.unfriend("10001", "10002");
        backend.unfriend("10001", backend.findUser("dave").getString("userId"));
        level.findViewById(R.id.layout_friends_list).performClick();
        Activity again = follow(level);
        waitUntil(() -> !shown(again).contains("Bob"));
        assertFalse(shown(again), shown(again).contains("Dave"));
    }

    @Test
    public void effectDetailListsEachFriendMadeNewestFirst() {
        level.findViewById(R.id.tv_need_friends).performClick();
        Activity detail = follow(level);
        waitUntil(() -> shown(detail).contains("Bob"));
        String log = shown(detail);
        // Dave was added last, so newest-first order puts his entry before bob's.
        assertTrue(log, log.indexOf("添加好友Dave") < log.indexOf("添加好友Bob"));
        // The log also has an entry for the one second-degree friend gained.
        assertTrue(log, log.contains("增加1个二度好友"));
        assertTrue(log, log.contains("LV.1(11)"));
    }
}
