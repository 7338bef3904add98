/*
 * Shows the chat conversation list and a separate entry for service messages. Loading is driven by
 * callbacks: onCreate registers for EventBus events and calls hideKeyboard, which wires the
 * RecyclerView and asks ConversationFilter to load. onConversationsLoaded splits off the service
 * conversation, filters the list, fills names and avatars from the UserManager cache and fetches
 * missing users through UserApi, refreshing the adapter after each stage. The conversations field
 * is the shared list that new-message events, deletions and user lookups read or replace before
 * handing it to the adapter.
 */
package com.zenvavik.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.UserBase;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.event.ForceOfflineEvent;
import com.zenvavik.app.event.NewMessageEvent;
import com.zenvavik.app.im.bean.Conversation;
import com.zenvavik.app.im.chat.ConversationAdapter;
import com.zenvavik.app.im.presenter.ConversationFilter;
import com.zenvavik.app.main.UserApi;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.util.Navigator;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息页面
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener, ConversationAdapter.ConversationItemListener, ConversationFilter.ConversationsCallback {

    private ConversationFilter presenter;
    private ConversationAdapter adapter;
    /**
     * The list the adapter currently shows; it is replaced by each load, by filtering and by
     * deletion.
     */
    private List<Conversation> conversations;
    /**
     * Peers with no cached user, keyed by peer id; a value stays null until a lookup returns that
     * user. Entries are never removed, so each later loadUsers requests all of them again.
     */
    private Map<String, UserBase> peerUsers;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected String getTitleText() {
        return "消息";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_sys_message:
                startActivity(new Intent(ConversationActivity.this, SysMessageActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is undone in onDestroy, and the force-offline and new-message
        // subscribers below run only in between.
        EventBus.getDefault().register(this);
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFroceOffline(ForceOfflineEvent event) {
        finish();
    }

    @Subscribe
    public void onReceiveNewMessage(NewMessageEvent event) {
        // Peer "10000" is the service account, and its messages are left out here. Events that
        // lack either the peer or the message are ignored.
        if ((event.getPeer() != null && event.getMessage() != null) && !event.getPeer().equals("10000")) {
            for (int i = 0; i < conversations.size(); i++) {
                Conversation conversation = conversations.get(i);
                // Conversations are matched by sender, so only incoming messages from a listed
                // peer change its preview. Only the first element is read, and element types other
                // than these four leave the preview unchanged.
                if (conversation.getPeer().equals(event.getMessage().getSender())) {
                    TIMElem elem = event.getMessage().getElement(0);
                    TIMElemType elemType = elem.getType();
                    switch (elemType) {
                        case Text:
                            conversation.setLastMessage(((TIMTextElem) elem).getText());
                            break;
                        case Image:
                            conversation.setLastMessage("[图片]");
                            break;
                        case Sound:
                            conversation.setLastMessage("[语音]");
                            break;
                        case Location:
                            conversation.setLastMessage("[位置]");
                            break;
                    }
                }
            }
            // The adapter is refreshed even when no conversation matched.
            adapter.setConversations(conversations);
        }
    }

    private void hideKeyboard() {
        // The filter calls back onConversationsLoaded, so the adapter and peerUsers must exist
        // before loadConversations runs.
        presenter = new ConversationFilter(this);
        RecyclerView recycle_message = (RecyclerView) findViewById(R.id.recycle_message);
        recycle_message.setLayoutManager(new LinearLayoutManager(this));
        recycle_message.setItemAnimator(new DefaultItemAnimator());
        adapter = new ConversationAdapter(this);
        adapter.setListener(this);
        recycle_message.setAdapter(adapter);

        peerUsers = new HashMap<String, UserBase>();
        presenter.loadConversations();

        findViewById(R.id.layout_sys_message).setOnClickListener(this);
    }

    private void fillConversationInfo(List<Conversation> conversations) {
        this.conversations = conversations;
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            // A cached user fills name and avatar at once; otherwise the peer is queued for a
            // network lookup.
            UserBase user = UserManager.getInstance().findUserBase(conversation.getPeer());
            if (user != null) {
                conversation.setName(user.getNickname());
                conversation.setAvatar(user.getAvatar());
            } else {
                peerUsers.put(conversation.getPeer(), null);
            }
        }
        // A lookup is made only when at least one peer is queued; e.g. on a first load, three
        // conversations with one uncached peer send a list of one id.
        if (peerUsers.size() != 0) {
            loadUsers();
        }
    }

    private void loadUsers() {
        List<String> ids = new ArrayList<>();
        for (String id : peerUsers.keySet()) {
            ids.add(id);
        }
        new UserApi(ConversationActivity.this).getUserBasesByIds(ids, new ResultCallback<List<UserBase>>() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(List<UserBase> data) {
                onUsersLoaded(data);
            }
        });
    }

    private void onUsersLoaded(List<UserBase> data) {
        // An empty reply leaves both the list and the adapter untouched.
        if (!AppUtils.isListEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null) {
                    String userId = data.get(i).getUserId();
                    // Only ids that were requested are stored, so extra or blank ids in the reply
                    // are ignored.
                    if (!AppUtils.isEmpty(userId) && peerUsers.containsKey(userId)) {
                        peerUsers.put(userId, data.get(i));
                    }
                }
            }
            for (int i = 0; i < conversations.size(); i++) {
                Conversation conversation = conversations.get(i);
                // A conversation is updated only when a user came back for its peer; a null value
                // means the reply did not include that peer.
                if (peerUsers.containsKey(conversation.getPeer())) {
                    UserBase user = peerUsers.get(conversation.getPeer());
                    if (user != null) {
                        conversation.setAvatar(user.getAvatar());
                        conversation.setName(user.getNickname());
                    }
                }
            }
            adapter.setConversations(conversations);
        }
    }

    private void removeInvalidConversations() {
        List<Conversation> conversationList = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            // Drops the service peer "10000" and any conversation with an empty peer; the result
            // is a new list assigned to the field.
            if (!conversations.get(i).getPeer().equals("10000")) {
                if (!AppUtils.isEmpty(conversations.get(i).getPeer())) {
                    conversationList.add(conversations.get(i));
                }
            }
        }
        conversations = conversationList;
    }

    @Override
    public void onDelete(TIMConversationType type, String peer) {
        // Deletes on the IM side first, then removes the entry from the local list through the
        // filter and redraws.
        TIMManager.getInstance().deleteConversationAndLocalMsgs(type, peer);
        conversations = presenter.removeConversationByPeer(peer, conversations);
        adapter.setConversations(conversations);
    }

    @Override
    public void onConversationsLoaded(List<Conversation> list) {
        this.conversations = list;
        // The returned service conversation decides the system-message row, and the filtering it
        // may trigger reassigns this.conversations, which is why the following calls read the
        // field rather than list.
        Conversation serviceConversation = presenter.removeServiceConversation(this.conversations);
        updateSysMessageVisibility(serviceConversation);
        fillConversationInfo(conversations);
        adapter.setConversations(this.conversations);
    }

    private void updateSysMessageVisibility(Conversation serviceConversation) {
        // The system-message row shows only when a service conversation exists, and only then is
        // the list filtered.
        findViewById(R.id.layout_sys_message).setVisibility(serviceConversation == null ? View.GONE : View.VISIBLE);
        if (serviceConversation != null) {
            removeInvalidConversations();
        }
    }

    @Override
    public void onItemClick(String identifier) {
        // Opens a chat with the clicked conversation's identifier.
        Navigator.chatWithUser(ConversationActivity.this, identifier);
    }
}
