/*
 * Full-screen pager of zoomable photos whose URLs come from the photo_urls intent extra, opening
 * at cur_index. One PhotoView per URL is built up front, and the adapter hands these same views
 * out and back by position. A counter shows the current page, and tapping a photo closes the
 * screen. When a page is selected, the neighbouring page in the direction of travel has its zoom
 * reset to 1.
 */
package com.zenvavik.app.common.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.lib.utils.BJImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends FragmentActivity {

    private TextView numberView;
    private List<PhotoView> photoViews;
    private ArrayList<String> photoUrls;
    /**
     * Starting at -1 makes the first onPageScrolled set scrollingRight to false, since pixel
     * offsets are never negative.
     */
    private int lastOffset = -1;
    /**
     * True when the latest scroll event's pixel offset was lower than the one before it.
     */
    private boolean scrollingRight = false;

    /**
     * Returns an empty string for no photos and 1/1 for one photo. Otherwise it gives position
     * plus one and the count; for example, position 2 of 5 gives 3 / 5. photoUrls must be
     * non-null, because its size is read first.
     */
    private String pageNumberText(int position) {
        if (photoUrls.size() == 0) {
            return "";
        } else if (photoUrls.size() == 1) {
            return "1/1";
        } else {
            return (position + 1) + " / " + (photoUrls != null ? photoUrls.size() : 0);
        }
    }

    /**
     * Creates every view and starts every image load at once, with indexes matching photoUrls so
     * the adapter can fetch views by position.
     */
    private List<PhotoView> createPhotoViews() {
        List<PhotoView> list = new ArrayList<>();
        for (int i=0; i<photoUrls.size(); i++) {
            PhotoView photoView = new PhotoView(this);
            BJImageLoader.getInstance().display(photoUrls.get(i), photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }

                // A tap outside the photo does nothing.
                public void onOutsidePhotoTap() {

                }
            });
            list.add(i, photoView);
        }
        return list;
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        /**
         * Adds the pre-built view for this position at full size and returns it as the page key,
         * which isViewFromObject compares by identity.
         */
        public View createPage(ViewGroup container, int position) {
            PhotoView photoView = photoViews.get(position);
            // Zoom is bounded between 1x and 2x.
            photoView.setMaximumScale(2.0f);
            photoView.setMinimumScale(1.0f);

            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in photoViews and is re-added if that page comes
            // back.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoViews != null ? photoViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);

        // photo_urls must be present, because createPhotoViews reads its size. cur_index defaults
        // to 0.
        photoUrls = getIntent().getStringArrayListExtra("photo_urls");
        int pos = getIntent().getIntExtra("cur_index", 0);
        photoViews = createPhotoViews();

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new PhotoPagerAdapter());

        numberView = (TextView) findViewById(R.id.tv_num);
        numberView.setText(pageNumberText(pos));

        // Jumps straight to pos without animation. The listener is attached after this call, so
        // the jump does not reach it.
        pager.setCurrentItem(pos, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                numberView.setText(pageNumberText(position));

                // reset the zoom of the neighbouring page that was left
                int cur = position;
                // Example with 5 photos: selecting page 2 while scrollingRight resets page 3,
                // otherwise page 1. At either end the index is clamped to 4 or 0, so the selected
                // page itself may be the one reset.
                if (scrollingRight) {
                    cur = position + 1 > photoViews.size() - 1 ? photoViews.size() - 1 : position + 1;
                } else {
                    cur = position - 1 < 0 ? 0 : position - 1;
                }
                PhotoView photoView = photoViews.get(cur);
                if (photoView != null) {
                    photoView.setScale(1.0f, false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A falling offset between two events counts as scrolling right. For example,
                // offsets of 300 and then 120 set scrollingRight to true.
                scrollingRight = lastOffset > positionOffsetPixels;
                lastOffset = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
