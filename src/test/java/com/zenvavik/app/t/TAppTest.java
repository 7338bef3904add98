/*
 * Base for these screen tests. Before each test it sets the static instances of AppConfig and
 * ImManager, and DatabaseManager's database, to null. It also empties the TIMManager singleton, so
 * each test starts as a fresh app would. signIn then puts a backend user into the app.
 */
package com.zenvavik.app.t;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMManager;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.common.helper.AppConfig;
import com.zenvavik.app.common.helper.DatabaseManager;
import com.zenvavik.app.common.helper.ImManager;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.db.bean.User;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/** The other version's screens (group T): its singletons, and the Tencent IM client, start over each test too. */
public abstract class TAppTest extends AppTest {

    @Before
    public void startOver() throws Exception {
        // Nulling these static fields drops the objects an earlier test left behind.
        field(AppConfig.class, "instance").set(null, null);
        field(ImManager.class, "instance").set(null, null);
        field(DatabaseManager.class, "database").set(null, null);
        // the IM client lives as long as the process: a new app finds it signed out, with no listener or conversation
        TIMManager tim = TIMManager.getInstance();
        ((Collection<?>) field(TIMManager.class, "messageListeners").get(tim)).clear();
        ((Map<?, ?>) field(TIMManager.class, "conversations").get(tim)).clear();
        // Also clears the client's poller, token and identifier, state that a new app must not
        // inherit.
        for (String name : new String[]{"poller", "token", "identifier"}) field(TIMManager.class, name).set(tim, null);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Signs the user in on the backend and in the app, as a login would; returns the user the app holds. */
    protected User signIn(String biuId) {
        // The backend's signIn answer becomes the app's User bean through a JSON round trip. The
        // app therefore holds its own object, not the backend record.
        User user = JSON.parseObject(backend.signIn(backend.findUser(biuId)).toJSONString(), User.class);
        UserManager.getInstance().setCurrentUser(user);
        return user;
    }
}
