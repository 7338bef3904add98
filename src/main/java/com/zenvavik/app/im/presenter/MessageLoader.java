/*
 * Turns locally stored SDK messages into Message beans for a chat screen. loadHistory asks
 * IMManager for a page, each returned TIMMessage is split into its elements, and convertElement
 * builds one bean per element, maps the SDK element type to a Message type code, copies sender,
 * status, time, id and peer, then passes it to the ElementListener and to the MessageCallback if
 * one is set. The ElementListener given to the constructor doubles as the Context for IMManager,
 * and a voice element with no local path starts a background download into the recording folder.
 */
package com.zenvavik.app.im.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.event.NewMessageEvent;
import com.zenvavik.app.im.IMManager;
import com.zenvavik.app.im.bean.Message;
import com.zenvavik.app.im.view.AudioRecordButton;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMLocationElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MessageLoader
{
    /**
     * Optional second receiver of each bean; it is notified after elementListener.
     */
    private MessageCallback messageCallback;
    private IMManager imManager;
    private ElementListener elementListener;
    private String locationAddress;

    public MessageLoader(ElementListener elementListener)
    {
        this.elementListener = elementListener;
        // The listener is cast to Context, so it has to be a Context implementation, or
        // construction throws ClassCastException.
        this.imManager = new IMManager((Context) elementListener);
    }

    /**
     * codeType and size are not read here and are only passed on to the listener; loadHistory
     * fills them with the requested count and the page size.
     */
    private void convertElement(TIMElem timElem, TIMMessage msg, int codeType, int size)
    {
        TIMElemType type = timElem.getType();
        Message message = new Message();
        switch (type)
        {
            // Unmapped element types leave content null and type 0, but the bean is still filled
            // and sent on below.
            default:
                break;
            case Text:
                message.setContent(((TIMTextElem) timElem).getText());
                message.setType(3);
                break;
            case Image:
                List<TIMImage> images = ((TIMImageElem) timElem).getImageList();
                // Only the Large variant sets content and type 1; with no Large entry the bean
                // stays at type 0, and if several are Large the last one wins.
                for (TIMImage image : images)
                {
                    if (image.getType() == TIMImageType.Large)
                    {
                        message.setContent(image.getUrl());
                        message.setType(1);
                    }
                }
                break;
            case Sound:
                TIMSoundElem soundElem = (TIMSoundElem) timElem;
                // Not stored locally yet: download the voice file into the recording folder
                if (soundElem.getPath().equals(""))
                {
                    String str = AudioRecordButton.AUDIO_DIR + "/" + soundElem.getUuid() + ".m4a";
                    // The download is asynchronous and its result is ignored, so the bean may
                    // reach the listener before the file exists.
                    soundElem.getSoundToFile(str, new TIMCallBack()
                            {
                                @Override
                                public void onError(int code, String desc)
                                {
                                }

                                @Override
                                public void onSuccess()
                                {
                                }
                            }
                    );
                }
                // With an empty SDK path the content is the same target path built above, so the
                // bean points to where the download is written.
                String content = soundElem.getPath().equals("") ? (AudioRecordButton.AUDIO_DIR + "/" + soundElem.getUuid() + ".m4a") :
                        soundElem.getPath();
                message.setContent(content);
                message.setDuration(soundElem.getDuration());
                message.setUuId(soundElem.getUuid());
                message.setType(4);
                break;
            case Location:
                TIMLocationElem locationElem = (TIMLocationElem) timElem;
                message.setLatitude(locationElem.getLatitude());
                message.setLongitude(locationElem.getLongitude());
                // Location content is whatever address this loader holds in locationAddress, not
                // text from the element.
                message.setContent(this.locationAddress);
                message.setType(5);
                break;
            case Custom:
                TIMCustomElem customElem = (TIMCustomElem) timElem;
                // Decodes the payload bytes with the platform default charset.
                String data = new String(customElem.getData());
                message.setContent(data);
                // A payload that is not JSON leaves the bean with type 0.
                JSONObject jsonObject = null;
                try
                {
                    jsonObject = JSON.parseObject(data);
                }
                catch (Exception e)
                {
                }
                // Custom payload type "2" is an order, anything else is treated as goods
                if (jsonObject != null && jsonObject.get("type") != null)
                    message.setType(jsonObject.get("type").equals("3") ? 6 : (jsonObject.get("type").equals("2") ? 7 : 6));
                break;
            case Video:
                // Only the type code is set; video content is left null.
                message.setType(8);
                break;
        }
        // With no parent message the bean is built and then dropped; convertElements always passes
        // one.
        if (msg != null)
        {
            message.setIsSend(msg.isSelf());
            message.setStatus(msg.status());
            message.setConversationType(msg.getConversation().getType());
            message.setTime(msg.timestamp());
            message.setMsgId(msg.getMsgId());
            message.setName(msg.getConversation().getPeer());
            if (this.elementListener != null)
                this.elementListener.onElementParsed(timElem, message, msg, codeType, size);
            if (this.messageCallback != null)
                this.messageCallback.onMessageConverted(message);
        }
    }

    /**
     * Each element gets its own bean, so a message with two elements produces two callbacks that
     * share one msgId.
     */
    private void convertElements(TIMMessage timMessage, int type, int size)
    {
        for (int i = 0;
             i < timMessage.getElementCount(); i++)
            convertElement(timMessage.getElement(i), timMessage, type, size);
    }

    /**
     * A null lastMessage selects the first-page path below; otherwise messages are loaded relative
     * to it.
     */
    public void loadHistory(String peer, int count, TIMMessage lastMessage, TIMConversationType type)
    {
        this.imManager.loadLocalMessages(peer, count, lastMessage, type, new ResultCallback<List<TIMMessage>>()
                {
                    @Override
                    public void onFailure(String error)
                    {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgList)
                    {
                        // An empty page posts a NewMessageEvent on the default EventBus; the loops
                        // then do nothing.
                        if (msgList.size() == 0)
                            EventBus.getDefault().post(new NewMessageEvent());
                        // First page arrives newest first, so walk it backwards
                        if (lastMessage == null)
                        {
                            for (int i = msgList.size() - 1; i > -1; i--)
                                convertElements(msgList.get(i), count, msgList.size());
                        }
                        else
                        {
                            // Later pages are passed on in the order the list holds them.
                            for (TIMMessage msg : msgList)
                                convertElements(msg, count, msgList.size());
                        }
                    }
                }
        );
    }

    /**
     * Receives each bean with its source element and message, plus the pass-through codeType and
     * size.
     */
    public interface ElementListener
    {
        void onElementParsed(TIMElem timElem, Message message, TIMMessage timMessage, int codeType, int size);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    static abstract interface MessageCallback
    {
        public abstract void onMessageConverted(Message messageItem);
    }
}
