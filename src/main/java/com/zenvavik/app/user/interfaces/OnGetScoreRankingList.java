/*
 * Listener for IUserModel.getScoreRankingList; RankingListPresenter's implementation merges the
 * delivered list into stored rankings.
 */
package com.zenvavik.app.user.interfaces;

import com.zenvavik.app.db.bean.ScoreRanking;

import java.util.List;

public interface OnGetScoreRankingList {
    void getScoreRankingListSuccess(List<ScoreRanking> rankList);

    void getScoreRankingListFailed();
}
