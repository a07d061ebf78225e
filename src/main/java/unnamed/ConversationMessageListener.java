/*
 * Acts as an IM message listener for one conversation list view: each batch of new messages goes
 * to ImConversationListView.handleMessagesFor, and its boolean result is returned to the SDK
 * unchanged.
 */
package unnamed;

import com.tencent.TIMMessageListener;
import com.belvilor.android.demo.im.view.ImConversationListView;

import java.util.List;

public final class ConversationMessageListener implements TIMMessageListener {
	private final ImConversationListView view;

	private ConversationMessageListener(ImConversationListView view) {
		this.view = view;
	}
	
	public static TIMMessageListener create(ImConversationListView view) {
		return new ConversationMessageListener(view);
	}

	@Override
	public boolean onNewMessages(List list) {
		return ImConversationListView.handleMessagesFor(view, list);
	}
}
