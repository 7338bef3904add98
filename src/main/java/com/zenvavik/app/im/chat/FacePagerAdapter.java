/*
 * Supplies the pages and tab icons of the chat emoticon panel. With type 1, page 0 is an
 * EmotionFragment and each later page is a FaceFragment that gets one folder as its
 * "face_folder_path" argument. With type 2 there is a single EmojiFragment page. The listener and
 * the folders are fields read only when pages are created, so they need to be set before the pager
 * asks for pages.
 */
package com.zenvavik.app.im.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.im.listener.InputListener;
import com.zenvavik.app.im.ui.fragment.EmojiFragment;
import com.zenvavik.app.im.ui.fragment.EmotionFragment;
import com.zenvavik.app.im.ui.fragment.FaceFragment;
import com.zenvavik.app.im.widget.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.List;

public class FacePagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    private final int type;
    private InputListener faceListener;
    private List<List<Integer>> faceFolders;

    public FacePagerAdapter(FragmentManager fm, int type) {
        super(fm);
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (type) {
            case 1:
                if (position == 0) {
                    EmotionFragment emotionFragment = new EmotionFragment();
                    emotionFragment.setInputListener(faceListener);
                    fragment = emotionFragment;
                } else {
                    // Page 0 belongs to the emotion page, so page n reads folder n-1. With 3
                    // folders, pages 1 to 3 map to folders 0 to 2.
                    FaceFragment faceFragment = new FaceFragment();
                    faceFragment.setInputListener(faceListener);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("face_folder_path", (Serializable)faceFolders.get(position - 1));
                    faceFragment.setArguments(bundle);
                    fragment = faceFragment;
                }
                break;

            case 2:
                EmojiFragment emojiFragment = new EmojiFragment();
                emojiFragment.setInputListener(faceListener);
                fragment = emojiFragment;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Type 1 gives one page per folder plus the emotion page: 3 folders give 4 pages, and no
        // folders give 1. Every other type gives 1.
        int count = 1;
        if (this.type == 1) {
            count = faceFolders == null ? 0 : faceFolders.size();
            count ++;
        }
        return count;
    }

    @Override
    public void setTabIcon(int position, ImageView iconView) {
        // Positions 0 and 1 use fixed icons, while later tabs read faceFolders, so the folders
        // must be set before those tabs are drawn.
        if (position == 0) {
            iconView.setImageResource(R.mipmap.face);
        } else if (position == 1) {
            iconView.setImageResource(R.mipmap.flower);
        } else {
            iconView.setImageResource(faceFolders.get(position - 1).get((position-1)));
        }
    }

    public void setFaceListener(InputListener faceListener) {
        this.faceListener = faceListener;
    }

    public void setFaceFolders(List<List<Integer>> faceFolders) {
        this.faceFolders = faceFolders;
        // Notifying makes the pager read getCount again with the new folder count.
        this.notifyDataSetChanged();
    }
}
