/*
 * Shows the signed-in user's one-to-one IM conversations, and keeps them in step with the
 * TIMManager conversation store. loadConversations deletes every conversation that is not C2C. It
 * then asks each remaining one for recent messages and builds a row from the first valid message.
 * Once every request has reported back, mergeConversations updates the displayed list, sorts it,
 * notifies the adapter and broadcasts "action_im_message_change". While attached to a window, a
 * message listener either moves a single matching conversation to the top in place or reloads
 * everything. Taps open a chat, and long presses offer deletion through a reusable dialog.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.model.ImMessageConversation;
import com.belvilor.android.demo.ui.activities.AddFriendsActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.BaseTitleBar;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.CommonDialog;
import unnamed.ConversationAdapter;
import unnamed.LogUtil;
import unnamed.StringUtil2;
import unnamed.UnreadCounter;

/**
 * IM会话列表
 * 
 */
public class ImConversationListView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.OnPullDownListener {
	
	/**
	 * The list has header views (login retry, interaction) before the rows, so click handlers
	 * subtract getHeaderViewsCount from adapter positions.
	 */
	private ScrollOverListView listView;
	private ConversationAdapter adapter;
	
	private Context context;
	/**
	 * Rows currently shown, indexed by click position minus header count; loads, new messages and
	 * deletions all edit this list before notifying the adapter.
	 */
	private List<ImMessageConversation> conversations;
	/**
	 * C2C conversations whose load is still expected to yield a row. An entry is removed when its
	 * messages fail to load or contain nothing usable, so the completion check can stop waiting
	 * for it.
	 */
	private List<TIMConversation> conversationList;
	
	/**
	 * Rows built in the current load pass; mergeConversations treats it as the full set of rows to
	 * keep.
	 */
	private List<ImMessageConversation> newConversations = new ArrayList<ImMessageConversation>();
	/**
	 * Rows accepted in the current pass; its size is compared against conversationList to detect
	 * that every callback has reported.
	 */
	private List<ImMessageConversation> validConversations;
	public BaseTitleBar titleBar;
	private CommonDialog deleteDialog;
	private String refer;
	
	/**
	 * MessageInfo加载状态
	 */
	private LoadStatusView loadStatusView;
	private ImLoginRetryView loginRetryView;
	private ImInteractionMsgView interactionMsgView;
	
	/**
	 * Created in each constructor before initView, and registered and unregistered as this same
	 * instance in the attach and detach callbacks.
	 */
	private TIMMessageListener messageListener;
	
	public ImConversationListView(Context context) {
		super(context);
		messageListener = msgs -> onNewMessages(msgs);
		initView(context);
	}

