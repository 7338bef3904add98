/*
 * Caches the whole score leaderboard in the score_ranking table. addRankingList swaps in a new
 * list and getRankingList reads it back. Unlike the friend-request lookups, getRankingList returns
 * null rather than an empty list when the query fails.
 */
package com.zenvavik.app.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zenvavik.app.db.BJDatabaseHelper;
import com.zenvavik.app.db.bean.ScoreRanking;

import java.sql.SQLException;
import java.util.List;

/**
 * 排行榜缓存 (rows kept in list order)
 */
public class ScoreRankingListDao {

    private Context mContext;

    public ScoreRankingListDao(Context context) {
        mContext = context;
    }

    public List<ScoreRanking> getRankingList() {
        List<ScoreRanking> rankings = null;
        try {
            // Uses the Void key type because ScoreRanking declares no ORMLite id field.
            Dao<ScoreRanking, Void> dao = BJDatabaseHelper.getHelper(mContext).getDao(ScoreRanking.class);
            rankings = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rankings;
    }

    /**
     * Replaces the stored list.
     */
    public void addRankingList(List<ScoreRanking> rankings) {
        try {
            Dao<ScoreRanking, Void> dao = BJDatabaseHelper.getHelper(mContext).getDao(ScoreRanking.class);
            // Empties the table first, so rows from an earlier, longer list do not linger.
            dao.deleteBuilder().delete();
            for (ScoreRanking ranking : rankings) {
                // Uses create rather than createOrUpdate, since with no key there is nothing to
                // match an update against.
                dao.create(ranking);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
