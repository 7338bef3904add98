/*
 * Shows the signed-in user's level screen: avatar, level badge, a progress bar toward the next
 * grade, and a tappable line with how many friends are still needed. init reads the cached user
 * and level table from UserManager and asks UserPresenter for a fresh score. It then draws
 * everything through showProgress, which in turn calls setInfo. When the presenter reports the
 * score through getMyScoreSuccess, the cached user's score is overwritten and showProgress runs
 * again. The user's grade is used as a 1-based index into both the level table and the badge
 * images.
 */
package com.zenvavik.app.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.UserLevel;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.interfaces.IGetMyScoreView;
import com.zenvavik.app.widget.BJLevelProgressBar;
import com.zenvavik.lib.utils.BJImageLoader;

import java.util.List;

/**
 * 我的等级
 */
public class MyLevelActivity extends BJBaseActivity implements View.OnClickListener, IGetMyScoreView {

    private TextView tvNeedFriends;
    private ImageView ivLevel;
    private BJLevelProgressBar progressBar;
    /**
     * Raw score copied from the user; realCurProgress and realMaxProgress are derived from it
     * relative to the current grade's band.
     */
    private int curProgress;
    private int realCurProgress;
    private int realMaxProgress;
    /**
     * Level table indexed by grade minus one; grade g reads entry g-1 and, from grade 2 up, entry
     * g-2 as well.
     */
    private List<UserLevel> userLevel;
    private User user;

    @Override
    protected int setLayout() {
        return R.layout.activity_my_level;
    }

    @Override
    protected int setTitle() {
        return R.string.my_level;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        user = UserManager.getInstance().getUser();
        userLevel = UserManager.getInstance().getUserLevel();

        UserPresenter mPresenter = new UserPresenter(this);
        // The request is made before the views below are looked up; the screen is first drawn with
        // the cached score and redrawn when the result arrives.
        mPresenter.getMyScore();

        curProgress = user.getScore();

        TextView tvBackTitle = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvNeedFriends = (TextView) findViewById(R.id.tv_need_friends);
        View vUpRegular = findViewById(R.id.layout_up_regular);
        View vFriendsList = findViewById(R.id.layout_friends_list);
        ImageView ivAvatar = (ImageView) findViewById(R.id.iv_level_avatar);
        ivLevel = (ImageView) findViewById(R.id.iv_level);

        tvNeedFriends.setOnClickListener(this);
        BJImageLoader.getInstance().display(user.getAvatar(), ivAvatar);
        tvBackTitle.setText(R.string.app_title_my);

        vUpRegular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyLevelActivity.this, UpRegularActivity.class);
                startActivity(intent);
            }
        });

        vFriendsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyLevelActivity.this, RankingListActivity.class);
                startActivity(intent);
            }
        });

        progressBar = (BJLevelProgressBar) findViewById(R.id.progress_bar_level);
        progressBar.setBgColorId(R.color.level_progressbar_bg);
        showProgress();
    }

    private void showProgress() {
        // Progress is measured inside the current grade's band. Example: grade 3, with entry 1
        // power2 = 200, entry 2 power1 = 200 and power2 = 500, and score 260, gives progress 60 of
        // 300. Grade 1 counts from zero up to entry 0's power2.
        if (user.getGrade() >= 2) {
            realCurProgress = curProgress - userLevel.get(user.getGrade() - 2).getPower2();
            realMaxProgress = userLevel.get(user.getGrade() - 1).getPower2() - userLevel.get(user.getGrade() - 1).getPower1();
        } else {
            realCurProgress = curProgress;
            realMaxProgress = userLevel.get(user.getGrade() - 1).getPower2();
        }

        setInfo();

        int[] levelImgIds = {R.mipmap.level1, R.mipmap.level2, R.mipmap.level3, R.mipmap.level4, R.mipmap.level5, R.mipmap.level6, R.mipmap.level7};

        progressBar.setProgressColorStr(userLevel.get(user.getGrade() - 1).getGradeColor());
        // A score below the previous grade's power2 would give a negative value, so it is clamped
        // to 0 for the bar.
        progressBar.setProgress(realCurProgress < 0 ? 0 : realCurProgress);
        progressBar.setMax(realMaxProgress);
        progressBar.setLevel(user.getGrade(), user.getGrade() + 1);

        // levelImgIds has seven entries, so this indexing holds only for grades 1 to 7.
        ivLevel.setImageDrawable(getResources().getDrawable(levelImgIds[user.getGrade() - 1]));
    }

    private void setInfo() {
	    // Remaining points up to this grade's power2, divided by 5 with integer division; a
	    // negative score counts as 0. Example: power2 500 and score 260 give 240 / 5 = 48, while
	    // score 498 gives 2 / 5 = 0.
	    int needfriends = (userLevel.get(user.getGrade() - 1).getPower2() - (curProgress < 0 ? 0 : curProgress)) / 5;
        String needFriendStr = getResources().getString(R.string.need) + needfriends + getResources()
                .getString(R.string.friends) + getResources().getString(R.string.check_detail);
        SpannableString msp = new SpannableString(needFriendStr);

        // The last four characters of the joined string get the blue color and the underline, so
        // the string must be at least four characters long.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_blue_normal)),
                needFriendStr.length() - 4, needFriendStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new UnderlineSpan(), needFriendStr.length() - 4, needFriendStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvNeedFriends.setText(msp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_need_friends:{
                startActivity(new Intent(this,EffectDetailActivity.class));
            } break;
            default: break;
        }
    }

    @Override
    public void getMyScoreSuccess(String message) {
        // Integer.parseInt throws NumberFormatException if the message is not a decimal integer,
        // and then the screen is not redrawn.
        user.setScore(Integer.parseInt(message));

        curProgress = user.getScore();
        showProgress();
    }

}
