/*
 * Fetches the score ranking through UserModel and merges it with the ranking stored by
 * ScoreRankingListDao before handing it to the view. When nothing is stored, the fetched list is
 * saved and shown as is. Otherwise stored entries absent from the fetched list are dropped,
 * newcomers are inserted by rank, and known entries get their new rank plus a direction; the
 * merged stored list is then saved and shown.
 */
package com.zenvavik.app.user.presenter;

import android.content.Context;

import com.zenvavik.app.db.bean.ScoreRanking;
import com.zenvavik.app.db.dao.ScoreRankingListDao;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.UserModel;
import com.zenvavik.app.user.interfaces.IGetScoreRankingListView;
import com.zenvavik.app.user.interfaces.OnGetScoreRankingList;

import java.util.HashMap;
import java.util.List;

public class RankingListPresenter {

	private IGetScoreRankingListView getScoreRankingListView;
	private Context mContext;
	private UserModel userModel;

	public RankingListPresenter(IGetScoreRankingListView view) {
		this.getScoreRankingListView = view;
		// The view must also be a Context, since it is cast here; a view that is not one makes the
		// constructor throw ClassCastException.
		mContext = (Context) view;
		userModel = new UserModel((Context) view);
	}

	/**
	 * 获取排行榜数据接口
	 */
	public void getScoreRankingList(int record_num, int list_limit) {
		userModel.getScoreRankingList(record_num, list_limit,
				new OnGetScoreRankingList() {
					// A failed fetch is passed on to the view.
					@Override
					public void getScoreRankingListFailed() {
						getScoreRankingListView.getScoreRankingListFailed();
					}

					@Override
					public void getScoreRankingListSuccess(List<ScoreRanking> rankListNew) {
						ScoreRankingListDao dao = new ScoreRankingListDao(
								mContext);
						List<ScoreRanking> rankListOld = dao.getRankingList();
						// 如果数据库中没有排行榜数据，则直接存储并返回后台数据
						if (rankListOld == null || rankListOld.size() == 0) {
							dao.addRankingList(rankListNew);
							getScoreRankingListView
									.getScoreRankingListSuccess(rankListNew);
						} else {
							// 数据库中已经有排行榜数据，则开始比较。
							HashMap<String, ScoreRanking> mapOld = new HashMap<>();
							HashMap<String, ScoreRanking> mapNew = new HashMap<>();
							// Starts at index 1, so the first fetched entry is never put into
							// mapNew.
							for (int i = 1; i < rankListNew.size(); i++) {
								mapNew.put(rankListNew.get(i).getUserId(),
										rankListNew.get(i));
							}
							// 遍历除第一项以外的旧列表信息，如果不在新的排行榜中，删除该数据。
							if (rankListOld.size() > 1) {
								// Index 0 of the stored list is skipped here, so it is neither
								// checked for removal nor put into mapOld.
								for (int i = 1; i < rankListOld.size(); i++) {
									mapOld.put(rankListOld.get(i).getUserId(),
											rankListOld.get(i));
									ScoreRanking scoreRanking = rankListOld
											.get(i);
									ScoreRanking newRanking = mapNew
											.get(scoreRanking.getUserId());
									// 新排行榜为空时不删除旧数据
									if (newRanking == null
											&& rankListNew.size() != 0) {
										rankListOld.remove(scoreRanking);
										// Steps back after a removal so the element that shifted
										// into slot i is still checked.
										i--;
									}
								}
							}
							// 遍历新的排行榜，如果新的信息在旧的信息中不存在，则按其名次插入旧列表。否则，更新旧信息的名次和direction
							for (int i = 0; i < rankListNew.size(); i++) {
								ScoreRanking ranking = rankListNew.get(i);
								ScoreRanking oldRanking = mapOld.get(ranking
										.getUserId());
								// 新上榜用户
								if (oldRanking == null) {
									ranking.setDirection(0);
									// Recording the newcomer means a repeated userId later in the
									// fetched list takes the else branch as an already known
									// entry.
									mapOld.put(ranking.getUserId(), ranking);
									// 本地用户不加入列表
									if (!ranking.getNickName().equals(
											UserManager.getInstance().getUser()
													.getNickname())) {
										// Inserts at the index given by the ranking's id, or at the
										// end of the list when that id exceeds the list size.
										rankListOld
												.add(Math.min(ranking.getId(), rankListOld.size()), ranking);
									}
								} else {
									// Direction is new rank minus old rank: moving from 5 to 3
									// gives -2, and an unchanged rank gives 0.
									int direction = ranking.getId()
											- oldRanking.getId();
									oldRanking.setDirection(direction);
									oldRanking.setId(ranking.getId());

									// Also copies the new rank onto any stored list entry with the
									// same userId, in case it is a different object from the one
									// held in mapOld.
									for (int j = 0; j < rankListOld.size(); j++) {
										if (ranking.getUserId().equals(rankListOld.get(j).getUserId())) {
											rankListOld.get(j).setId(
													ranking.getId());
										}
									}
								}
							}
							// The stored list is saved and shown, not the fetched one, so entries
							// keep their stored order with newcomers inserted.
							dao.addRankingList(rankListOld);
							getScoreRankingListView
									.getScoreRankingListSuccess(rankListOld);
						}
					}
				});
	}
}
