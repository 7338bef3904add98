/*
 * Builds a scrolling home screen: a banner carousel, an entrance row with seller and buyer
 * buttons, then either the user's own shop summary or an invitation to open one, then one row per
 * recommended seller, all read from the single HomePage passed to setData. getItemViewType maps
 * fixed positions to view types, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder picks a fill method by holder class. The shared data field is null until
 * setData is called, and until then getItemCount reports no rows. The banner's pager adapter is
 * created on the first banner bind and reused afterwards, and every click handler hands off to
 * ShopOpenUtil.
 */
package com.zenvavik.app.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.homepage.HomePage;
import com.zenvavik.app.bean.homepage.RecommendGoods;
import com.zenvavik.app.bean.homepage.RecommendSeller;
import com.zenvavik.app.bean.homepage.SellerInfo;
import com.zenvavik.app.shop.ShopOpenUtil;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJUtils;
import com.zenvavik.lib.view.BJSpeedScroller;
import com.zenvavik.lib.widget.loop.BJLoopViewPager;
import com.zenvavik.lib.widget.loop.IOnLoopViewPagerSelected;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IOnLoopViewPagerSelected {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each code
     * has its own layout and holder class.
     */
    private static final int ITEM_TYPE_BANNER = 0;
    private static final int ITEM_TYPE_ENTRANCE = 1;
    private static final int ITEM_TYPE_MY_SHOP = 2;
    private static final int ITEM_TYPE_RECOMMEND_SHOP = 3;
    private static final int ITEM_TYPE_MY_NO_SHOP = 4;

    /**
     * Seller review states as reported by SellerInfo.getCheckStatus(); getCheckName turns 1 to 4
     * into display text, and haveShop treats any value above zero as owning a shop.
     */
    private static final int SELLER_CHECK_STATUS_CHECKING = 1;
    private static final int SELLER_CHECK_STATUS_PASS = 2;
    private static final int SELLER_CHECK_STATUS_NO_PASS = 3;
    private static final int SELLER_CHECK_STATUS_FREEZE = 4;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Created lazily on the first banner bind and then kept for the adapter's lifetime, so later
     * binds reuse the same page list instead of rebuilding it.
     */
    private HomeLoopViewpagerAdpter mLoopViewpagerAdpter;
    /**
     * Shared by every bind method; each method except haveShop and getItemCount reads it without a
     * null check, which is safe only because getItemCount returns zero while it is null, so no row
     * is bound.
     */
    private HomePage data;

    /**
     * Page source for the banner carousel; the pager adapter holds this same list, so its size is
     * the number of banner pages.
     */
    private List<String> imageLinkList = new ArrayList<>();


    public HomePageAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Adds two banner images, so the carousel has two pages.
        imageLinkList.add("http://pic.shop.example/img/img1/buyer_banner_3.png");
        imageLinkList.add("http://pic.shop.example/img/img1/buyer_banner_3.png");
    }

    /**
     * Replacing the data rebinds every row. The my-shop row's view type follows haveShop(), so a
     * change in shop status gets a holder with the matching layout.
     */
    public void setData(HomePage  data) {
        this.data = data;
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type outside the five codes.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TYPE_BANNER:
                viewHolder = new ItemBannerViewHolder(mLayoutInflater.inflate(R.layout.item_home_banner, parent, false));
                break;
            case ITEM_TYPE_ENTRANCE:
                viewHolder = new ItemEntranceViewHolder(mLayoutInflater.inflate(R.layout.item_home_entrance_shop, parent, false));
                break;
            case ITEM_TYPE_MY_NO_SHOP:
            case ITEM_TYPE_MY_SHOP:
                // The my-shop row has one view type per layout, chosen by haveShop() in
                // getItemViewType. onBindViewHolder dispatches on the holder class.
                if (viewType == ITEM_TYPE_MY_SHOP) {
                    viewHolder = new ItemMyShopViewHolder(mLayoutInflater.inflate(R.layout.item_home_my_shop, parent, false));
                } else {
                    viewHolder = new ItemNoShopViewHolder(mLayoutInflater.inflate(R.layout.item_home_my_no_shop, parent, false));
                }
                break;
            case ITEM_TYPE_RECOMMEND_SHOP:
                viewHolder = new ItemRecommendViewHolder(mLayoutInflater.inflate(R.layout.item_home_recommend_shop, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * True only once data is set and the seller's check status is positive; a status of zero or
     * below counts as no shop. data.getSeller() must be non-null whenever data is set.
     */
    private boolean haveShop() {
        return data != null && data.getSeller().getCheckStatus() > 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch is by holder class rather than by position, so each branch works with whichever
        // holder onCreateViewHolder made for the row's view type.
        if (holder instanceof ItemBannerViewHolder) {
            // On the first banner bind the pager adapter is built, this class is registered as the
            // page-selected listener, and the image timer is stopped before the adapter is
            // attached; on later binds only the timer is stopped.
            if (mLoopViewpagerAdpter == null) {
                mLoopViewpagerAdpter = new HomeLoopViewpagerAdpter(mContext, imageLinkList);
                ((ItemBannerViewHolder) holder).banner.setOnPagerSelectedListener(this);
                BJSpeedScroller scroller = new BJSpeedScroller(mContext,
                        new AccelerateInterpolator());
                scroller.setmDuration(1000);
                ((ItemBannerViewHolder) holder).banner.stopImageTimerTask();
                ((ItemBannerViewHolder) holder).banner.setAdapter(mLoopViewpagerAdpter);

            } else {
                ((ItemBannerViewHolder) holder).banner.stopImageTimerTask();
            }
            // Runs on every banner bind so the pager picks up the current contents of
            // imageLinkList; boundary caching is then switched on for the loop pager.
            mLoopViewpagerAdpter.notifyDataSetChanged();
            ((ItemBannerViewHolder) holder).banner.setBoundaryCaching(true);

        } else if (holder instanceof ItemEntranceViewHolder) {
            ((ItemEntranceViewHolder) holder).tvShopStatus.setText(mContext.getResources().getString
                    ((haveShop() ? R.string.shop_mgr : R.string.free_sell)));
            ((ItemEntranceViewHolder) holder).btnseller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seller and buyer entrance buttons pass two empty strings, whereas the
                    // goods thumbnails on recommend rows pass "gotoShop" and a seller id.
                    ShopOpenUtil.openSeller(mContext, "","");
                }
            });
            ((ItemEntranceViewHolder) holder).btnBuyer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopOpenUtil.openBuyer(mContext, "","");
                }
            });

        } else if (holder instanceof ItemMyShopViewHolder) {
            setMyShopData((ItemMyShopViewHolder) holder);

        } else if (holder instanceof ItemRecommendViewHolder) {
            setRecommendSellerData((ItemRecommendViewHolder) holder, position);

        } else if (holder instanceof ItemNoShopViewHolder) {
            setNoShopData((ItemNoShopViewHolder) holder);
        }
    }

    /**
     * Builds an HTML string with the seller count wrapped in a font color tag and renders it
     * through Html.fromHtml, so only the number is colored. For example, a count of 120 produces
     * the already_have text, a colored 120, then the open_in_bj text.
     */
    private void setNoShopData(ItemNoShopViewHolder viewHolder) {
        int sellCount = data.getSeller().getSellerCount();
        String msg = mContext.getResources().getString(R.string.already_have) + "<font color=\"#ffca08\">" + sellCount + "</font>" + mContext.getResources().getString(R.string.open_in_bj);
        viewHolder.tvSellerCount.setText(Html.fromHtml(msg));
    }

    private void setRecommendSellerData(ItemRecommendViewHolder viewHolder, int position) {

        // Recommend rows start at position 3, so position 3 reads seller 0 and position 5 reads
        // seller 2. The top divider shows only on the first recommend row and is hidden on all
        // later ones.
        RecommendSeller seller = data.getRecommendSellers().get(position - 3);
        viewHolder.vTopLine.setVisibility(position > 3 ? View.GONE : View.VISIBLE);
        //头像
        BJImageLoader.getInstance().display(seller.getLogo(), viewHolder.ivShopIcon);
        //店铺名字
        viewHolder.tvShopName.setText(BJUtils.getStr(seller.getSellerName()));
        //卖家昵称
        viewHolder.tvSellerNickname.setText(BJUtils.formatParams(mContext.getResources().getString(R.string.seller), BJUtils.getStr(seller.getNickname())));
        //是否好友
        viewHolder.ivFriendTarget.setVisibility(seller.getIsFriend() == 1 ? View.VISIBLE : View.GONE);
        //店铺简介
        viewHolder.tvShopIntroduce.setText(BJUtils.getStr(seller.getIntroduce()));
        // Shows three goods slots at most. The first loop marks slots with a product visible and
        // the rest INVISIBLE, which keeps their space in the layout. With two goods, slots 0 and 1
        // are visible and slot 2 is invisible. The second loop indexes the three-slot lists, so a
        // goods list longer than three would throw IndexOutOfBoundsException.
        int goodsSize = seller.getGoodsObjectList().size();
        for (int i = 0; i < 3; i++) {
            if (i + 1 <= goodsSize) {
                viewHolder.ivGoods.get(i).setVisibility(View.VISIBLE);
                viewHolder.tvPrices.get(i).setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivGoods.get(i).setVisibility(View.INVISIBLE);
                viewHolder.tvPrices.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // Recycled holders carry the previous seller's images, prices and listeners, so every slot
        // with a product is overwritten here.
        for (int i = 0; i < goodsSize; i++) {
            BJImageLoader.getInstance().display(seller.getGoodsObjectList().get(i).getPicture(), viewHolder.ivGoods.get(i));
            // "#0.00" always prints two decimals and at least one integer digit: 5 becomes "$5.00"
            // and 0.5 becomes "$0.50" after formatParams joins the sign and the number.
            viewHolder.tvPrices.get(i).setText(BJUtils.formatParams("$", new DecimalFormat("#0.00").format(seller.getGoodsObjectList().get(i).getPrice())));
            // Copied to a final local so the click listener captures this product's seller id
            // instead of the loop variable.
            final int sellerId = seller.getGoodsObjectList().get(i).getSellerId();
            viewHolder.ivGoods.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopOpenUtil.openBuyer(mContext,"gotoShop",String.valueOf(sellerId));
                }
            });
        }
        //好友购买件数
        int friendBuyCount = seller.getFriendBuyCount();
        // When the count is zero the view is hidden, but its text is still set so the holder never
        // keeps an old seller's count.
        viewHolder.tvFriendBuyCount.setVisibility(friendBuyCount > 0 ? View.VISIBLE : View.GONE);
        viewHolder.tvFriendBuyCount.setText(BJUtils.formatParams(friendBuyCount, mContext.getResources().getString(R.string.friend_buy)));
        //类别名字
        viewHolder.tvCategory.setText(seller.getCategoryName());
    }

    /**
     * Fills the shop summary from data.getSeller(); this runs only when haveShop() chose this
     * holder's view type for position 2.
     */
    private void setMyShopData(ItemMyShopViewHolder viewHolder) {
        //设置我的店铺内容
        SellerInfo sellerInfo = data.getSeller();
        //图标
        BJImageLoader.getInstance().display(sellerInfo.getLogo(), viewHolder.ivMyShopIcon);
        //卖家名字
        viewHolder.tvMyShopName.setText(BJUtils.getStr(sellerInfo.getSellerName()));
        //主营目录
        viewHolder.tvCategoryName.setText(BJUtils.formatParams(mContext.getResources().getString(R.string.main_goods), BJUtils.getStr(sellerInfo.getCategoryName())));

        // Each line is a resource prefix followed by a count, and the spans below style only the
        // part after a fixed character offset.
        String send_count = mContext.getResources().getString(R.string.wait_send_count) + sellerInfo.getSendOrderCount();
        String back_count = mContext.getResources().getString(R.string.wait_back_count) + sellerInfo.getBackOrderCount();

        SpannableString msp = new SpannableString(send_count);

        // Starting the span at 5 assumes the wait_send_count prefix is five characters long, so
        // only the appended count is enlarged 1.5x and colored red. For example, a five-character
        // prefix plus a count of 12 gives a 7-character string, and characters 5 to 7 ("12") are
        // styled. SpannableString.setSpan throws if the text is shorter than the start offset.
        msp.setSpan(new RelativeSizeSpan(1.5f), 5, send_count.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.RED), 5, send_count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tvSendCount.setText(msp);

        msp = new SpannableString(back_count);
        // The return-count line uses offset 7, matching the length the code expects for the
        // wait_back_count prefix. Only the digits after those seven characters get the size and
        // color spans.
        msp.setSpan(new RelativeSizeSpan(1.5f), 7, back_count.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.RED), 7, back_count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tvBackCount.setText(msp);

        //上架商品
        viewHolder.tvUpGoods.setText(BJUtils.formatParams(mContext.getResources().getString(R.string.up_goods), sellerInfo.getUpGoodsCount()));
        //下架商品
        viewHolder.tvDownGoods.setText(BJUtils.formatParams(mContext.getResources().getString(R.string.down_goods), sellerInfo.getDownGoodsCount()));
        //审核状态
        viewHolder.tvCheckStatus.setText(getCheckName(sellerInfo.getCheckStatus()));


        //昨日完成订单
        viewHolder.tvOrderCount.setText(BJUtils.formatParams(mContext.getResources().getString(R.string.order_done_count), sellerInfo.getYesterdayOrderCount()));
        //昨日完成订单金额
        viewHolder.tvOrderTotal.setText(BJUtils.formatParams(mContext.getResources().getString(R.string.order_done_total), sellerInfo.getYesterdayOrderTotal()));
        //昨日访客量
        viewHolder.tvVisitorCount.setText(BJUtils.formatParams(mContext.getResources().getString(R.string.visitor_count), sellerInfo.getYesterdayVisitorCount()));
        //昨日退货订单
        viewHolder.tvBackOrderCount.setText(BJUtils.formatParams(mContext.getResources().getString(R.string.back_order_num), sellerInfo.getYesterdayBackOrderCount()));

    }

    /**
     * Maps review states 1 to 4 to their labels; any other value, including zero or a negative
     * number, falls through and returns the empty string, leaving the status text blank.
     */
    private String getCheckName(int checkStatus) {
        String name = "";
        switch (checkStatus) {
            case SELLER_CHECK_STATUS_CHECKING:
                name = mContext.getResources().getString(R.string.checking);
                break;
            case SELLER_CHECK_STATUS_PASS:
                name = mContext.getResources().getString(R.string.check_pass);
                break;
            case SELLER_CHECK_STATUS_NO_PASS:
                name = mContext.getResources().getString(R.string.check_no_pass);
                break;
            case SELLER_CHECK_STATUS_FREEZE:
                name = mContext.getResources().getString(R.string.freeze);
                break;
        }
        return name;
    }

    @Override
    public int getItemViewType(int position) {

        // Every branch below overwrites this default. Position 0 is the banner, 1 the entrance, 2
        // the shop or no-shop row, and 3 or more are recommend rows.
        int itemType = ITEM_TYPE_ENTRANCE;
        if (position == 0) {
            itemType = ITEM_TYPE_BANNER;
        } else if (position == 1) {
            itemType = ITEM_TYPE_ENTRANCE;
        } else if (position == 2) {
            // Decided again on each call, so after setData changes shop status the
            // notifyDataSetChanged rebind gets a holder of the other layout.
            itemType = haveShop() ? ITEM_TYPE_MY_SHOP : ITEM_TYPE_MY_NO_SHOP;
        } else {
            itemType = ITEM_TYPE_RECOMMEND_SHOP;
        }
        return itemType;
    }

    @Override
    public int getItemCount() {
        // Without data no rows are shown, not even the banner and entrance rows.
        if (data == null) {
            return 0;
        }
        // Three fixed rows come before the recommended sellers. For example, four recommended
        // sellers give seven rows, at positions 0 to 6.
        return data.getRecommendSellers().size() + 3;
    }

    @Override
    public void changeDotState(int newIndex) {

    }

    /**
     * Holds the loop pager found in item_home_banner; onBindViewHolder attaches the shared pager
     * adapter to it.
     */
    private static class ItemBannerViewHolder extends RecyclerView.ViewHolder {

        protected BJLoopViewPager banner;

        public ItemBannerViewHolder(View itemView) {
            super(itemView);
            banner = (BJLoopViewPager) itemView.findViewById(R.id.banner);
        }
    }

    /**
     * Holds the two entrance buttons and the label that switches between shop management and free
     * selling.
     */
    private static class ItemEntranceViewHolder extends RecyclerView.ViewHolder {

        View btnseller;
        View btnBuyer;
        TextView tvShopStatus;

        public ItemEntranceViewHolder(View itemView) {
            super(itemView);
            btnBuyer = itemView.findViewById(R.id.btn_buyer);
            btnseller = itemView.findViewById(R.id.btn_seller);
            tvShopStatus = (TextView) itemView.findViewById(R.id.tv_shop_status);
        }
    }

    /**
     * Views for the shop summary, filled by setMyShopData.
     */
    private static class ItemMyShopViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvSendCount;
        protected TextView tvBackCount;
        protected TextView tvCheckStatus;
        protected TextView tvUpGoods;
        protected TextView tvDownGoods;
        protected TextView tvOrderCount;
        protected TextView tvOrderTotal;
        protected TextView tvVisitorCount;
        protected TextView tvBackOrderCount;
        protected TextView tvMyShopName;
        protected ImageView ivMyShopIcon;
        protected TextView tvCategoryName;

        public ItemMyShopViewHolder(View itemView) {
            super(itemView);
            ivMyShopIcon = (ImageView) itemView.findViewById(R.id.iv_my_shop_logo);
            tvMyShopName = (TextView) itemView.findViewById(R.id.tv_my_shop_name);
            tvCheckStatus = (TextView) itemView.findViewById(R.id.tv_check_status);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            tvSendCount = (TextView) itemView.findViewById(R.id.tv_send_count);
            tvBackCount = (TextView) itemView.findViewById(R.id.tv_back_count);
            tvUpGoods = (TextView) itemView.findViewById(R.id.tv_up_goods);
            tvDownGoods = (TextView) itemView.findViewById(R.id.tv_down_goods);
            tvOrderCount = (TextView) itemView.findViewById(R.id.tv_order_count);
            tvOrderTotal = (TextView) itemView.findViewById(R.id.tv_order_total);
            tvVisitorCount = (TextView) itemView.findViewById(R.id.tv_visitor_count);
            tvBackOrderCount = (TextView) itemView.findViewById(R.id.tv_back_order_count);
        }
    }

    /**
     * The three goods image views and three price views are also gathered into index-aligned
     * lists, so slot i of ivGoods pairs with slot i of tvPrices in setRecommendSellerData.
     */
    private static class ItemRecommendViewHolder extends RecyclerView.ViewHolder {

        protected ImageView ivShopIcon;
        protected TextView tvShopName;
        protected TextView tvSellerNickname;
        protected ImageView ivFriendTarget;
        protected TextView tvShopIntroduce;
        protected ImageView ivGoods1;
        protected ImageView ivGoods2;
        protected ImageView ivGoods3;
        protected TextView tvPrice1;
        protected TextView tvPrice2;
        protected TextView tvPrice3;
        protected TextView tvCategory;
        protected TextView tvLocation;
        protected TextView tvFriendBuyCount;
        protected View vTopLine;
        protected ArrayList<ImageView> ivGoods;
        protected ArrayList<TextView> tvPrices;

        public ItemRecommendViewHolder(View view) {
            super(view);
            ivShopIcon = (ImageView) view.findViewById(R.id.iv_shop_icon);
            tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
            tvSellerNickname = (TextView) view.findViewById(R.id.tv_seller_nickname);
            ivFriendTarget = (ImageView) view.findViewById(R.id.iv_friend_target);
            tvShopIntroduce = (TextView) view.findViewById(R.id.tv_shop_introduce);
            ivGoods1 = (ImageView) view.findViewById(R.id.iv_goods_1);
            ivGoods2 = (ImageView) view.findViewById(R.id.iv_goods_2);
            ivGoods3 = (ImageView) view.findViewById(R.id.iv_goods_3);
            tvPrice1 = (TextView) view.findViewById(R.id.tv_price_1);
            tvPrice2 = (TextView) view.findViewById(R.id.tv_price_2);
            tvPrice3 = (TextView) view.findViewById(R.id.tv_price_3);
            tvCategory = (TextView) view.findViewById(R.id.tv_category);
            tvLocation = (TextView) view.findViewById(R.id.tv_location);
            tvFriendBuyCount = (TextView) view.findViewById(R.id.tv_friend_buy_count);
            vTopLine = view.findViewById(R.id.layout_top_line);
            ivGoods = new ArrayList<ImageView>();
            ivGoods.add(ivGoods1);
            ivGoods.add(ivGoods2);
            ivGoods.add(ivGoods3);
            tvPrices = new ArrayList<TextView>();
            tvPrices.add(tvPrice1);
            tvPrices.add(tvPrice2);
            tvPrices.add(tvPrice3);
        }
    }

    /**
     * Holds the single text view that setNoShopData fills with the colored seller count.
     */
    private static class ItemNoShopViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvSellerCount;

        public ItemNoShopViewHolder(View view) {
            super(view);
            tvSellerCount = (TextView) view.findViewById(R.id.tv_seller_count);
        }
    }


    /**
     * Pager adapter for the banner; it is an inner class and keeps its own Context field, which
     * shadows the outer mContext inside its methods.
     */
    private class HomeLoopViewpagerAdpter extends PagerAdapter {

        private Context mContext;
        private List<String> mAdList;

        public HomeLoopViewpagerAdpter(Context context, List<String> adList) {
            this.mContext = context;
            this.mAdList = adList;
        }

        @Override
        public int getCount() {
            return mAdList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Creates one page per list entry: it inflates the image layout without a parent,
            // loads the URL into its ImageView and adds the view to the container itself.
            String imageUrl = mAdList.get(position);

            View view = LayoutInflater.from(mContext).inflate(R.layout.loopviewpager_item_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            BJImageLoader.getInstance().display(imageUrl, imageView);

            container.addView(view);

            // The page view itself is returned as the pager's key object, which is why
            // isViewFromObject can compare by identity and destroyItem can cast the key back to a
            // View to remove it.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
