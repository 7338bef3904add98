/*
 * View callbacks for the ranking list; RankingListPresenter calls success with either the fetched
 * list or its merge with stored rankings.
 */
package com.zenvavik.app.user.interfaces;

import com.zenvavik.app.db.bean.ScoreRanking;

import java.util.List;

public interface IGetScoreRankingListView {
    void getScoreRankingListSuccess(List<ScoreRanking> rankListOld);

    void getScoreRankingListFailed();
}
