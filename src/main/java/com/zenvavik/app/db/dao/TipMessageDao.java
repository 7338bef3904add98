/*
 * Reads and writes system tip messages through ORMLite. addTip prints and swallows SQL errors.
 * queryAll, update and delete pass SQLException on to the caller, so those three need a try block.
 */
package com.zenvavik.app.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zenvavik.app.db.BJDatabaseHelper;
import com.zenvavik.app.db.bean.TipMessage;

import java.sql.SQLException;
import java.util.List;

/**
 * 系统提示消息表
 */
public class TipMessageDao {

    private Context mContext;

    public TipMessageDao(Context context) {
        mContext = context;
    }

    private Dao<TipMessage, Integer> getDao() throws SQLException {
        return BJDatabaseHelper.getHelper(mContext).getDao(TipMessage.class);
    }

    public void addTip(TipMessage tipMessage) {
        try {
            getDao().create(tipMessage);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<TipMessage> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    public void update(TipMessage tipMessage) throws SQLException {
        // Finds the row by its generated id, so pass objects that came from queryAll or from
        // addTip after create filled the id in.
        getDao().update(tipMessage);
    }

    public void delete(List<TipMessage> tipMessages) throws SQLException {
        getDao().delete(tipMessages);
    }
}
