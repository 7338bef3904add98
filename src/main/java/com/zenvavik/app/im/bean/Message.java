/*
 * Holds one chat message as it is shown in the list, filled by MessageLoader from an SDK message
 * element plus its parent message. The type code picks which fields matter: content carries text,
 * an image URL, a voice file path, a location address or a custom JSON payload, and latitude,
 * longitude and duration apply only to some types. Apart from the constants, it is getters and
 * setters with no checks or defaults.
 */
package com.zenvavik.app.im.bean;

import com.zenvavik.app.bean.BaseBean;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessageStatus;

public class Message extends BaseBean
{
    /**
     * Codes for the int state field. They are separate from status, which holds the SDK's own
     * TIMMessageStatus.
     */
    public static final int MSG_STATE_FAIL = 2;

    public static final int MSG_STATE_SENDING = 3;

    public static final int MSG_STATE_SUCCESS = 1;

    /**
     * Codes for the type field. MessageLoader writes these same numbers as literals (3 text, 1
     * image, 4 voice, 5 location, 6 goods, 7 order, 8 video), so a change here must be matched
     * there.
     */
    public static final int MSG_TYPE_CUSTOM_GOODS = 6;

    public static final int MSG_TYPE_CUSTOM_ORDER = 7;

    public static final int MSG_TYPE_FACE = 2;

    public static final int MSG_TYPE_IMAGE = 1;

    public static final int MSG_TYPE_LOCATION = 5;

    public static final int MSG_TYPE_TEXT = 3;

    public static final int MSG_TYPE_VIDEO = 8;

    public static final int MSG_TYPE_VOICE = 4;
    /**
     * Meaning depends on type; for voice it is a local file path, for custom types the raw JSON
     * text.
     */
    private String content;
    private TIMConversationType conversationType;
    private String desc;
    /**
     * Voice length as reported by the SDK sound element.
     */
    private long duration;
    private String fromUserAvatar;
    private String fromUserName;
    /**
     * Boxed, so it can be null when the bean has no id assigned.
     */
    private Long id;
    /**
     * Set from the SDK message's isSelf(), so true means the current user wrote it.
     */
    private boolean isSend;
    private boolean isShowTime;
    private double latitude;
    private double longitude;
    private String msgId;
    /**
     * MessageLoader stores the conversation peer here, not a display name.
     */
    private String name;
    private boolean sendSuccess;
    /**
     * Plain int state, meant to hold one of the MSG_STATE_* codes.
     */
    private int state;
    private TIMMessageStatus status;
    private long time;
    private String toUserAvatar;
    private String toUserName;
    /**
     * Stays 0 when MessageLoader meets an element it does not map.
     */
    private int type;
    /**
     * For voice messages, the SDK sound uuid that also names the local .m4a file.
     */
    private String uuId;

    public String getContent()
    {
        return this.content;
    }

    public TIMConversationType getConversationType()
    {
        return this.conversationType;
    }

    public String getDesc()
    {
        return this.desc;
    }

    public long getDuration()
    {
        return this.duration;
    }

    public String getFromUserAvatar()
    {
        return this.fromUserAvatar;
    }

    public String getFromUserName()
    {
        return this.fromUserName;
    }

    public Long getId()
    {
        return this.id;
    }

    public boolean getIsSend()
    {
        return this.isSend;
    }

    public double getLatitude()
    {
        return this.latitude;
    }

    public double getLongitude()
    {
        return this.longitude;
    }

    public String getMsgId()
    {
        return this.msgId;
    }

    public String getName()
    {
        return this.name;
    }

    public boolean getSendSuccess()
    {
        return this.sendSuccess;
    }

    public int getState()
    {
        return this.state;
    }

    public TIMMessageStatus getStatus()
    {
        return this.status;
    }

    public long getTime()
    {
        return this.time;
    }

    public String getToUserAvatar()
    {
        return this.toUserAvatar;
    }

    public String getToUserName()
    {
        return this.toUserName;
    }

    public int getType()
    {
        return this.type;
    }

    public String getUuId()
    {
        return this.uuId;
    }

    /**
     * Reads the isShowTime flag; its setter is setIsShowTime.
     */
    public boolean isShowTime()
    {
        return this.isShowTime;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setConversationType(TIMConversationType conversationType)
    {
        this.conversationType = conversationType;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setFromUserAvatar(String fromUserAvatar)
    {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setFromUserName(String fromUserName)
    {
        this.fromUserName = fromUserName;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setIsSend(boolean isSend)
    {
        this.isSend = isSend;
    }

    public void setIsShowTime(boolean isShowTime)
    {
        this.isShowTime = isShowTime;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public void setMsgId(String msgId)
    {
        this.msgId = msgId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSendSuccess(boolean sendSuccess)
    {
        this.sendSuccess = sendSuccess;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setStatus(TIMMessageStatus status)
    {
        this.status = status;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setToUserAvatar(String toUserAvatar)
    {
        this.toUserAvatar = toUserAvatar;
    }

    public void setToUserName(String toUserName)
    {
        this.toUserName = toUserName;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUuId(String uuId)
    {
        this.uuId = uuId;
    }
}
