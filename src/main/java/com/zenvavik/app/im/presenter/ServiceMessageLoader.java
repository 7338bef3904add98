/*
 * Fetches up to 200 locally stored messages of the C2C conversation with peer "10000" through
 * IMManager and passes the raw TIMMessage list, unconverted, to a ServiceMessageCallback. No last
 * message is given as an anchor. The callback is also cast to Context, so it must be one, and
 * failures are dropped without telling it.
 */
package com.zenvavik.app.im.presenter;

import android.content.Context;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.im.IMManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.List;

public class ServiceMessageLoader
{
    private ServiceMessageCallback callback;

    public ServiceMessageLoader(ServiceMessageCallback callback)
    {
        this.callback = callback;
    }

    public void loadServiceMessages()
    {
        new IMManager((Context)this.callback).loadLocalMessages("10000", 200, null, TIMConversationType.C2C, new ResultCallback<List<TIMMessage>>()
                {
                    @Override
                    public void onFailure(String error)
                    {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages)
                    {
                        // The list is handed over as IMManager returned it, in its original order.
                        callback.onServiceMessagesLoaded(messages);
                    }
                }
        );
    }

    public static abstract interface ServiceMessageCallback
    {
        public abstract void onServiceMessagesLoaded(List<TIMMessage> list);
    }
}
