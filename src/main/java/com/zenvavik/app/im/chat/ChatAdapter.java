/*
 * Renders a chat conversation in a RecyclerView: each Message is classified by its type code and
 * by whether it was sent, then mapped to one of twelve view types. Each view type has its own left
 * (received) or right (sent) layout, bound with text, images, voice clips, map locations, goods
 * cards or order cards. getItemViewType drives both onCreateViewHolder and onBindViewHolder, so
 * the three must agree on the numbering. Voice playback state lives in adapter fields shared by
 * every voice row, so a tap on one row changes what a tap on another row does. Resend and image
 * taps are handed back to the caller through listeners.
 */
package com.zenvavik.app.im.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.UserBase;
import com.zenvavik.app.common.helper.ImageLoader;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.im.audio.AudioPlayer;
import com.zenvavik.app.im.audio.EmojiHelper;
import com.zenvavik.app.im.audio.TimeFormatter;
import com.zenvavik.app.im.bean.Message;
import com.zenvavik.app.main.bean.GoodsInfo;
import com.zenvavik.app.main.bean.OrderInfo;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.util.Navigator;
import com.tencent.TIMMessageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：聊天界面中显示消息RecyclerView的adpter
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The backing list. The constructor and setMessages keep the caller's reference rather than a
     * copy, so the caller's later changes show up only after the caller triggers a notify.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Bind casts this to Activity for image loading and navigation, so the adapter must be built
     * with an Activity context or binding throws ClassCastException.
     */
    private final Context context;
    private LayoutInflater inflater;

    /**
     * Called when the red fail icon on a sent row is tapped, with that message's type code and
     * msgId, so the owner can send it again.
     */
    public interface MessageFailListener {
        void onMessageResend(int type, String msgId);
    }

    /**
     * Called with the message's content string when an image bubble is tapped, on either side.
     */
    public interface ContentClickListener {
        void onContentClick(String content);
    }

    /**
     * The chat partner whose avatar fills every received row; while it is null, received rows keep
     * whatever avatar the recycled view last showed.
     */
    private UserBase otherUser;

    private boolean showNickname;
    private MessageFailListener messageFailListener;
    private ContentClickListener contentClickListener;


    /**
     * The animation currently running on a speaker icon; shared by both sides, so only one clip
     * animates at a time. The pause branches stop it, which is only reachable after a start branch
     * has assigned it.
     */
    private AnimationDrawable voiceAnimation = null;
    /**
     * True while a received clip started from this adapter is playing; cleared by pause, by clip
     * completion, or when a sent clip starts.
     */
    private boolean leftVoicePlaying = false;
    private boolean rightVoicePlaying = false;
    /**
     * Speaker icon views that last showed the playing animation, so starting another clip can
     * reset them to the idle icon.
     */
    private View leftPlayingView;
    private View rightPlayingView;
    /**
     * Time of the last clip started on each side. A tap on a row whose time differs counts as a
     * new clip, not a pause.
     */
    private Long lastLeftVoiceTime;
    private Long lastRightVoiceTime;

    /**
     * A null list becomes an empty list, so getItemCount and getItemViewType never see null from
     * this path.
     */
    public ChatAdapter(Context context, List<Message> messages, ContentClickListener mContentClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages == null ? new ArrayList<Message>(0) : messages;
        this.contentClickListener = mContentClickListener;
    }

    /**
     * Refreshes every row because the partner's avatar is loaded into all received rows during
     * bind.
     */
    public void setOtherUser(UserBase otherUser) {
        this.otherUser = otherUser;
        notifyDataSetChanged();
    }

    public void setMessageFailListener(MessageFailListener messageFailListener) {
        this.messageFailListener = messageFailListener;
    }

    /**
     * Replaces the whole list and redraws every row. Null is turned into an empty list, which
     * clears the chat.
     */
    public void setMessages(List<Message> messages) {
        if (messages == null) {
            messages = new ArrayList<>(0);
        }
        this.messages = messages;
        Log.e("ChatAdapter", messages.size() + "");
        notifyDataSetChanged();
    }

    public void setShowNickname(boolean showNickname) {
        this.showNickname = showNickname;
    }

    @Override
    public int getItemCount() {
        // The null check guards the count, but the constructor and setMessages never store null.
        return messages == null ? 0 : messages.size();
    }
    @Override
    public int getItemViewType(int position) {

        Message m = this.messages.get(position);
        return m.getIsSend() && m.getType() == 3 ? 0
                : m.getIsSend() && m.getType() == 1 ? 1
                : m.getIsSend() && m.getType() == 4 ? 2
                : !m.getIsSend() && m.getType() == 3 ? 3
                : !m.getIsSend() && m.getType() == 1 ? 4
                : !m.getIsSend() && m.getType() == 4 ? 5
                : m.getIsSend() && m.getType() == 5 ? 6
                : !m.getIsSend() && m.getType() == 5 ? 7
                : m.getType() == 6 ? (!m.getIsSend() ? 8 : 9)
                : m.getType() == 7 ? (!m.getIsSend() ? 10 : 11)
                : m.getType() == 8 ? (!m.getIsSend() ? 3 : 0) : 0;


    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new TextRightViewHolder(inflater.inflate(R.layout.chat_item_list_right, parent, false));
                break;
            case 1:
                holder = new ImageRightViewHolder(inflater.inflate(R.layout.chat_item_image_right, parent, false));
                break;
            case 2:
                holder = new VoiceRightViewHolder(inflater.inflate(R.layout.chat_item_voice_right, parent, false));
                break;
            case 3:
                holder = new TextLeftViewHolder(inflater.inflate(R.layout.chat_item_list_left, parent, false));
                break;
            case 4:
                holder = new ImageLeftViewHolder(inflater.inflate(R.layout.chat_item_image_left, parent, false));
                break;
            case 5:
                holder = new VoiceLeftViewHolder(inflater.inflate(R.layout.chat_item_voice_left, parent, false));
                break;
            case 6:
                holder = new LocationRightViewHolder(inflater.inflate(R.layout.chat_item_location_right, parent, false));
                break;
            case 7:
                holder = new LocationLeftViewHolder(inflater.inflate(R.layout.chat_item_location_left, parent, false));
                break;
            case 8:
                holder = new GoodsViewHolder(inflater.inflate(R.layout.chat_item_goods_from, parent, false));
                break;
            case 9:
                holder = new GoodsViewHolder(inflater.inflate(R.layout.chat_item_goods_to, parent, false));
                break;
            case 10:
                holder = new OrderViewHolder(inflater.inflate(R.layout.chat_item_order_from, parent, false));
                break;
            case 11:
                holder = new OrderViewHolder(inflater.inflate(R.layout.chat_item_order_to, parent, false));
                break;
            default:
                holder = null;
                break;
        }
        return holder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        String myAvatar = UserManager.getInstance().getCurrentUser().getAvatar();
        final Message message = this.messages.get(i);


        // The stored time is multiplied by 1000 before formatting, so a stored 90 reaches
        // TimeFormatter as 90000.
        String time = TimeFormatter.format(message.getTime() * 1000);
        int viewType = getItemViewType(i);

        // Built for every row even though only the text layouts display it. Type 8 skips emoji
        // parsing and always shows the fixed label.
        SpannableString spannable;
        if (message.getType() == 8) {
            spannable = new SpannableString("[视频]");
        } else
            spannable = EmojiHelper.replaceEmojis(context, message.getContent(), "\\[[\\u4e00-\\u9fa5]+\\]");

        switch (viewType) {
            case 0:
                TextRightViewHolder textRightViewHolder = (TextRightViewHolder) holder;
                // Visibility follows isShowTime(): true hides the date label, false shows it. The
                // same rule is used in every row type that has a date label.
                textRightViewHolder.timeView.setVisibility(message.isShowTime() ? View.GONE : View.VISIBLE);
                textRightViewHolder.timeView.setText(time);
                textRightViewHolder.contentTextView.setText(spannable);
                // The fail icon appears only for SendFail status; any other status, including
                // still sending, hides it.
                textRightViewHolder.failView.setVisibility(message.getStatus().equals(TIMMessageStatus.SendFail) ? View.VISIBLE : View.GONE);
                textRightViewHolder.failView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (messageFailListener != null) {
                            messageFailListener.onMessageResend(message.getType(), message.getMsgId());
                        }
                    }
                });
                // Sent rows always show the current user's avatar rather than otherUser's.
                ImageLoader.load(myAvatar, textRightViewHolder.avatarView, (Activity) context);

                break;
            case 1:
                ImageRightViewHolder imageRightViewHolder = (ImageRightViewHolder) holder;
                imageRightViewHolder.timeView.setVisibility(message.isShowTime() ? View.GONE : View.VISIBLE);
                imageRightViewHolder.timeView.setText(time);
                imageRightViewHolder.failView.setVisibility(message.getStatus().equals(TIMMessageStatus.SendFail) ? View.VISIBLE : View.GONE);
                imageRightViewHolder.failView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (messageFailListener != null)
                            messageFailListener.onMessageResend(message.getType(), message.getMsgId());

                    }
                });

                // For image rows the content string is the image source passed straight to the
                // loader, and the same string is what the tap listener reports.
                ImageLoader.load(message.getContent(), imageRightViewHolder.contentImageView, (Activity) context);

                imageRightViewHolder.contentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No null check here, unlike the resend listener; the constructor's
                        // listener must be non-null for image taps.
                        contentClickListener.onContentClick(message.getContent());
                    }
                });

                ImageLoader.load(myAvatar, imageRightViewHolder.avatarView, (Activity) context);
                break;
            case 2:
                final VoiceRightViewHolder voiceRightViewHolder = (VoiceRightViewHolder) holder;
                voiceRightViewHolder.timeView.setVisibility(message.isShowTime() ? View.GONE : View.VISIBLE);
                voiceRightViewHolder.failView.setVisibility(message.getStatus().equals(TIMMessageStatus.SendFail) ? View.VISIBLE : View.GONE);
                voiceRightViewHolder.failView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (messageFailListener != null)
                            messageFailListener.onMessageResend(message.getType(), message.getMsgId());

                    }
                });
                ImageLoader.load(myAvatar, voiceRightViewHolder.avatarView, (Activity) context);
                voiceRightViewHolder.timeView.setText(time);
                // Duration is shown with a double-quote suffix, so a duration of 7 reads 7''.
                voiceRightViewHolder.durationView.setText(message.getDuration() + "''");
                voiceRightViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a different sent clip than the one last started forces the
                        // start branch, so it begins playing instead of pausing the other clip.
                        // The comparison uses each message's time as its identity, so two clips
                        // with equal times count as the same.
                        if (lastRightVoiceTime != null && message.getTime() != lastRightVoiceTime)
                            rightVoicePlaying = false;

                        if (!rightVoicePlaying) {
                            // Resets the previously animated icons on both sides to idle before
                            // animating this row. The right one is also cleared; the left
                            // reference is kept.
                            if (rightPlayingView != null) {
                                rightPlayingView.setBackgroundResource(R.mipmap.ic_voice);
                                rightPlayingView = null;
                            }
                            if (leftPlayingView != null) {
                                leftPlayingView.setBackgroundResource(R.mipmap.ic_voice2);
                            }
                            rightPlayingView = voiceRightViewHolder.speakIconView;
                            // The to_play background is an animation drawable; it is read back and
                            // started so the icon animates while audio plays.
                            rightPlayingView.setBackgroundResource(R.drawable.to_play);
                            voiceAnimation = (AnimationDrawable) rightPlayingView.getBackground();
                            voiceAnimation.start();
                            // On completion the icon still referenced by rightPlayingView is
                            // reset, which is this row's icon unless another sent clip started
                            // meanwhile.
                            AudioPlayer.play(message.getContent(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    rightPlayingView.setBackgroundResource(R.mipmap.ic_voice);
                                    rightVoicePlaying = false;
                                 }
                            });
                            // Setting both flags here means a later tap on a received clip always
                            // takes its start branch.
                            rightVoicePlaying = true;
                            leftVoicePlaying = false;
                            lastRightVoiceTime = message.getTime();
                        } else {
                            // Second tap on the same playing clip pauses audio, stops the
                            // animation and shows the idle icon. The next tap on it starts
                            // playback again through the start branch.
                            AudioPlayer.pause();
                            voiceAnimation.stop();
                            rightPlayingView.setBackgroundResource(R.mipmap.ic_voice);
                            rightVoicePlaying = false;
                        }


                    }
                });

                break;
            case 3:
                TextLeftViewHolder textLeftViewHolder = (TextLeftViewHolder) holder;
                // Received text rows have no fail icon handling; status is not consulted for them.
                textLeftViewHolder.timeView.setVisibility(message.isShowTime() ? View.GONE : View.VISIBLE);
                textLeftViewHolder.timeView.setText(time);
                textLeftViewHolder.contentTextView.setText(spannable);
                if (otherUser != null) {
                    ImageLoader.load(otherUser.getAvatar(), textLeftViewHolder.avatarView, (Activity) context);
                }
                break;
            case 4:
                ImageLeftViewHolder imageLeftViewHolder = (ImageLeftViewHolder) holder;
                imageLeftViewHolder.timeView.setVisibility(message.isShowTime() ? View.GONE : View.VISIBLE);
                imageLeftViewHolder.timeView.setText(time);
                // Received images report taps through the same listener as sent ones, with the
                // content string.
                imageLeftViewHolder.contentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentClickListener.onContentClick(message.getContent());
                    }
                });
                if (otherUser != null) {
                    ImageLoader.load(otherUser.getAvatar(), imageLeftViewHolder.avatarView, (Activity) context);
                }
                ImageLoader.load(message.getContent(), imageLeftViewHolder.contentImageView, (Activity) context);
                break;
            case 5:
                final VoiceLeftViewHolder voiceLeftViewHolder = (VoiceLeftViewHolder) holder;
                voiceLeftViewHolder.timeView.setVisibility(message.isShowTime() ? View.GONE : View.VISIBLE);
                voiceLeftViewHolder.timeView.setText(time);

                voiceLeftViewHolder.durationView.setText(message.getDuration() + "''");
                voiceLeftViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirror of the sent-voice logic: a tap on a different received clip than
                        // the last one started forces a fresh start instead of a pause.
                        if (lastLeftVoiceTime != null && message.getTime() != lastLeftVoiceTime) {
                            leftVoicePlaying = false;
                        }
                        if (!leftVoicePlaying) {
                            // Resets the last received icon and clears its reference, then puts
                            // the sent side's icon back to idle, so only this row animates.
                            if (leftPlayingView != null) {
                                leftPlayingView.setBackgroundResource(R.mipmap.ic_voice2);
                                leftPlayingView = null;
                            }
                            if (rightPlayingView != null)
                                rightPlayingView.setBackgroundResource(R.mipmap.ic_voice);
                            leftPlayingView = voiceLeftViewHolder.speakIconView;
                            // from_play is the received-side animation drawable, started the same
                            // way as to_play.
                            leftPlayingView.setBackgroundResource(R.drawable.from_play);
                            voiceAnimation = (AnimationDrawable) leftPlayingView.getBackground();
                            voiceAnimation.start();

                            // On completion only leftVoicePlaying is cleared, and the icon in
                            // leftPlayingView returns to the received-side idle icon.
                            AudioPlayer.play(message.getContent(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    leftPlayingView.setBackgroundResource(R.mipmap.ic_voice2);
                                    leftVoicePlaying = false;
                                }
                            });
                            // Clears the sent-side flag so the next tap on a sent clip starts it
                            // rather than pausing.
                            leftVoicePlaying = true;
                            rightVoicePlaying = false;
                            lastLeftVoiceTime = message.getTime();
                        } else {
                            // Pauses the shared player and stops whichever animation was started
                            // last, then resets this side's icon.
                            AudioPlayer.pause();
                            voiceAnimation.stop();
                            leftPlayingView.setBackgroundResource(R.mipmap.ic_voice2);
                            leftVoicePlaying = false;
                        }
                    }
                });
                if (otherUser != null)
                    ImageLoader.load(otherUser.getAvatar(), voiceLeftViewHolder.avatarView, (Activity) context);
                break;
            case 6:
                // Location rows show a map image from the content string; the coordinates come
                // from separate message fields.
                LocationRightViewHolder mLocationRightViewHolder = (LocationRightViewHolder) holder;

                mLocationRightViewHolder.timeView.setVisibility(message.isShowTime() ? View.GONE : View.VISIBLE);
                mLocationRightViewHolder.timeView.setText(time);
                mLocationRightViewHolder.failView.setVisibility(message.getStatus().equals(TIMMessageStatus.SendFail) ? View.VISIBLE : View.GONE);
                mLocationRightViewHolder.failView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (messageFailListener != null)
                            messageFailListener.onMessageResend(message.getType(), message.getMsgId());
                    }
                });
                ImageLoader.load(myAvatar, mLocationRightViewHolder.avatarView, (Activity) context);
                ImageLoader.load(message.getContent(), mLocationRightViewHolder.contentImageView, (Activity) context);
                mLocationRightViewHolder.contentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Longitude is passed before latitude; keep that order if the openMap
                        // signature changes.
                        Navigator.openMap((Activity) context, message.getLongitude(), message.getLatitude());
                    }
                });
                break;
            case 7:
                LocationLeftViewHolder mLocationLeftViewHolder = (LocationLeftViewHolder) holder;

                mLocationLeftViewHolder.timeView.setVisibility(message.isShowTime() ? View.GONE : View.VISIBLE);
                mLocationLeftViewHolder.timeView.setText(time);
                // Received location rows still wire up the fail icon and resend listener, the same
                // as sent ones.
                mLocationLeftViewHolder.failView.setVisibility(message.getStatus().equals(TIMMessageStatus.SendFail) ? View.VISIBLE : View.GONE);
                mLocationLeftViewHolder.failView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (messageFailListener != null)
                            messageFailListener.onMessageResend(message.getType(), message.getMsgId());
                    }
                });
                ImageLoader.load(message.getContent(), mLocationLeftViewHolder.contentImageView, (Activity) context);
                if (otherUser != null)
                    ImageLoader.load(otherUser.getAvatar(), mLocationLeftViewHolder.avatarView, (Activity) context);
                mLocationLeftViewHolder.contentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.openMap((Activity) context, message.getLongitude(), message.getLatitude());
                    }
                });

                break;
            case 8:
                // Received goods card: the content string must be JSON that fastjson can map to
                // GoodsInfo, and it is parsed again on every bind.
                GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
                final GoodsInfo goodsInfo = JSON.parseObject(message.getContent(), GoodsInfo.class);

                goodsViewHolder.nameView.setText(goodsInfo.getGoodsName());
                ImageLoader.load(goodsInfo.getPicture(),goodsViewHolder.pictureView,(Activity)context);
                goodsViewHolder.priceView.setText(goodsInfo.getPrice());
                // Prefixes the sales count with the 已售 label via AppUtils.concat.
                goodsViewHolder.salesView.setText(AppUtils.concat("已售",goodsInfo.getSalesVolume()));
                goodsViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("ChatAdapter", "跳转商品详情界面");
                        // Tapping the card opens the goods URL in the app's web view, with false
                        // passed as the third argument.
                        Navigator.openWebView((Activity) context, goodsInfo.getUrl(), false);
                    }
                });
                // The received card shows the partner's avatar; the sent version below shows the
                // current user's.
                if (otherUser != null) {
                    ImageLoader.load(otherUser.getAvatar(), goodsViewHolder.avatarView, (Activity) context);
                }


                break;
            case 9:
                // Sent goods card, bound the same way as the received one except for the avatar
                // source.
                GoodsViewHolder goodsViewHolder2 = (GoodsViewHolder) holder;
                final GoodsInfo goodsInfo2 = JSON.parseObject(message.getContent(), GoodsInfo.class);

                goodsViewHolder2.nameView.setText(goodsInfo2.getGoodsName());
                ImageLoader.load(goodsInfo2.getPicture(),goodsViewHolder2.pictureView,(Activity)context);
                goodsViewHolder2.priceView.setText(goodsInfo2.getPrice());
                goodsViewHolder2.salesView.setText(AppUtils.concat("已售",goodsInfo2.getSalesVolume()));
                goodsViewHolder2.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("ChatAdapter", "跳转商品详情界面");
                        Navigator.openWebView((Activity) context, goodsInfo2.getUrl(), false);
                    }
                });
                ImageLoader.load(myAvatar, goodsViewHolder2.avatarView, (Activity) context);
                break;
            case 10:
                OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
                // Received order card: content must be JSON mapping to OrderInfo, and
                // getPictures() must return an array because its length is read below.
                final OrderInfo orderInfo = JSON.parseObject(message.getContent(), OrderInfo.class);

                // Fills up to three picture slots in order and hides the rest. With two pictures,
                // slots 0 and 1 load and become visible and slot 2 is hidden. VISIBLE is reset on
                // every bind because a recycled holder may have hidden slots for a shorter order.
                // Pictures beyond the third are never shown.
                for (int j = 0; j < orderViewHolder.pictureViews.size(); j++) {
                    ImageView iv = orderViewHolder.pictureViews.get(j);
                    if (j >= orderInfo.getPictures().length) {
                        iv.setVisibility(View.GONE);
                        continue;
                    }
                    ImageLoader.load(orderInfo.getPictures()[j], iv, (Activity) context);
                    iv.setVisibility(View.VISIBLE);
                }

                // The count is wrapped as 共 count 件; the total line adds the fee in parentheses
                // after two spaces.
                orderViewHolder.quantityView.setText(AppUtils.concat("共", orderInfo.getOrderCount(), "件"));
                orderViewHolder.orderNumberView.setText(AppUtils.concat(orderInfo.getOrderNo()));
                orderViewHolder.orderStatusView.setText(AppUtils.concat("订单状态:", orderInfo.getOrderStatus()));
                orderViewHolder.totalView.setText(AppUtils.concat("合计:", orderInfo.getOrderTotal(), "  (含运费 ", orderInfo.getFee(), ")"));
                orderViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("ChatAdapter", "跳转订单界面");
                        // Opens the order page only when the order belongs to the current user;
                        // for anyone else the tap does nothing.
                        if (orderInfo.getUserId().equals(UserManager.getInstance().getCurrentUser().getUserId())) {
                            Navigator.openWebView((Activity) context, orderInfo.getUrl(), false);
                        }
                    }
                });

                if (otherUser != null) {
                    ImageLoader.load(otherUser.getAvatar(), orderViewHolder.avatarView, (Activity) context);
                }
                break;
            case 11:
                // Sent order card: same binding as the received card, but with the current user's
                // avatar.
                OrderViewHolder orderViewHolder2 = (OrderViewHolder) holder;
                final OrderInfo orderInfo2 = JSON.parseObject(message.getContent(), OrderInfo.class);

                for (int j = 0; j < orderViewHolder2.pictureViews.size(); j++) {
                    ImageView iv = orderViewHolder2.pictureViews.get(j);
                    if (j >= orderInfo2.getPictures().length) {
                        iv.setVisibility(View.GONE);
                        continue;
                    }
                    ImageLoader.load(orderInfo2.getPictures()[j], iv, (Activity) context);
                    iv.setVisibility(View.VISIBLE);
                }

                orderViewHolder2.quantityView.setText(AppUtils.concat("共", orderInfo2.getOrderCount(), "件"));
                orderViewHolder2.orderNumberView.setText(AppUtils.concat(orderInfo2.getOrderNo()));
                orderViewHolder2.orderStatusView.setText(AppUtils.concat("订单状态:", orderInfo2.getOrderStatus()));
                orderViewHolder2.totalView.setText(AppUtils.concat("合计:", orderInfo2.getOrderTotal(), "  (含运费 ", orderInfo2.getFee(), ")"));
                ImageLoader.load(myAvatar, orderViewHolder2.avatarView, (Activity) context);
                orderViewHolder2.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("ChatAdapter", "跳转订单界面");
                        // The same ownership check as on received cards guards the order link.
                        if (orderInfo2.getUserId().equals(UserManager.getInstance().getCurrentUser().getUserId())) {
                            Navigator.openWebView((Activity) context, orderInfo2.getUrl(), false);
                        }
                    }
                });
                break;
        }
    }
    /**
     * Holder for sent text rows. It is public, unlike the other holders, and only the avatar,
     * date, text and fail views are used in bind.
     */
    public class TextRightViewHolder extends BaseViewHolder {

        private ImageView avatarView;
        private TextView timeView;
        private TextView contentTextView;
        private ProgressBar progressBar;
        private ImageView failView;
        private RelativeLayout contentLayout;

        /**
         * Every holder looks its views up once by id so bind never repeats findViewById. The ids
         * must exist in each layout the holder is used with.
         */
        public TextRightViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            failView = (ImageView) itemView.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
            timeView = (TextView) itemView.findViewById(R.id.chat_item_date);
            contentTextView = (TextView) itemView.findViewById(R.id.chat_item_content_text);

        }

    }

    /**
     * Holder for received text rows; it looks up the same ids as the sent text holder, but bind
     * sets only avatar, date and text.
     */
    private class TextLeftViewHolder extends BaseViewHolder {

        private RelativeLayout contentLayout;
        private ImageView avatarView;
        private TextView timeView;
        private TextView contentTextView;
        private ImageView failView;
        private ProgressBar progressBar;

        TextLeftViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            failView = (ImageView) itemView.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
            timeView = (TextView) itemView.findViewById(R.id.chat_item_date);
            contentTextView = (TextView) itemView.findViewById(R.id.chat_item_content_text);
        }
    }

    /**
     * Holder for sent image rows; the fail icon drives resend, and the content image shows the
     * picture and takes taps.
     */
    private class ImageRightViewHolder extends BaseViewHolder {
        private ImageView avatarView;
        private TextView timeView;
        private ImageView contentImageView;
        private ProgressBar progressBar;
        private ImageView failView;


        ImageRightViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            failView = (ImageView) itemView.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
            timeView = (TextView) itemView.findViewById(R.id.chat_item_date);
            contentImageView = (ImageView) itemView.findViewById(R.id.chat_item_content_image);

        }

    }

    /**
     * Holder for received image rows; same view ids as the sent image holder.
     */
    private class ImageLeftViewHolder extends BaseViewHolder {
        private ImageView avatarView;
        private TextView timeView;
        private ImageView contentImageView;
        private ProgressBar progressBar;
        private ImageView failView;

        ImageLeftViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            failView = (ImageView) itemView.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
            timeView = (TextView) itemView.findViewById(R.id.chat_item_date);
            contentImageView = (ImageView) itemView.findViewById(R.id.chat_item_content_image);

        }

    }

    /**
     * Holder for sent voice rows. speakIconView is a plain View because its background is swapped
     * between the idle icon and the animation drawable.
     */
    private class VoiceRightViewHolder extends BaseViewHolder {
        private RelativeLayout contentLayout;
        private ImageView avatarView;
        private TextView timeView;
        private TextView durationView;
        private ProgressBar progressBar;
        private ImageView failView;
        private View speakIconView;

        VoiceRightViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            failView = (ImageView) itemView.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
            timeView = (TextView) itemView.findViewById(R.id.chat_item_date);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            speakIconView = (View) itemView.findViewById(R.id.speakicon);
        }

    }

    /**
     * Holder for received voice rows. contentLayout takes the play/pause taps and speakIconView
     * carries the animation.
     */
    private class VoiceLeftViewHolder extends BaseViewHolder {

        private RelativeLayout contentLayout;
        private ImageView avatarView;
        private TextView timeView;
        private TextView durationView;
        private ProgressBar progressBar;
        private ImageView failView;
        private View speakIconView;

        VoiceLeftViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            failView = (ImageView) itemView.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
            timeView = (TextView) itemView.findViewById(R.id.chat_item_date);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            speakIconView = (View) itemView.findViewById(R.id.speakicon);
        }

    }


    /**
     * Holder for sent location rows; the content image shows the location picture and opens the
     * map on tap.
     */
    private class LocationRightViewHolder extends BaseViewHolder {
        private RelativeLayout contentLayout;
        private ImageView avatarView;
        private TextView timeView;
        private ImageView contentImageView;
        private ProgressBar progressBar;
        private ImageView failView;


        LocationRightViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            failView = (ImageView) itemView.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
            timeView = (TextView) itemView.findViewById(R.id.chat_item_date);
            contentImageView = (ImageView) itemView.findViewById(R.id.chat_item_content_image);

        }

    }

    /**
     * Holder for received location rows, with the same view ids as the sent location holder.
     */
    private class LocationLeftViewHolder extends BaseViewHolder {

        private RelativeLayout contentLayout;
        private ImageView avatarView;
        private TextView timeView;
        private ImageView contentImageView;
        private ProgressBar progressBar;
        private ImageView failView;


        LocationLeftViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            failView = (ImageView) itemView.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
            timeView = (TextView) itemView.findViewById(R.id.chat_item_date);
            contentImageView = (ImageView) itemView.findViewById(R.id.chat_item_content_image);
        }
    }

    /**
     * Used for both sent and received goods cards, so both goods layouts must define all six ids.
     */
    private class GoodsViewHolder extends BaseViewHolder {

        private View contentLayout;
        private ImageView avatarView;
        private TextView nameView;
        private ImageView pictureView;
        private TextView priceView;
        private TextView salesView;


        GoodsViewHolder(View itemView) {
            super(itemView);
            contentLayout = (View)itemView.findViewById(R.id.chat_item_layout_content);
            nameView =(TextView) itemView.findViewById(R.id.tv_name);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_pic);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            salesView = (TextView) itemView.findViewById(R.id.tv_num);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
        }
    }

    /**
     * Used for both sent and received order cards. pictureViews holds exactly three slots in
     * on-screen order, and bind fills them by index.
     */
    private class OrderViewHolder extends BaseViewHolder {

        private List<ImageView> pictureViews = new ArrayList<>();
        private View contentLayout;
        private ImageView avatarView;
        private TextView orderNumberView;
        private TextView quantityView;
        private TextView orderStatusView;
        private TextView totalView;

        OrderViewHolder(View itemView) {
            super(itemView);
            pictureViews.add((ImageView) itemView.findViewById(R.id.iv_pic_1));
            pictureViews.add((ImageView) itemView.findViewById(R.id.iv_pic_2));
            pictureViews.add((ImageView) itemView.findViewById(R.id.iv_pic_3));
            contentLayout = (View) itemView.findViewById(R.id.chat_item_layout_content);
            orderNumberView = (TextView) itemView.findViewById(R.id.tv_order_number);
            quantityView = (TextView) itemView.findViewById(R.id.tv_number);
            avatarView = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            orderStatusView = (TextView) itemView.findViewById(R.id.tv_order_states);
            totalView = (TextView) itemView.findViewById(R.id.tv_total);
        }
    }

    /**
     * Common base for all holders, so each holder type is a plain RecyclerView.ViewHolder that
     * bind can cast to its concrete type.
     */
    private class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
