/*
 * Shows a moment received as the Serializable "moment" intent extra: its pictures, author,
 * relative time and text. It also asks MomentDetailPresenter for a fresh copy by momentsNo, kept
 * in momentNew. Without the extra, no presenter is made and no views are filled.
 */
package com.zenvavik.app.social.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.Moment;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.social.interfaces.IMomentDetailView;
import com.zenvavik.app.social.presenter.MomentDetailPresenter;
import com.zenvavik.lib.utils.BJImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MomentDetailActivity extends BJBaseActivity implements IMomentDetailView {

    private MomentDetailPresenter momentDetailPresenter;
    private Moment momentOld;
    private Moment momentNew;
    private RecyclerView mRecyclerView;

    @Override
    protected int setLayout() {
        return R.layout.activity_moment_detail;
    }

    @Override
    protected int setTitle() {
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This cast expects a Moment stored with putExtra under "moment"; an absent extra yields
        // null.
        momentOld = (Moment) getIntent().getSerializableExtra("moment");

        if (momentOld != null) {
            momentDetailPresenter = new MomentDetailPresenter(this);
            // The request starts before init, but the screen draws from momentOld; the fetched
            // copy only arrives later through getMomentByNoSuccess.
            momentDetailPresenter.getMomentByNo(momentOld.getMomentsNo());
            init();
        }
    }


    private void init() {

        // A missing second picture selects the single-image view. Otherwise a three-row grid is
        // used, where row 2 needs picture4 and row 3 needs picture7. For example, five pictures
        // show rows 1 and 2 and hide row 3.
        if (momentOld.getPicture2() == null) {
            ImageView iv = (ImageView) findViewById(R.id.iv_pic);
            iv.setVisibility(View.VISIBLE);
            BJImageLoader.getInstance().display(momentOld.getPicture1(), iv);
        } else {
            findViewById(R.id.layout_pic1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_pic2).setVisibility(momentOld.getPicture4() == null ? View.GONE : View.VISIBLE);
            findViewById(R.id.layout_pic3).setVisibility(momentOld.getPicture7() == null ? View.GONE : View.VISIBLE);


            // All nine slots get a display call whatever the count, so unused slots receive null
            // URLs inside hidden rows.
            BJImageLoader.getInstance().display(momentOld.getPicture1(), (ImageView) findViewById(R.id.iv_pic1));
            BJImageLoader.getInstance().display(momentOld.getPicture2(), (ImageView) findViewById(R.id.iv_pic2));
            BJImageLoader.getInstance().display(momentOld.getPicture3(), (ImageView) findViewById(R.id.iv_pic3));
            BJImageLoader.getInstance().display(momentOld.getPicture4(), (ImageView) findViewById(R.id.iv_pic4));
            BJImageLoader.getInstance().display(momentOld.getPicture5(), (ImageView) findViewById(R.id.iv_pic5));
            BJImageLoader.getInstance().display(momentOld.getPicture6(), (ImageView) findViewById(R.id.iv_pic6));

            BJImageLoader.getInstance().display(momentOld.getPicture7(), (ImageView) findViewById(R.id.iv_pic7));
            BJImageLoader.getInstance().display(momentOld.getPicture8(), (ImageView) findViewById(R.id.iv_pic8));
            BJImageLoader.getInstance().display(momentOld.getPicture9(), (ImageView) findViewById(R.id.iv_pic9));
        }

        ImageView ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        TextView tvNickName = (TextView) findViewById(R.id.tv_nickname);
        ImageView ivLevel = (ImageView) findViewById(R.id.iv_level);
        TextView tvDate = (TextView) findViewById(R.id.tv_time);
        TextView tvText = (TextView) findViewById(R.id.tv_text);
        ImageView ivUp = (ImageView) findViewById(R.id.iv_up);
        ImageView ivAction = (ImageView) findViewById(R.id.iv_action);

        BJImageLoader.getInstance().display(momentOld.getAvatar(), ivAvatar);
        tvNickName.setText(momentOld.getNickName());
        // The level icon is always level1; nothing from the moment selects it.
        ivLevel.setImageResource(R.mipmap.level1);
        setTime(tvDate, momentOld.getMomentsTime());
        tvText.setText(momentOld.getText());

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }


    /**
     * 转化时间戳为显示格式
     *
     * @param date
     * @param seconds
     */
    private void setTime(TextView date, int seconds) {

        // Seconds since the moment, assuming momentsTime is in Unix seconds. A future time gives a
        // negative value and falls into the minutes branch.
        long timeSpace = System.currentTimeMillis() / 1000 - seconds;
        String dateText;
        if (timeSpace < 86400) {
            if (timeSpace < 3600) {
                // Long division truncates before Math.floor, so 150 s shows 2 minutes. For
                // example, 5400 s fails the <3600 test and shows 1 hour.
                int mins = (int) Math.floor(timeSpace / 60);
                dateText = mins + getResources().getString(R.string.mins_ago);
            } else {
                int hours = (int) Math.floor(timeSpace / 3600);
                dateText = hours + getResources().getString(R.string.hours_ago);
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
            // Appending "000" to the text turns seconds into milliseconds, e.g. 12345 becomes
            // 12345000. The month-day is formatted in the device's default time zone.
            dateText = sdf.format(new Date(Long.valueOf(seconds + "000")));
        }
        date.setText(dateText);
    }

    @Override
    public void getMomentByNoSuccess(Moment moment) {
        // Stored only; nothing redraws the views from it.
        momentNew = moment;
    }



}
