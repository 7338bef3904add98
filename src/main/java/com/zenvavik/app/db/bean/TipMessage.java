/*
 * Maps one system tip message to the tip_message table through ORMLite, with a title, a content
 * text, a numeric time value and a read flag. TipMessageDao creates, lists, updates and deletes
 * these rows.
 */
package com.zenvavik.app.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 系统提示消息 (JSON keys tit, ctx, dt)
 */
@DatabaseTable(tableName = "tip_message")
public class TipMessage {

    /**
     * ORMLite fills this in on create and on query, and the update and delete calls in
     * TipMessageDao find rows by it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String tit;
    @DatabaseField
    private String ctx;
    @DatabaseField
    private long dt;
    @DatabaseField
    private boolean read;

    public TipMessage() {
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
