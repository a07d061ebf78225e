/*
 * Runs a one-to-one chat with a single peer inside a custom RelativeLayout. setChatInfo binds the
 * peer, opens the C2C conversation and fetches the peer's profile. After that, every load, send
 * and incoming-message path goes through that conversation. loadMessages re-reads the newest
 * messageCount messages, filters them in addMessages and gives the adapter a fresh list;
 * appendMessage instead adds one incoming message while the user is scrolled up. The SDK message
 * listener and a broadcast receiver live only while the view is attached to a window, and the
 * hosting Context must be an Activity because several handlers cast it.
 */
package com.belvilor.android.demo.im.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.ui.activities.MsgSettingActivity;
import com.belvilor.android.demo.ui.extendviews.BaseTitleBar;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ChatMessageAdapter;
import unnamed.ImPushHelper;
import unnamed.ItemLongClickListener;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ResultCallback;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;
import unnamed.WordLoadListener;

public class ImChatDetailView extends RelativeLayout implements View.OnClickListener, ImBottomContainerView.SendMsgListener,
        ScrollOverListView.PullDownListener, ItemLongClickListener, WordLoadListener {
    /**
     * Page size for history. It is also the value every send, foreground switch and live reload
     * resets messageCount to, which drops any older pages pulled in earlier.
     */
    private static final int DEFAULT_COUNT = 20;
    private Context context;
    private BaseTitleBar titleBar;
    public ImBottomContainerView bottomContainer;
    private ScrollOverListView listView;
    private ChatMessageAdapter adapter;
    private ImAttendView attendView;
    /**
     * The list the adapter shows, oldest first. loadMessages replaces it with a new list on each
     * successful load, while appendMessage and the removal handlers change it in place, so list
     * positions from the adapter index straight into it.
     */
    private List<ChatMsgInfo> messages;
    private FocusChangeReceiver focusChangeReceiver;
    /**
     * Stays null until setChatInfo runs; loadMessages checks for this, and the image and voice
     * sends skip sending while it is null.
     */
    private TIMConversation conversation;
    private DuiPaiUserInfo userInfo;
    private int chatType;
    private String source;
    /**
     * How many of the newest messages the next loadMessages asks for. It starts at 20 and grows by
     * 20 per pull-down.
     */
    private int messageCount = DEFAULT_COUNT;
    /**
     * Set only by onRefresh. It makes the next completed load keep the reader's place instead of
     * jumping to the end, and every completion path of loadMessages clears it again.
     */
    private boolean loadingMore = false;
    public ImChatDetailView(Context context) {
        super(context);
        initViews(context);
    }
    public ImChatDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    public ImChatDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    private void initViews(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.include_im_chat_detail, this);

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.actionImage.setImageResource(R.drawable.ic_person_setting);
        titleBar.actionImage.setVisibility(View.VISIBLE);
        titleBar.backView.setOnClickListener(this);
        titleBar.actionImage.setOnClickListener(this);

        bottomContainer = (ImBottomContainerView) findViewById(R.id.bar_bottom);
        bottomContainer.setOnSendMsgListener(this);

        listView = (ScrollOverListView) findViewById(R.id.home_list);

        adapter = new ChatMessageAdapter(context, "chat_detail");

        // The list needs a header for pull-down paging to call onRefresh. Normal transcript mode
        // lets it follow new rows only while it is already scrolled to the bottom.
        listView.setShowHeader();
        listView.setTranscriptMode(ScrollOverListView.TRANSCRIPT_MODE_NORMAL);
        listView.setAdapter(adapter);
        listView.setOnPullDownListener(this);
        adapter.setOnWordLoadListener(this);
        adapter.setOnItemLongClickListener(this);
        listView.setListTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard and puts the bottom bar back to text
                // input. Returning false leaves the touch for the list to scroll with.
                ImChatDetailView.this.resetInput();
                return false;
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so incoming messages are handled
        // only while the view is on screen.
        TIMManager.getInstance().addMessageListener(messageListener);
        focusChangeReceiver = new FocusChangeReceiver();
        IntentFilter filter = new IntentFilter("action_follow_change");
        context.registerReceiver(focusChangeReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TIMManager.getInstance().removeMessageListener(messageListener);
        // The receiver is created only in onAttachedToWindow; the null check covers a detach that
        // was never paired with an attach.
        if (focusChangeReceiver != null)
            context.unregisterReceiver(focusChangeReceiver);
    }

    /**
     * This must run before any load or send, because it is what creates the conversation. A null
     * userInfo returns early and leaves every field unchanged.
     */
    public void setChatInfo(int chatType, DuiPaiUserInfo userInfo, String source) {
        if (userInfo == null)
            return;
        this.chatType = chatType;
        this.userInfo = userInfo;
        this.source = source;
        titleBar.titleView.setText(this.userInfo.nickName);
        bottomContainer.setToUserInfo(userInfo);
        // Always opens a C2C conversation keyed by the peer's uid, whatever chatType is.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, this.userInfo.uid);
        // The title and bottom bar are first filled from the passed userInfo; the server profile
        // then replaces userInfo when it arrives.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // An anonymous request whose URL comes from generalUrl. Its onSuccess hands the parsed
        // content to handleUserInfo.
        new ResultCallback<UserInfoContent>() {

            @Override
            protected void onSuccess(UserInfoContent content) {
                handleUserInfo(content);
            }

            @Override
            protected String generalUrl() {
                RequestParams params = new RequestParams();
                params.add("person", userInfo.uid);
                // Builds the personal-info URL with the single query parameter person set to the
                // peer uid.
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().getPersonalInfoUrl);
            }

            protected void handleUserInfo(UserInfoContent content) {
                // userInfo is replaced whenever the server returns a user, even when success is
                // false. The friend check below therefore reads the fresh server flags.
                if (content != null && content.user != null) {
                    userInfo = content.user;
                    bottomContainer.setToUserInfo(userInfo);
                }
                // The attend view is hidden only when the call succeeded and the server user is a
                // friend or has applyStatus 1. A failed call, a missing user or any other status
                // shows it.
                if (content != null && content.success && content.user != null && (content.user.isFriend || content.user.applyStatus == 1)) {
                    hideAttendView();
                    // For the current user, tlsSig from the server is copied into the session and
                    // saved.
                    if (userInfo != null && Session.getInstance().isCurrentUser(userInfo.uid)) {
                        Session.getInstance().getCurDpUserInfo().tlsSig = content.user.tlsSig;
                        Session.getInstance().saveOrUpdateUserInfo();
                    }
                } else {
                    showAttendView();
                }
            }
        }.start(UserInfoContent.class);

    }

    private void showAttendView() {
        // Removing the view first matters because Android throws if a view that already has a
        // parent is added again. Without it, calling this twice would crash.
        hideAttendView();
        // The attend view is built once and then reused, so setFriendInfo runs only with the
        // userInfo known at first creation.
        if (attendView == null) {
            attendView = new ImAttendView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            attendView.setLayoutParams(lp);
            attendView.setFriendInfo(userInfo);
        }
        ((ViewGroup) findViewById(R.id.llayout_title_bar)).addView(attendView);
    }

    private void hideAttendView() {
        if (attendView != null && attendView.getParent() != null) {
            ((ViewGroup) attendView.getParent()).removeView(attendView);
        }
    }

    /**
     * The chat came to the front: its newest messages are loaded and marked read.
     */
    public void setInForeground(boolean inForeground) {
        if (inForeground) {
            // Resetting to one page means a chat brought back to the front shows only the newest
            // 20 messages. Passing true makes the load broadcast a message-change intent.
            messageCount = DEFAULT_COUNT;
            loadMessages(true);
        }
    }

    @Override
    public void onRefresh() {
        // Paging stops at 200 messages. From 20 the count goes 40, 60 … 200; a pull at 200 only
        // stops the list's spinners, which would otherwise keep showing.
        if (messageCount < 200) {
            loadingMore = true;
            messageCount = messageCount + DEFAULT_COUNT;
            loadMessages(true);
        } else {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onMore() {

    }

    @Override
    public void onSendText(TIMMessage tims) {
        // Only the first text element feeds the offline push text; the loop breaks after it.
        for (int i = 0; i < tims.getElementCount(); i++) {
            TIMElem timElem = tims.getElement(i);
            if (timElem.getType() == TIMElemType.Text) {
                ImPushHelper.pushOfflineMessage(tims, ((TIMTextElem) timElem).getText());
                break;
            }
        }
        // The message is sent through the conversation without a null check, so setChatInfo must
        // already have run.
        messageCount = DEFAULT_COUNT;
        conversation.sendMessage(tims, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Codes 85, 6011 and 6200 each get their own message: too long, peer account
                // missing or never logged in, and no network. Any other code gets a general
                // send-failed toast.
                ToastUtil.show(code == 85 ? "消息太长" : code == 6011 ? "对方账号不存在或未登陆过！" : code == 6200 ? "木有找到网络！" : "发送失败!");
                loadMessages(false);
            }

            @Override
            public void onSuccess(TIMMessage tims) {
                loadMessages(false);
            }
        });
        StatsReporter.getInstance().onEvent("chat", new String[]{"mtype:msg"});
        // This reload runs right after sendMessage returns, so the outgoing message appears at
        // once with its pending status; the callbacks reload again once the final status is known.
        loadMessages(false);
    }

    @Override
    public void onSendImage(TIMMessage tims) {
        // Without a network the image is neither pushed nor sent; only a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show("网络不可用,请检查网络设置!");
            return;
        }
        if (conversation != null) {
            messageCount = DEFAULT_COUNT;
            ImPushHelper.pushOfflineMessage(tims, "[图片]");
            // The error callback reloads through runOnUiThread on the Activity the context is cast
            // to; the success callback reloads directly.
            conversation.sendMessage(tims, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMessages(false);
                        }
                    });
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    loadMessages(false);
                }
            });
            StatsReporter.getInstance().onEvent("chat", new String[]{"mtype:pic"});
            loadMessages(false);
        }
    }

    @Override
    public void onSendVoice(TIMMessage tims) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show("网络不可用,请检查网络设置!");
            return;
        }
        // Follows the same steps as onSendImage, with a voice label for the offline push.
        if (conversation != null) {
            messageCount = DEFAULT_COUNT;
            ImPushHelper.pushOfflineMessage(tims, "[语音]");
            conversation.sendMessage(tims, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMessages(false);
                        }
                    });
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    loadMessages(false);
                }
            });
            StatsReporter.getInstance().onEvent("chat", new String[]{"mtype:pic"});
            loadMessages(false);
        }
    }

    public void resetInput() {
        bottomContainer.hideKeyboard();
        bottomContainer.showTextInput();
    }

    /**
     * Passes activity results to the bottom bar, which started the pickers. The null check guards
     * calls that arrive before the views exist.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bottomContainer != null) {
            bottomContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void loadMessages(final boolean notify) {
        if (conversation == null) {
            LogUtil.d("conversation null");
            return;
        }

        // Passing null as the last message asks for the newest messageCount messages, not a page
        // before some older one.
        conversation.getMessage(messageCount, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the list keeps its old rows, but the spinners are stopped and
                // loadingMore is cleared so the next load scrolls normally.
                loadingMore = false;
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }

            @Override
            public void onSuccess(List<TIMMessage> tims) {
                onMessages(tims);
            }

            public void onMessages(List<TIMMessage> tims) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                // Taken before the adapter is given new data, so the difference in count after the
                // update gives the number of rows added on top.
                int oldCount = listView.getCount();
                // An empty result clears loadingMore and returns early, so nothing is marked read
                // and the adapter keeps its previous list.
                if (ToastUtil.isEmpty(tims)) {
                    loadingMore = false;
                    return;
                }
                // Marks the conversation read as soon as any message came back, before the
                // filtering that may still drop them all.
                conversation.setReadMessage();
                //存储聊天消息
                messages = new ArrayList<>();
                addMessages(tims);
                if (ToastUtil.isEmpty(messages)) {
                    loadingMore = false;
                    return;
                }
                // Reversed so the adapter shows the messages in the opposite order from how
                // getMessage returned them. tims.get(0), the first returned message, is the one
                // later checked for images before the scroll.
                Collections.reverse(messages);
                adapter.setList(messages);
                adapter.notifyDataSetChanged();
                // Scrolling is skipped when the list holds one row or none.
                if (listView.getCount() > 1) {
                    if (loadingMore) {
                        // Paging keeps the reader's place. With 20 rows before and 40 after, index
                        // is 20, which puts the previous top message back at the top instead of
                        // jumping to the end.
                        int index = listView.getCount() - oldCount;
                        // A count that shrank (negative index) or an index past the end falls back
                        // to the first row.
                        if (index < 0 || index >= listView.getCount()) {
                            index = 0;
                        }
                        listView.setSelection(index);
                    } else {
                        scrollForMessage(tims.get(0));
                    }
                }
                loadingMore = false;
                // The broadcast is posted to this view's handler, so it goes out after the current
                // UI work has finished.
                if (notify) {
                    ImChatDetailView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            context.sendBroadcast(new Intent("action_im_message_change"));
                        }
                    });
                }
            }
        });
    }


    private void scrollForMessage(TIMMessage message) {
        boolean needDelayed = false;
        // Any image element in the message delays the scroll by 1000 ms; otherwise position 130 is
        // selected right away.
        for (int index = 0; index < message.getElementCount(); index++) {
            if (message.getElement(index).getType() == TIMElemType.Image) {
                needDelayed = true;
                break;
            }
        }
        if (needDelayed) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(130);
                }
            }, 1000);
        } else
            listView.setSelection(130);
    }

    private TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            // A hidden view ignores incoming messages. Every path of this method returns false.
            if (getVisibility() == View.GONE)
                return false;
            for (TIMMessage message : msgs) {
                // A missing peer, a null message or a message without a conversation ends the
                // whole batch, not just that message.
                if (userInfo == null || StringUtil2.isEmpty(userInfo.uid) || message == null || message.getConversation() == null)
                    return false;
                // Only messages whose conversation peer is this chat's uid are handled; the rest
                // of the batch is passed over.
                if (userInfo.uid.equals(message.getConversation().getPeer())) {
                    // When chatType is 1, every group-tips element found makes the whole message
                    // be removed from local storage.
                    if (chatType == 1) {
                        for (int i = 0; i < message.getElementCount(); ++i) {
                            TIMElem elem = message.getElement(i);
                            if (elem.getType() == TIMElemType.GroupTips) {
                                if (((TIMGroupTipsElem) elem).getTipsType() == TIMGroupTipsType.ModifyGroupInfo) {
                                }
                                message.remove();
                            }
                        }
                    }
                    // The first message from this peer that does not start with a group tip is
                    // handled. The early return then ends the loop, so later messages in the batch
                    // are not looked at here.
                    if (message.getElement(0).getType() != TIMElemType.GroupTips) {
                        // When a list is already shown and the user has scrolled up, the message
                        // is appended without moving the view. At the bottom, or with no list yet,
                        // the newest page is reloaded and scrolled to the end.
                        if (!ToastUtil.isEmpty(messages) && !listView.isAtBottom()) {
                            appendMessage(message);
                        } else {
                            messageCount = DEFAULT_COUNT;
                            loadMessages(false);
                        }
                        conversation.setReadMessage();
                        context.sendBroadcast(new Intent("action_im_message_change"));
                        return false;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Adds to the messages list that the caller has just replaced, in the order getMessage
     * returned them.
     */
    private void addMessages(List<TIMMessage> tims) {
        for (TIMMessage message : tims) {
            // Deleted messages and messages whose first element is a group tip are skipped without
            // being removed.
            if (message.status() == TIMMessageStatus.HasDeleted)
                continue;
            if (message.getElement(0).getType() == TIMElemType.GroupTips) {
                continue;
            }
            ChatMsgInfo msgInfo = new ChatMsgInfo();
            boolean addable = true;
            msgInfo.setMessage(message);
            // Custom elements become the extended element; every other element is passed to
            // setElem in turn.
            for (int i = 0; i < message.getElementCount(); ++i) {
                TIMElem elem = message.getElement(i);
                if (elem.getType() == TIMElemType.Custom) {
                    msgInfo.setExtElem(elem);
                    // A custom element without user info or users, or of type
                    // "message_call_over", makes the message be deleted from local storage and
                    // skipped.
                    if (msgInfo.getIMUserInfo() == null || ((msgInfo.getIMUserInfo().toUser == null && msgInfo.getIMUserInfo().fromUser == null)
                            || "message_call_over".equals(msgInfo.getIMUserInfo().type))) {
                        addable = false;
                        message.remove();
                        break;
                    }
                } else
                    msgInfo.setElem(elem);
            }
            // A message flagged while its elements were read is left out of the list.
            if (addable == false)
                continue;
            messages.add(msgInfo);
        }
    }

    /**
     * Unlike addMessages, nothing is filtered here. The message goes to the end of the shown list
     * as it is, which matches the oldest-first order.
     */
    private void appendMessage(TIMMessage message) {
        ChatMsgInfo msgInfo = new ChatMsgInfo();
        msgInfo.setMessage(message);
        boolean hasImg = false;
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Custom) {
                msgInfo.setExtElem(elem);
            } else {
                if (TIMElemType.Image == elem.getType()) {
                    hasImg = true;
                }
                msgInfo.setElem(elem);
            }
        }
        messages.add(msgInfo);
        adapter.notifyDataSetChanged();
        // Image messages trigger the delayed scroll only if the list is at the bottom when this
        // check runs.
        if (hasImg && listView.isAtBottom()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(130);
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.backView) {
            ((Activity) context).finish();
        } else if (v == titleBar.actionImage) {
            // One fixed uid is blocked from the settings screen with a toast; for every other
            // peer, including a null userInfo, MsgSettingActivity is opened.
            if (userInfo != null && "li8hS7PwynGpE1StZJ".equals(userInfo.uid)) {
                ToastUtil.show("不能对小助手进行操作哦");
            } else {
                MsgSettingActivity.start(context, userInfo, source);
            }
        }
    }

    /**
     * Removes the message at the adapter position from local storage and from the shown list. The
     * position must be a valid index into messages.
     */
    @Override
    public void onWordsLoaded(int position) {
        ChatMsgInfo msgInfo = messages.get(position);
        msgInfo.getMessage().remove();
        messages.remove(msgInfo);
        adapter.notifyDataSetChanged();
    }

    /**
     * Long-click resends the item. It is taken out of the list first, then sent again through the
     * path that fits its element.
     */
    @Override
    public void onItemLongClick(final int position) {
        ChatMsgInfo msgInfo = messages.get(position);
        TIMMessage message = msgInfo.getMessage();
        messages.remove(msgInfo);
        adapter.notifyDataSetChanged();
        // Image and text elements go back through onSendImage and onSendText; any other element
        // type is dropped from the list and not sent.
        if (msgInfo.getElem() != null) {
            if (msgInfo.getElem().getType() == TIMElemType.Image) {
                onSendImage(message);
            } else if (msgInfo.getElem().getType() == TIMElemType.Text) {
                onSendText(message);
            }
        } else {
            // Messages without a regular element are resent only when the custom type is a shared
            // big video or a shared web page, each with its own offline push label.
            if (msgInfo.getIMUserInfo() != null) {
                if ("message_chat_big_video".equals(msgInfo.getIMUserInfo().type)) {
                    shareToFriend(message);
                    ImPushHelper.pushOfflineMessage(message, "[分享作品]");
                    StatsReporter.getInstance().onEvent("chat", new String[]{"mtype:sv"});
                } else if ("message_chat_web".equals(msgInfo.getIMUserInfo().type)) {
                    shareToFriend(message);
                    ImPushHelper.pushOfflineMessage(message, "[分享活动]");
                }
            }
        }
    }

    /**
     * Like the other sends, this needs the conversation set by setChatInfo. It reloads right after
     * sending so the pending message shows.
     */
    public void shareToFriend(TIMMessage tims) {
        messageCount = DEFAULT_COUNT;
        conversation.sendMessage(tims, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.show("分享给好友失败!");
                loadMessages(false);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Success only shows a toast; the list is not reloaded.
                ToastUtil.show("分享给好友成功!");
            }
        });
        loadMessages(false);
    }

    /**
     * Registered for "action_follow_change" while the view is attached.
     */
    public class FocusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
