/*
 * Drives a sectioned ListView of contacts only, with one ContactBean per row, so list position and
 * contact index are the same. Section titles and their start positions arrive as parallel lists,
 * and getSectionForPosition and getPositionForSection translate between them. That mapping serves
 * both the inline headers in getView and the pinned header of BJPinnedHeaderListView, which
 * onScroll keeps updated. Tapping a friend's row reports its user id to the OnContactListener, and
 * the add button opens a share dialog.
 */
package com.zenvavik.app.friend.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.ContactBean;
import com.zenvavik.app.friend.interfaces.OnContactListener;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.lib.utils.BJPhotoUtil;
import com.zenvavik.lib.widget.BJPinnedHeaderListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class ContactOnlyAdapter extends BaseAdapter implements SectionIndexer, BJPinnedHeaderListView.PinnedHeaderAdapter,
        AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private List<ContactBean> mDatas;
    private List<String> mFriendsSections;
    /**
     * Start row of each section, indexed in step with mFriendsSections; it must be ascending for
     * the binary search in getSectionForPosition.
     */
    private List<Integer> mFriendsPositions;
    private OnContactListener contactListener;
    private Context mContext;

    final int TYPE_2 = 1;

    public ContactOnlyAdapter(final Context context, List<ContactBean> contactMap, List<String> friendsSections,
                              List<Integer> friendsPositions) {
        inflater = LayoutInflater.from(context);
        this.mDatas = contactMap;
        this.mFriendsSections = friendsSections;
        this.mFriendsPositions = friendsPositions;
        this.mContext = context;
    }

    /**
     * Replaces the contacts, titles and start rows together, then refreshes the list.
     */
    public void updateData(List<ContactBean> contactMap, List<String> friendsSections, List<Integer> friendsPositions) {
        this.mDatas = contactMap;
        this.mFriendsSections = friendsSections;
        this.mFriendsPositions = friendsPositions;
        this.notifyDataSetChanged();
    }

    /**
     * Must be set before a friend's row is tapped, because the handler calls it without a null
     * check.
     */
    public void setOnListener(OnContactListener listener) {
        this.contactListener = listener;
    }

    @Override
    public int getCount() {
        // One row per contact with no extra rows; mDatas must not be null.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1, which stays within the range 0 to getViewTypeCount() - 1 that
        // the ListView requires.
        return TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class ViewHolder1 {
        View view;
        TextView text;
        ImageView icon;
    }

    public class ViewHolder2 {
        View parent;
        TextView tvName;
        TextView tvPhone;
        TextView mHeaderText;
        LinearLayout mHeaderParent;
        Button btnAction;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2 = null;
        int section = getSectionForPosition(position);
        int type = getItemViewType(position);
        // New views are inflated and cache their holder with setTag; since there is a single type,
        // any reused view carries a ViewHolder2.
        if (null == convertView) {
            switch (type) {
                case TYPE_2:
                    holder2 = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.item_contact_content, null);
                    holder2.parent = convertView.findViewById(R.id.layout_root);
                    holder2.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
                    holder2.tvPhone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
                    holder2.mHeaderParent = (LinearLayout) convertView.findViewById(R.id.layout_content_hedaer);
                    holder2.mHeaderText = (TextView) convertView.findViewById(R.id.tv_content_header_title);
                    holder2.btnAction = (Button) convertView.findViewById(R.id.btn_action);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
            }
        }
        if (type == TYPE_2) {
            // The inline header shows only on a section's first row. With starts [0, 4], row 4
            // shows section 1's title and row 5 hides it.
            if (getPositionForSection(section) == position) {
                holder2.mHeaderParent.setVisibility(View.VISIBLE);
                holder2.mHeaderText.setText(mFriendsSections.get(section));
            } else {
                holder2.mHeaderParent.setVisibility(View.GONE);
            }
            // The position indexes the contact list directly.
            final ContactBean data = mDatas.get(position);
            holder2.tvName.setText(data.getName());
            holder2.tvPhone.setText(data.getPhone());
            // Reassigned on each bind because recycled views keep the previous row's handlers.
            holder2.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    shareTest();
                }
            });
            holder2.btnAction.setVisibility(data.isFriend() ? View.GONE : View.VISIBLE);
            holder2.parent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Only friends react to a row tap; taps on other contacts do nothing.
                    if (data.isFriend()) {
                        contactListener.startFriendDetail(data.getUserId());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Builds a share dialog that includes the current user's nickname and writes an asset icon as
     * a PNG to a timestamped file in the photo directory. It shows the dialog even after a
     * swallowed FileNotFoundException or a printed IOException.
     */
    private void shareTest() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("Sample Studio");
        oks.setText("大家好,我是" + UserManager.getInstance()
                .getUser()
                .getNickname());
        oks.disableSSOWhenAuthorize();
        File file = new File(BJPhotoUtil.getPhotoPath(), System.currentTimeMillis() + ".png");
        InputStream is = null;
        FileOutputStream out;
        try {
            is = mContext.getResources()
                    .getAssets()
                    .open("icon_new_friend.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        oks.show(mContext);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the first visible row on, but only when the list is a BJPinnedHeaderListView.
        if (view instanceof BJPinnedHeaderListView) {
            ((BJPinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    private int mLocationPosition = -1;

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 for the first row and for negative positions.
        if (position <= 0 || mLocationPosition == position) {
            return 0;
        }
        mLocationPosition = -1;
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        // Returns 2 on the row just before the next section starts and 1 otherwise; with starts
        // [0, 4], row 3 gives 2.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // Expects a section at or before this position. That holds for every row when the first
        // section starts at 0, because getSectionForPosition returns -1 only for rows before the
        // first start.
        int section = getSectionForPosition(position);
        String title = (String) getSections()[section];
        ((TextView) header.findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    public Object[] getSections() {
        return mFriendsSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections give -1, read by getPinnedHeaderState as no next section.
        if (section < 0 || section >= mFriendsSections.size()) {
            return -1;
        }
        return mFriendsPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // A miss gives -(insertion point) - 1, so -index - 2 picks the section starting before the
        // row. With starts [0, 4, 9], row 6 yields -3 and so section 1.
        int index = Arrays.binarySearch(mFriendsPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

}
