// Stand-in for LiteSuits LiteOrm: a small object store on SQLite (each object kept as JSON under its primary key).
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

/**
 * One database file per name. An object is stored in the table of its class (@Table, else the class name) under
 * the value of its @PrimaryKey field (a new key when there is none); saving it again replaces it.
 */
public class LiteOrm {
    private static final String TAG = "LiteOrm";

    private final SQLiteOpenHelper helper;
    private boolean debugged;

    private LiteOrm(Context context, String name) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Every class shares this one table, each object as JSON text, unlike LiteOrm,
                // which makes a table per class with a column per field.
                db.execSQL("CREATE TABLE entity (tbl TEXT, id TEXT, json TEXT, PRIMARY KEY (tbl, id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The store of that name ("single": without cascading to related objects). */
    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context, name);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    public long save(Object entity) {
        ContentValues values = new ContentValues();
        values.put("tbl", table(entity.getClass()));
        values.put("id", key(entity));
        values.put("json", JSON.toJSONString(entity));
        long row = helper.getWritableDatabase().insertWithOnConflict("entity", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (debugged) {
            Log.d(TAG, "save " + values);
        }
        return row;
    }

    public <T> ArrayList<T> query(Class<T> type) {
        return query(new QueryBuilder<>(type));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("entity", new String[]{"json"}, "tbl = ?",
                new String[]{table(builder.getQueryClass())}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                JSONObject json = JSON.parseObject(cursor.getString(0));
                // Conditions are checked in Java on every stored row of the class, where LiteOrm
                // puts them into the SQL WHERE clause.
                if (builder.matches(json)) {
                    result.add(json.toJavaObject(builder.getQueryClass()));
                }
            }
        } finally {
            cursor.close();
        }
        if (debugged) {
            Log.d(TAG, "query " + builder.getQueryClass().getSimpleName() + ": " + result.size());
        }
        return result;
    }

    private static String table(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.value() : type.getName();
    }

    private static String key(Object entity) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(entity);
                        if (value != null) {
                            return String.valueOf(value);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return UUID.randomUUID().toString();
    }
}