	public ImConversationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		messageListener = msgs -> onNewMessages(msgs);
		initView(context);		
	}

	public ImConversationListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		messageListener = msgs -> onNewMessages(msgs);
		initView(context);		
	}

	/**
	 * 初始化控件
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflates into this view as parent, so the findViewById calls below resolve children of
		// that layout.
		LayoutInflater.from(this.context).inflate(R.layout.include_im_conversation_view, this);
		titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
		titleBar.logoButton.setVisibility(View.GONE);
		titleBar.titleText.setText("脸神");
		titleBar.actionButton.setVisibility(View.VISIBLE);
		titleBar.actionButton.setImageResource(R.drawable.add_friend);
		loadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
		listView = (ScrollOverListView) findViewById(R.id.home_list);
		listView.setShowHeader();
		conversations = new ArrayList<ImMessageConversation>();
		adapter = new ConversationAdapter(this.context, "pmessage");
		validConversations = new ArrayList<ImMessageConversation>();
		conversationList = new ArrayList<TIMConversation>();
		
	    // Headers are added before setAdapter; the login retry header sits above the interaction
	    // header.
	    loginRetryView = new ImLoginRetryView(this.context);
	    listView.addHeaderView(loginRetryView);
	    interactionMsgView = new ImInteractionMsgView(this.context, "pmessage");
	    listView.addHeaderView(interactionMsgView);
	    
		MsgFootView footView = new MsgFootView(this.context);
		listView.addFooterView(footView);
		listView.setAdapter(adapter);
		
		bindListeners();
		
		// Sets the retry header's initial visibility once the header exists.
		refreshLoginRetry();
	}
	
	public void setRefer(String refer) {
		this.refer = refer;
	}


	private void bindListeners() {
		titleBar.logoButton.setOnClickListener(this);
		titleBar.actionButton.setOnClickListener(this);
		titleBar.action4Text.setOnClickListener(this);
		
		listView.setOnPullDownListener(this);
		loadStatusView.setLoadErrorListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	public void stopRefresh() {
		if (null != listView) {
			listView.refreshComplete();
		}
	}
	
	public void refreshInteractionView() {
		if (null != interactionMsgView) {
			interactionMsgView.refreshUnreadCount();
		}
	}

	public void refreshLoginRetry() {
		if (loginRetryView != null) {
			loginRetryView.updateVisibility();
		}
	}
	
	/**
	 * Load MessageInfo...
	 */
	public void loadConversations() {
		// Resets per-pass state; conversations itself is left intact, so the old rows stay visible
		// until the merge.
		newConversations.clear();
		validConversations.clear();
		conversationList.clear();
		List<TIMConversation> array = TIMManager.getInstance().getConversionList();
		for (final TIMConversation conv : array) {
			// Non-C2C conversations are deleted along with their local messages and are never
			// shown.
			if (conv.getType() != TIMConversationType.C2C) {
				TIMManager.getInstance().deleteConversationAndLocalMsgs(conv.getType(), conv.getPeer());
				continue;
			}
			conversationList.add(conv);
			// Fetches up to 10 messages. Results arrive through the callback, so completion is
			// detected by comparing list sizes rather than by the end of this loop.
			conv.getMessage(10, null, new TIMValueCallBack() {
				@Override
				public void onSuccess(Object object) {
					List<TIMMessage> messageList = (List<TIMMessage>)object;
					TIMMessage message = null;
					// isValidMessage also removes unusable custom messages from storage as it
					// scans.
					for (TIMMessage msg : messageList) {
						if (isValidMessage(msg)) {
							message = msg;
							break;
						}
					}
					// No valid message among those fetched: the conversation is marked read and no
					// longer counted. buildConversation(null) then returns null, so no row is
					// added.
					if (message == null) {
						conv.setReadMessage();
						conversationList.remove(conv);
					}
					if (conv.getType() == TIMConversationType.C2C) {
						ImMessageConversation messageConversation = buildConversation(message);
						if (messageConversation != null) {
							// A message without parsed user info in either direction is treated
							// like an empty conversation.
							if (messageConversation.getImExtUserInfo() == null 
									|| (messageConversation.getImExtUserInfo().toUser == null
									&& messageConversation.getImExtUserInfo().fromUser == null))
							{
								conv.setReadMessage();
								conversationList.remove(conv);
							} else {
								newConversations.add(messageConversation);
								validConversations.add(messageConversation);
							}
						}	
					}
					// Completion check. For example, with 3 C2C conversations, if one has no valid
					// message, conversationList drops to 2; when the second accepted row arrives,
					// 2 == 2 and the merge runs.
					if (validConversations.size() == conversationList.size()) {
						listView.loadComplete();
						mergeConversations();
					}
				}

				@Override
				public void onError(int i, String s) {
					// A failed fetch is treated like a conversation with no usable messages.
					LogUtil.logError("get msgs failed");
					conversationList.remove(conv);
					if (validConversations.size() == conversationList.size()) {
						listView.loadComplete();
						mergeConversations();
					}
				}
			});

	    }
		
	    // With no C2C conversation left, no callback remains to finish the load, so the list is
	    // emptied here.
	    if (ToastUtil.isEmpty(conversationList)) {
            listView.loadComplete();
            adapter.clean();
            adapter.notifyDataSetChanged();
            context.sendBroadcast(new Intent("action_im_message_change"));
        }
	}

	private void mergeConversations() {
	    
	    // An empty pass clears every row and still broadcasts, so listeners see the change to zero
	    // conversations.
	    if (ToastUtil.isEmpty(newConversations)) {
	        conversations.clear();
	        adapter.notifyDataSetChanged();
	        context.sendBroadcast(new Intent("action_im_message_change"));
	        return;
	    }
	    
	    for (ImMessageConversation mc : newConversations) {
	        // contains and remove use ImMessageConversation.equals; a matching older row is
	        // replaced by the fresh one, and the sort below restores the order.
	        if (conversations.contains(mc)) {
	            conversations.remove(mc);
	        }
	        conversations.add(mc);
	    }
	    
	    // Afterwards conversations holds exactly this pass's rows (by equals).
	    removeStaleConversations();
	    
	    // Ordering comes from ImMessageConversation's natural ordering.
	    Collections.sort(conversations);
	    
	    // The list is handed to the adapter only while the adapter's own list is empty.
	    if(ToastUtil.isEmpty(adapter.getList())) {
        	adapter.setList(conversations);
        }
	    
        adapter.notifyDataSetChanged();
        context.sendBroadcast(new Intent("action_im_message_change"));
	}
	
	private void removeStaleConversations() {
        // Uses an explicit iterator so that rows can be removed during the scan.
        Iterator<ImMessageConversation> it = conversations.iterator();
        while (it.hasNext()) {
            ImMessageConversation mc = it.next();
            if (!newConversations.contains(mc)) {
                it.remove();
            }
        }
	}

	/**
	 * Returns null for a null message. Custom elements fill the nickname, avatar and user info;
	 * any other element becomes the row's TIMElem, and the last such element wins.
	 */
	private ImMessageConversation buildConversation(TIMMessage message) {
		if (message != null) {
			TIMConversation conversation = message.getConversation();
			String uid = conversation.getPeer();
			ImMessageConversation conv = new ImMessageConversation();
			conv.setMessage(message);
			conv.setUid(uid);
			conv.setType("c_c2c");
			TIMElem elem;
			for (int i = 0; i < message.getElementCount(); ++i) {
				elem = message.getElement(i);
				if (TIMElemType.Custom == elem.getType()) {
					fillUserInfo(message, (TIMCustomElem)elem, conv);
				} else {
					conv.setTimElem(elem);
				}
			}
			// Unread count comes straight from the SDK conversation.
			conv.setUnRead(conversation.getUnreadMessageNum());
			
			// Also removes the first displayed row for the same peer that is older than this
			// message, before the merge runs.
			for (int index = 0; index < conversations.size(); index++) {
				ImMessageConversation imMessageConversation = conversations.get(index);
				if (imMessageConversation.getUid().equals(uid) && imMessageConversation.getTimestamp() < message.timestamp()) {
					conversations.remove(index);
					break;
				}
			}
			return conv;
		}
		return null;
	}
	
	/**
	 * For an outgoing message the peer is the recipient: toUser, or else the toUsers entry whose
	 * uid matches the conversation peer. For an incoming message the peer is fromUser. Without a
	 * match, a default nickname and an empty avatar are used.
	 */
	private void fillUserInfo(TIMMessage message, TIMCustomElem elem, ImMessageConversation conv) {
		ImExtUserInfo extUserInfo = UnreadCounter.getInstance().parseExtUserInfo(elem);
		if (message.isSelf()) {
			if (extUserInfo.toUser == null && !ToastUtil.isEmpty(extUserInfo.toUsers)) {
				for (DuiPaiUserInfo info : extUserInfo.toUsers) {
					if (info.uid.equals(message.getConversation().getPeer())) {
						extUserInfo.toUser = info;
						break;
					}
				}
			}
			if (extUserInfo.toUser != null) {
				conv.setNick(extUserInfo.toUser.nickName);
				conv.setAvatar(extUserInfo.toUser.picAddress);
			} else {
				conv.setNick("脸神好友");
				conv.setAvatar("");
			}
		} else {
			if (extUserInfo.fromUser != null) {
				conv.setNick(extUserInfo.fromUser.nickName);
				conv.setAvatar(extUserInfo.fromUser.picAddress);
			} else {
				conv.setNick("脸神好友");
				conv.setAvatar("");
			}
		}	
		conv.setImExtUserInfo(extUserInfo);
	}
	
	@Override
	public void onClick(View v) {
		// Only the action button does anything: it opens the add-friends screen.
		if (titleBar.actionButton == v) {
			AddFriendsActivity.start(context);
		} else if (titleBar.logoButton != v && titleBar.action4Text == v) {
			
		}
	}

	/**
	 * Marks each shown conversation read in the SDK, zeroes its unread count, then refreshes and
	 * broadcasts the change.
	 */
	private void markAllRead() {
		for (ImMessageConversation conv : conversations) {
			if (conv.getMessage() != null) {
				conv.getMessage().getConversation().setReadMessage();
				conv.setUnRead(0L);
			}
		}
		adapter.notifyDataSetChanged();
		context.sendBroadcast(new Intent("action_im_message_change"));
	}

	@Override
	public void onRefresh() {
		loadConversations();
	}

	@Override
	public void onMore() {

	}

	@Override
	public void onRetry() {

	}

	@Override
	public void onNoContentClick() {

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos,
			long id) {
		try {
			// Converts the list position to a row index, e.g. with two headers, pos 2 opens
			// conversations[0]. A footer tap gives an index past the end and is ignored; a header
			// tap gives a negative index whose get throws and is logged below.
			int position = pos - listView.getHeaderViewsCount();
			if (position < conversations.size()) {
				ImMessageConversation conv = conversations.get(position);
				DuiPaiUserInfo toUser;
				// The peer is the recipient for outgoing messages and the sender for incoming
				// ones.
				if (conv.getMessage().isSelf()) {
					toUser = conv.getImExtUserInfo().toUser;
				} else {
					toUser = conv.getImExtUserInfo().fromUser;
				}
				// Taps on the conversation with this hard-coded uid open nothing.
				if ("dp1hSAPwynGTeLBOok".equals(toUser.uid)) {
					return;
				}
				// Falls back to the hosting activity's refer when none was set; a context that is
				// not a BaseActivity throws, and the exception is caught below.
				ChatDetailActivity.start(context, 0, toUser,
						StringUtil2.isEmpty(refer) ? ((BaseActivity)context).getRefer() : refer);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// New-message events are handled only while the view is attached.
		TIMManager.getInstance().addMessageListener(messageListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		TIMManager.getInstance().removeMessageListener(messageListener);
	}

	/**
	 * 新消息
	 */
	private boolean onNewMessages(List<TIMMessage> msgs) {
		// Only the first message's conversation type is checked. A single C2C message that updates
		// an existing row is handled in place; anything else C2C triggers a full reload. The
		// return value is always false.
		if (!ToastUtil.isEmpty(msgs)) {
			TIMMessage message = msgs.get(0);
			if (TIMConversationType.C2C ==  message.getConversation().getType()) {
				if (msgs.size() == 1 && updateConversation(message)) {
					return false;
				}
				if (TIMConversationType.C2C ==  message.getConversation().getType()) {
					loadConversations();
				}
			}
		}
		return false;
	}
	
	/**
	 * Null or deleted messages are invalid. A custom element whose info fails to parse, has no
	 * user in either direction, or has type "message_call_over" makes the message invalid and
	 * removes it from storage. Messages without custom elements are valid.
	 */
	private boolean isValidMessage(TIMMessage message) {
		if (message == null || message.status() == TIMMessageStatus.HasDeleted) {
			return false;
		}
		if (message != null && message.status() != TIMMessageStatus.HasDeleted) {
			for (int i = 0; i < message.getElementCount(); ++i) {
	    		TIMElem elem = message.getElement(i);
	    		if (TIMElemType.Custom == elem.getType()) {
	    			ImExtUserInfo extUserInfo = UnreadCounter.getInstance().parseExtUserInfo(elem);
	    			if (extUserInfo == null) {
	    				message.remove();
	    				return false;
	    			} else if (extUserInfo.toUser == null && extUserInfo.fromUser == null) {
	    				message.remove();
	    				return false;
	    			} else if ("message_call_over".equals(extUserInfo.type)) {
	    				message.remove();
	    				return false;
	    			}
	    		} 
			}
		}
		return true;
	}
	
	/**
	 * Rewrites the first shown row whose uid matches the message's peer, and moves it to the top.
	 * Returns false, so the caller reloads, when no row matches or when a custom element is
	 * unusable; an unusable message is also removed.
	 */
	private boolean updateConversation(TIMMessage message) {
		if (!ToastUtil.isEmpty(conversations) && message != null) {
			for (ImMessageConversation conv : conversations) {
				if (conv.getMessage() != null &&
						message.getConversation().getPeer().equals(conv.getUid())) {
		    		for (int i = 0; i < message.getElementCount(); ++i) {
			    		TIMElem elem = message.getElement(i);
			    		if (TIMElemType.Custom == elem.getType()) {
			    			ImExtUserInfo extUserInfo = UnreadCounter.getInstance().parseExtUserInfo(elem);
			    			if (extUserInfo == null) {
			    				message.remove();
			    				return false;
			    			} else if (extUserInfo.toUser == null && extUserInfo.fromUser == null) {
			    				message.remove();
			    				return false;
			    			} else if ("message_call_over".equals(extUserInfo.type)) {
			    				message.remove();
			    				return false;
			    			} else {
			    				fillUserInfo(message, (TIMCustomElem)elem, conv);
			    			}
			    		} else {
			    			conv.setTimElem(elem);
			    		}
					}
		    		conv.setMessage(message);
		    		conv.setUnRead(message.getConversation().getUnreadMessageNum());
		    		// Editing the list inside the for-each is followed at once by a return, so
		    		// iteration never resumes over the changed list.
		    		conversations.remove(conv);
		    		conversations.add(0, conv);
		    		adapter.notifyDataSetChanged();
		    		return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 删除Conversation
	 * @param uid
	 */
	public void deleteConversation(String uid) {
		if (StringUtil2.isNotEmpty(uid) && adapter != null
				&& !ToastUtil.isEmpty(conversations)) {
			for (ImMessageConversation conv : conversations) {
				if (uid.equals(conv.getUid())
						&& TIMManager.getInstance().deleteConversationAndLocalMsgs(conv.getMessage().getConversation().getType(), conv.getUid())) {
					conversations.remove(conv);
					
					adapter.notifyDataSetChanged();
					context.sendBroadcast(new Intent("action_im_message_change"));
					return;
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int pos, long id) {
		try {
			int position = pos - listView.getHeaderViewsCount();
			if (position < conversations.size()) {
				ImMessageConversation conv = conversations.get(position);
				showDeleteDialog(conv);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		// Always consumes the long press, so no click follows it.
		return true;
	}
	
	/**
	 * The dialog is created once and reused; its buttons are rebound on each call, so Sure acts on
	 * the latest conversation.
	 */
	public void showDeleteDialog(final ImMessageConversation conv) {
		if (deleteDialog == null) {
			deleteDialog = new CommonDialog(context);
		}
		
		deleteDialog.setMessage("确定删除该会话吗？");
		// Dismisses first, then removes the row only when the SDK reports a successful delete.
		deleteDialog.setSureButton(R.string.app_sure, v -> {
			deleteDialog.dismissIfActive();
			if (TIMManager.getInstance().deleteConversationAndLocalMsgs(
					conv.getMessage().getConversation().getType(), conv.getUid())) {
				conversations.remove(conv);
				adapter.notifyDataSetChanged();
				context.sendBroadcast(new Intent("action_im_message_change"));
			}
		});
		deleteDialog.setCancelButton(R.string.app_cancel, v -> deleteDialog.dismissIfActive());
		deleteDialog.showContent();
	}

}
