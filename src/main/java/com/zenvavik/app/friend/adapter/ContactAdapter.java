/*
 * Drives a sectioned contact ListView whose first three rows are fixed entries and whose remaining
 * rows are ContactBean items. Section titles and their starting list positions arrive as two
 * parallel lists, and getSectionForPosition and getPositionForSection translate between rows and
 * sections. getView uses that mapping to show an inline header on each section's first row.
 * getPinnedHeaderState and configurePinnedHeader feed BJPinnedHeaderListView, which onScroll keeps
 * told of the first visible row. Row taps go to an OnContactListener, and the add button opens a
 * share dialog.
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
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJPhotoUtil;
import com.zenvavik.lib.widget.BJPinnedHeaderListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer, BJPinnedHeaderListView.PinnedHeaderAdapter,
        AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private List<ContactBean> mDatas;
    /**
     * Section titles, indexed in step with mFriendsPositions.
     */
    private List<String> mFriendsSections;
    /**
     * Start row of each section, in the same order as mFriendsSections. It must be ascending for
     * the binary search in getSectionForPosition, and it is counted in list rows including the
     * three fixed ones, because getView compares it with the raw position.
     */
    private List<Integer> mFriendsPositions;
    private OnContactListener contactListener;
    private Context mContext;

    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    public ContactAdapter(final Context context, List<ContactBean> contactMap, List<String> friendsSections,
                          List<Integer> friendsPositions) {
        inflater = LayoutInflater.from(context);
        this.mDatas = contactMap;
        this.mFriendsSections = friendsSections;
        this.mFriendsPositions = friendsPositions;
        this.mContext = context;
    }

    /**
     * Replaces all three lists together, so titles and start positions stay in step, then
     * refreshes the list.
     */
    public void updateData(List<ContactBean> contactMap, List<String> friendsSections, List<Integer> friendsPositions) {
        this.mDatas = contactMap;
        this.mFriendsSections = friendsSections;
        this.mFriendsPositions = friendsPositions;
        this.notifyDataSetChanged();
    }

    /**
     * Must be set before any row is tapped, because the click handlers call it without a null
     * check.
     */
    public void setOnListener(OnContactListener listener) {
        this.contactListener = listener;
    }

    @Override
    public int getCount() {
        // Three extra rows for the fixed entries ahead of the contacts; mDatas must not be null
        // here.
        return mDatas.size() + 3;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // the first three rows are fixed entries, the rest are contacts
    @Override
    public int getItemViewType(int position) {
        return position <= 2 ? TYPE_1 : TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle fixed-entry rows and contact rows separately, so
        // getView can trust that a reused view's tag holds the matching holder.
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
        ImageView ivAvatar;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        // Computed for every row but used only on the contact branch.
        int section = getSectionForPosition(position);
        int type = getItemViewType(position);
        // New views are inflated for their type and cache their holder with setTag; reused views
        // already carry the holder for their own type.
        if (null == convertView) {
            switch (type) {
                case TYPE_1:
                    holder1 = new ViewHolder1();
                    convertView = inflater.inflate(R.layout.item_contact_new, null);
                    holder1.view = convertView.findViewById(R.id.layout_new);
                    holder1.text = (TextView) convertView.findViewById(R.id.text);
                    holder1.icon = (ImageView) convertView.findViewById(R.id.icon);
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    holder2 = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.item_contact_content, null);
                    holder2.parent = convertView.findViewById(R.id.layout_root);
                    holder2.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
                    holder2.tvPhone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
                    holder2.mHeaderParent = (LinearLayout) convertView.findViewById(R.id.layout_content_hedaer);
                    holder2.mHeaderText = (TextView) convertView.findViewById(R.id.tv_content_header_title);
                    holder2.btnAction = (Button) convertView.findViewById(R.id.btn_action);
                    holder2.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
            }
        }
        if (type == TYPE_2) {
            // The inline header shows only on the row where a section begins. With starts [3, 7],
            // row 7 maps to section 1 and getPositionForSection(1) is 7, so the header is visible.
            // Row 8 also maps to section 1, but 7 ≠ 8, so it is hidden.
            if (getPositionForSection(section) == position) {
                holder2.mHeaderParent.setVisibility(View.VISIBLE);
                holder2.mHeaderText.setText(mFriendsSections.get(section));
            } else {
                holder2.mHeaderParent.setVisibility(View.GONE);
            }
            if (position > 0) {
                // Subtracts the three fixed rows, so list row 3 is contact 0 and row 4 is contact
                // 1.
                final ContactBean data = mDatas.get(position - 3);
                holder2.tvName.setText(data.getName());
                holder2.tvPhone.setText(data.getPhone());
                // Reassigned on each bind because recycled views keep the previous row's handlers.
                holder2.btnAction.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        shareTest();
                    }
                });
                holder2.btnAction.setText(mContext.getResources().getString(R.string.add_friend));
                BJImageLoader.getInstance().display(data.getPhoto(), holder2.ivAvatar);
                // The add button is hidden for contacts who are already friends.
                holder2.btnAction.setVisibility(data.isFriend() ? View.GONE : View.VISIBLE);
                holder2.parent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Friends open their detail page by user id; other contacts open the
                        // stranger page by phone number.
                        if (data.isFriend()) {
                            contactListener.startFriendDetail(data.getUserId());
                        } else {
                            contactListener.startStanger(data.getPhone());
                        }
                    }
                });
            }
        } else if (type == TYPE_1) {
            // Rows 0, 1 and 2 each get a fixed label, icon and listener callback; any other row of
            // this type falls into the last branch.
            if (position == 0) {
                holder1.text.setText("不囧官方客服");
                holder1.icon.setImageResource(R.mipmap.icon_kefu);
                holder1.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        contactListener.startBJService();
                    }
                });
            } else if (position == 1) {
                holder1.text.setText("新朋友");
                holder1.icon.setImageResource(R.mipmap.icon_new_friend);
                holder1.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        contactListener.startNewFriends();
                    }

                });
            } else {
                holder1.text.setText("手机联系人");
                holder1.icon.setImageResource(R.mipmap.icon_contact);
                holder1.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        contactListener.startPhoneContact();
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Builds a share dialog whose text includes the current user's nickname. It then decodes an
     * asset icon and writes it as a PNG to a timestamped file in the photo directory, and finally
     * shows the dialog. A FileNotFoundException is swallowed silently, other IOExceptions are only
     * printed, and the dialog is still shown after either one.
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
        // Only a BJPinnedHeaderListView receives the first visible row, which it uses to position
        // its pinned header.
        if (view instanceof BJPinnedHeaderListView) {
            ((BJPinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    private int mLocationPosition = -1;

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 for the top row and for negative positions.
        if (position <= 0 || mLocationPosition == position) {
            return 0;
        }
        mLocationPosition = -1;
        int section = getSectionForPosition(position);
        // Start row of the following section, or -1 when this row is in the last section.
        int nextSectionPosition = getPositionForSection(section + 1);
        // Returns 2 on the last row before the next section begins and 1 elsewhere. With starts
        // [3, 7], row 6 gives 2 and row 5 gives 1. BJPinnedHeaderListView decides what each value
        // means.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = getSectionForPosition(position);
        // If the position is before the first section, the section is -1 and there is no title.
        if (section < 0) {
            return;
        }
        String title = (String) getSections()[section];
        ((TextView) header.findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    public Object[] getSections() {
        // Builds a new array on each call.
        return mFriendsSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections return -1, which getPinnedHeaderState treats as no next section.
        if (section < 0 || section >= mFriendsSections.size()) {
            return -1;
        }
        return mFriendsPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Negative rows and rows at or past getCount give -1.
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // Arrays.binarySearch returns the matching index, or -(insertion point) - 1 when the value
        // is absent. So -index - 2 is the insertion point minus one, which is the section whose
        // start precedes the row. With starts [3, 7, 12], row 9 yields -3 and so section 1. Row 1
        // yields -1 and so -1, meaning no section.
        int index = Arrays.binarySearch(mFriendsPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

}
