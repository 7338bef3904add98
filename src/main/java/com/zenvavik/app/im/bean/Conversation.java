/*
 * Holds one conversation's display data (peer, name, avatar, last message text, num, time and the
 * SDK conversation type) as a plain bean. Its natural ordering puts larger time values first, so
 * sorting a list of these gives newest-first order.
 */
package com.zenvavik.app.im.bean;

import com.zenvavik.app.bean.BaseBean;
import com.tencent.TIMConversationType;

public class Conversation extends BaseBean implements Comparable<Conversation>
{
    private String avatar;
    private String lastMessage;
    private String name;
    private long num;
    private String peer;
    private long time;
    private TIMConversationType type;

    @Override
    public int compareTo(Conversation conversation)
    {
        // Subtracts this time from the other's, so a later time sorts first: with this time 200
        // and the other 100, the result is 100 - 200 = -100 and this one is placed ahead.
        return (int)(conversation.getTime() - getTime());
    }

    public String getAvatar()
    {
        return this.avatar;
    }

    public String getLastMessage()
    {
        return this.lastMessage;
    }

    public String getName()
    {
        return this.name;
    }

    public long getNum()
    {
        return this.num;
    }

    public String getPeer()
    {
        return this.peer;
    }

    public long getTime()
    {
        return this.time;
    }

    public TIMConversationType getType()
    {
        return this.type;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setLastMessage(String lastMessage)
    {
        this.lastMessage = lastMessage;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNum(long num)
    {
        this.num = num;
    }

    public void setPeer(String peer)
    {
        this.peer = peer;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setType(TIMConversationType type)
    {
        this.type = type;
    }
}
