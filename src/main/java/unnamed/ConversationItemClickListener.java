/*
 * Binds one conversation list view and one conversation to a click handler; each click passes
 * both, plus the clicked view, to ImConversationListView.confirmDeleteFor.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.im.model.ImMessageConversation;
import com.belvilor.android.demo.im.view.ImConversationListView;

public final class ConversationItemClickListener implements View.OnClickListener {
	private final ImConversationListView view;
	/**
	 * Fixed for the life of the listener, so each conversation needs its own instance from create.
	 */
	private final ImMessageConversation conversation;

	private ConversationItemClickListener(ImConversationListView view, ImMessageConversation conversation) {
		this.view = view;
		this.conversation = conversation;
	}
	
	public static View.OnClickListener create(ImConversationListView view, ImMessageConversation conversation) {
		return new ConversationItemClickListener(view, conversation);
	}
	
	@Override
	public void onClick(View v) {
		ImConversationListView.confirmDeleteFor(view, conversation, v);
	}
}
