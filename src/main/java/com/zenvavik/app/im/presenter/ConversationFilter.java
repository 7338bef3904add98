/*
 * Works on lists of Conversation beans for a conversation screen: it loads them through IMManager
 * and hands them to a ConversationsCallback, pulls out the entry whose peer is "10000", and builds
 * a copy without a given peer. The callback given to the constructor is also cast to Context for
 * IMManager, so it has to be a Context implementation. Load failures are dropped and the callback
 * is told only of successes.
 */
package com.zenvavik.app.im.presenter;

import android.content.Context;
import android.util.Log;

import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.im.IMManager;
import com.zenvavik.app.im.bean.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationFilter
{
    /**
     * Gets loaded lists; it is also used as the Context for IMManager.
     */
    private ConversationsCallback listener;

    public ConversationFilter(ConversationsCallback callback)
    {
        this.listener = callback;
    }

    // Takes the service account's conversation (peer "10000") out of the list and returns it
    public Conversation removeServiceConversation(List<Conversation> conversations)
    {
        // The loop does not stop at a match, so if several entries have peer "10000" the last one
        // is returned and only it is removed.
        Conversation item = null;
        int index = -1;
        for (int i = 0; i < conversations.size(); i++)
        {
            // Every conversation must have a non-null peer, or equals throws here.
            if (conversations.get(i).getPeer().equals("10000"))
            {
                item = conversations.get(i);
                index = i;
            }
        }
        if (index >= 0)
            conversations.remove(index);
        else
            item = null;
        return item;
    }

    /**
     * Returns a new list and leaves the input untouched; a null peer argument matches nothing, so
     * everything is kept.
     */
    public List<Conversation> removeConversationByPeer(String peer, List<Conversation> conversations)
    {
        List<Conversation> result = new ArrayList<>();
        for (int i = 0; ; i++)
        {
            if (i >= conversations.size())
            {
                // A shorter result means something was dropped: three conversations with one
                // matching peer give a result of size 2, which is below 3, so the success line is
                // logged.
                if (result.size() < conversations.size())
                    Log.e("ConversationActivity", "Delete conversation success");
                return result;
            }
            Conversation conversation = conversations.get(i);
            if (!(conversation.getPeer().equals(peer)))
                result.add(conversation);
        }
    }

    public void loadConversations()
    {
        // A new IMManager is created for each load, using the callback cast to Context.
        new IMManager((Context)this.listener).loadConversations(new ResultCallback<List<Conversation>>()
                {
                    @Override
                    public void onFailure(String error)
                    {
                    }

                    @Override
                    public void onSuccess(List<Conversation> conversations)
                    {
                        listener.onConversationsLoaded(conversations);
                    }
                }
        );
    }

    public static abstract interface ConversationsCallback
    {
        public abstract void onConversationsLoaded(List<Conversation> list);
    }
}
