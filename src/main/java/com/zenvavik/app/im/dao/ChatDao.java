/*
 * Keeps the local chat store in its own SQLite file, apart from the ORMLite database. The msg
 * table holds every message, msglist holds one row per friend and app with an unread count, and
 * submsglist holds one row per app. addMsg touches only msg, so the two list tables change only
 * through addOrUptMsglist, addOrUptSubMsglist and the clean and delete methods. Every instance
 * shares one static open helper, created by the first constructor call. List rows are read back
 * through toItem, which expects its columns in a fixed order.
 */
package com.zenvavik.app.im.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvavik.app.im.bean.BJBaseMsg;
import com.zenvavik.app.im.bean.BJImgMsg;
import com.zenvavik.app.im.bean.BJOrderMsg;
import com.zenvavik.app.im.bean.BJProductMsg;
import com.zenvavik.app.im.bean.BJTextMsg;
import com.zenvavik.app.im.bean.BJVoiceMsg;
import com.zenvavik.app.im.bean.MsgListItem;
import com.zenvavik.app.im.bean.MsgType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地聊天记录: the messages, the conversation rows (one per friend and app) and the grouped
 * rows (one per app, whose unread count is the sum of that app's conversations).
 */
public class ChatDao {

    private static final String DB_NAME = "bj_chat.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_MSG = "msg";
    private static final String TABLE_MSGLIST = "msglist";
    private static final String TABLE_SUBMSGLIST = "submsglist";

    /**
     * Static, so every ChatDao reads and writes through the same helper and the same database
     * file.
     */
    private static ChatDbHelper dbHelper;

    /**
     * SimpleDateFormat is not thread-safe, so one ChatDao should not run toItem on several threads
     * at once.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public ChatDao(Context context) {
        // The class lock makes the null check and the creation atomic, so two threads constructing
        // at once still create only one helper. The helper keeps the application context, never
        // the caller's.
        synchronized (ChatDao.class) {
            if (dbHelper == null) {
                dbHelper = new ChatDbHelper(context.getApplicationContext());
            }
        }
    }

    /**
     * Stores a message and returns its row id, which callers keep as msgId.
     */
    public long addMsg(BJBaseMsg msg) {
        ContentValues values = new ContentValues();
        values.put("target_id", msg.targetId);
        values.put("app_id", msg.appId);
        values.put("msg_type", msg.msgType);
        // Booleans are stored as 1 or 0, and toMsg reads 1 as true and anything else as false.
        values.put("msg_dir", msg.msgDir ? 1 : 0);
        values.put("is_sent", msg.isSent ? 1 : 0);
        values.put("timestamp", msg.timestamp);
        // toMsg hands this column back through setContent or setText, depending on msg_type.
        values.put("content", msg.getContent());
        // insert returns the new _id, or -1 when the row could not be written.
        return dbHelper.getWritableDatabase().insert(TABLE_MSG, null, values);
    }

    /**
     * The pageSize newest messages of a conversation with an id below firstId, oldest first.
     */
    public ArrayList<BJBaseMsg> msgList(String targetId, int pageSize, int firstId) {
        ArrayList<BJBaseMsg> msgs = new ArrayList<>();
        // Sorts by _id descending with LIMIT pageSize to take the newest rows below firstId, then
        // reverses them. Example: with ids 1 to 10, firstId 8 and pageSize 3, the query gives 7,
        // 6, 5, returned as 5, 6, 7. To get the newest page, pass a firstId above every stored id.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_MSG, null,
                "target_id = ? AND _id < ?", new String[]{targetId, String.valueOf(firstId)},
                null, null, "_id DESC", String.valueOf(pageSize));
        while (cursor.moveToNext()) {
            msgs.add(toMsg(cursor));
        }
        cursor.close();
        Collections.reverse(msgs);
        return msgs;
    }

    /**
     * Conversation rows of one app (appId null: the direct chats), newest first; a non-empty
     * search keeps the rows whose title or last message contains it.
     */
    public List<MsgListItem> msglistItemList(String appId, String search) {
        List<String> args = new ArrayList<>();
        String selection;
        // In SQL, = NULL never matches, so a null appId needs IS NULL instead of a bound argument.
        if (appId == null) {
            selection = "app_id IS NULL";
        } else {
            selection = "app_id = ?";
            args.add(appId);
        }
        // search must not be null, since isEmpty is called on it directly. Any % or _ inside it
        // acts as a LIKE wildcard.
        if (!search.isEmpty()) {
            selection += " AND (title LIKE ? OR message LIKE ?)";
            args.add("%" + search + "%");
            args.add("%" + search + "%");
        }
        List<MsgListItem> items = new ArrayList<>();
        // The columns are listed in the exact order toItem reads them by index.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_MSGLIST,
                new String[]{"_id", "friend_id", "app_id", "title", "icon", "message", "num", "date"},
                selection, args.toArray(new String[args.size()]), null, null, "date DESC");
        while (cursor.moveToNext()) {
            items.add(toItem(cursor, false));
        }
        cursor.close();
        return items;
    }

    /**
     * The grouped rows (one per app), newest first; the list returned can be added to.
     */
    public List<MsgListItem> subMsglistItemList(String search) {
        List<String> args = new ArrayList<>();
        // friend_id is selected as NULL to keep toItem's column order. num is summed at query time
        // from the msglist rows of the same app, so grouped rows store no count. Example:
        // conversations with num 2 and 3 give 5, and IFNULL gives 0 when the app has none.
        String sql = "SELECT s._id, NULL, s.app_id, s.title, s.icon, s.message,"
                + " (SELECT IFNULL(SUM(m.num), 0) FROM " + TABLE_MSGLIST + " m WHERE m.app_id = s.app_id),"
                + " s.date FROM " + TABLE_SUBMSGLIST + " s";
        if (!search.isEmpty()) {
            // The filter looks only at the grouped row's own title and message, not at those of
            // its conversations.
            sql += " WHERE s.title LIKE ? OR s.message LIKE ?";
            args.add("%" + search + "%");
            args.add("%" + search + "%");
        }
        sql += " ORDER BY s.date DESC";
        List<MsgListItem> items = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        while (cursor.moveToNext()) {
            items.add(toItem(cursor, true));
        }
        cursor.close();
        return items;
    }

    /**
     * Inserts the conversation row of item.friend_id and item.app_id, or updates it with the last
     * message; item.num is added to the unread count.
     */
    public void addOrUptMsglist(MsgListItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selection;
        String[] args;
        // Same IS NULL handling as in msglistItemList, so direct chats are matched by friend_id
        // alone.
        if (item.app_id == null) {
            selection = "friend_id = ? AND app_id IS NULL";
            args = new String[]{item.friend_id};
        } else {
            selection = "friend_id = ? AND app_id = ?";
            args = new String[]{item.friend_id, item.app_id};
        }
        ContentValues values = new ContentValues();
        values.put("title", item.title);
        values.put("icon", item.icon);
        values.put("message", item.message);
        // Here dateStr must be a number string of epoch milliseconds, unlike the formatted dateStr
        // that toItem produces. Any other text throws NumberFormatException.
        values.put("date", Long.parseLong(item.dateStr));
        Cursor cursor = db.query(TABLE_MSGLIST, new String[]{"_id", "num"}, selection, args, null, null, null);
        if (cursor.moveToFirst()) {
            // An existing row keeps its count plus item.num, so 2 stored and 1 new gives 3. Only
            // the first matching row is updated.
            values.put("num", cursor.getInt(1) + item.num);
            db.update(TABLE_MSGLIST, values, "_id = ?", new String[]{String.valueOf(cursor.getInt(0))});
        } else {
            // friend_id and app_id are written only on insert, so updates never change a row's key
            // columns.
            values.put("friend_id", item.friend_id);
            values.put("app_id", item.app_id);
            values.put("num", item.num);
            db.insert(TABLE_MSGLIST, null, values);
        }
        cursor.close();
    }

    /**
     * Inserts or updates the grouped row of item.app_id with the last message.
     */
    public void addOrUptSubMsglist(MsgListItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", item.title);
        values.put("icon", item.icon);
        values.put("message", item.message);
        values.put("date", Long.parseLong(item.dateStr));
        // Updates first and inserts only when no row matched, which keeps one grouped row per app.
        // item.app_id must not be null, because the update binds it and a NULL column never
        // matches =.
        int rows = db.update(TABLE_SUBMSGLIST, values, "app_id = ?", new String[]{item.app_id});
        if (rows == 0) {
            values.put("app_id", item.app_id);
            db.insert(TABLE_SUBMSGLIST, null, values);
        }
    }

    /**
     * Resets the unread count of one conversation row. The app's grouped total drops with it,
     * since subMsglistItemList sums the counts at read time.
     */
    public void cleanMsgItemTipNum(Integer id) {
        ContentValues values = new ContentValues();
        values.put("num", 0);
        dbHelper.getWritableDatabase().update(TABLE_MSGLIST, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Clears num on every conversation row with this friend_id, whatever its app_id.
     */
    public void cleanMsgItemTipNum(String targetId) {
        ContentValues values = new ContentValues();
        values.put("num", 0);
        dbHelper.getWritableDatabase().update(TABLE_MSGLIST, values, "friend_id = ?", new String[]{targetId});
    }

    /**
     * Removes only the list row, so the messages in msg stay until delHisMsg.
     */
    public void delMsgItem(Integer id) {
        dbHelper.getWritableDatabase().delete(TABLE_MSGLIST, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The app's conversation rows stay, and the next addOrUptSubMsglist for that app inserts a new
     * grouped row.
     */
    public void delSubMsgItem(Integer id) {
        dbHelper.getWritableDatabase().delete(TABLE_SUBMSGLIST, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the chat history with targetId.
     */
    public void delHisMsg(String targetId) {
        // Deletes messages only, so the conversation row and its unread count remain.
        dbHelper.getWritableDatabase().delete(TABLE_MSG, "target_id = ?", new String[]{targetId});
    }

    public void sendMsgFail(int msgId) {
        setSent(msgId, false);
    }

    public void uptMsgtoSucess(Integer msgId) {
        setSent(msgId, true);
    }

    /**
     * msgId is the _id that addMsg returned.
     */
    private void setSent(int msgId, boolean isSent) {
        ContentValues values = new ContentValues();
        values.put("is_sent", isSent ? 1 : 0);
        dbHelper.getWritableDatabase().update(TABLE_MSG, values, "_id = ?", new String[]{String.valueOf(msgId)});
    }

    /**
     * Builds the message subclass from msg_type, and unknown types fall back to a text message
     * that takes content as its text. The fields set after the switch overwrite whatever the
     * constructors set, msgType included.
     */
    private BJBaseMsg toMsg(Cursor cursor) {
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        String content = cursor.getString(cursor.getColumnIndex("content"));
        BJBaseMsg msg;
        switch (msgType) {
            case MsgType.ImgMsg:
                BJImgMsg imgMsg = new BJImgMsg();
                imgMsg.setContent(content);
                msg = imgMsg;
                break;
            case MsgType.VcMsg:
                BJVoiceMsg voiceMsg = new BJVoiceMsg();
                voiceMsg.setContent(content);
                msg = voiceMsg;
                break;
            case MsgType.ProductMsg:
                BJProductMsg productMsg = new BJProductMsg();
                productMsg.setContent(content);
                msg = productMsg;
                break;
            case MsgType.OrderMsg:
                BJOrderMsg orderMsg = new BJOrderMsg();
                orderMsg.setContent(content);
                msg = orderMsg;
                break;
            default:
                BJTextMsg textMsg = new BJTextMsg();
                textMsg.setText(content);
                msg = textMsg;
                break;
        }
        msg.msgId = cursor.getInt(cursor.getColumnIndex("_id"));
        msg.targetId = cursor.getString(cursor.getColumnIndex("target_id"));
        msg.appId = cursor.getString(cursor.getColumnIndex("app_id"));
        msg.msgType = msgType;
        msg.msgDir = cursor.getInt(cursor.getColumnIndex("msg_dir")) == 1;
        msg.isSent = cursor.getInt(cursor.getColumnIndex("is_sent")) == 1;
        msg.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        return msg;
    }

    /**
     * Columns in the order _id, friend_id, app_id, title, icon, message, num, date.
     */
    private MsgListItem toItem(Cursor cursor, boolean isSub) {
        MsgListItem item = new MsgListItem();
        item.id = cursor.getInt(0);
        item.friend_id = cursor.getString(1);
        item.app_id = cursor.getString(2);
        item.title = cursor.getString(3);
        item.icon = cursor.getString(4);
        item.message = cursor.getString(5);
        item.num = cursor.getInt(6);
        item.dateTime = cursor.getLong(7);
        item.dateStr = dateFormat.format(new Date(item.dateTime));
        item.isSub = isSub;
        return item;
    }

    /**
     * Holds the three table schemas. The first getWritableDatabase or getReadableDatabase call
     * opens the file and runs onCreate when the tables do not exist yet.
     */
    private static class ChatDbHelper extends SQLiteOpenHelper {

        ChatDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " target_id TEXT, app_id TEXT, msg_type INTEGER, msg_dir INTEGER,"
                    + " is_sent INTEGER, timestamp INTEGER, content TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_MSGLIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " friend_id TEXT, app_id TEXT, title TEXT, icon TEXT, message TEXT,"
                    + " num INTEGER, date INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_SUBMSGLIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " app_id TEXT, title TEXT, icon TEXT, message TEXT, date INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version bump drops all three tables, chat history included, and recreates them
            // empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MSG);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MSGLIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBMSGLIST);
            onCreate(db);
        }
    }
}
