/*
 * Shows a friend's shop goods as a RecyclerView of images, one row per FriendShopGoods, loading
 * each item's URL into the row's image view through BJImageLoader. The list arrives through
 * setData and is read again on each bind.
 */
package com.zenvavik.app.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.shop.FriendShopGoods;
import com.zenvavik.lib.utils.BJImageLoader;

import java.util.List;

public class FriendGoodsAdapter extends RecyclerView.Adapter<FriendGoodsAdapter.ItemViewHolder> {
    private Context mContext;
    private List<FriendShopGoods> mDatas;

    public FriendGoodsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the reference without notifying the RecyclerView; call a notify method afterwards for
     * the rows to update.
     */
    public void setData(List<FriendShopGoods> data) {
        mDatas = data;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // mDatas is non-null here, because getItemCount reports zero rows while it is null.
        FriendShopGoods goods = mDatas.get(position);
        // The row layout is shared with the friend list; only its image view is filled here.
        BJImageLoader.getInstance().display(goods.getUrl(), holder.ivAvatar);
    }

    @Override
    public int getItemCount() {
        // Null data counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;


        public ItemViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        }
    }
}
