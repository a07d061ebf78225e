/*
 * Acts as an IM message listener for one conversation list view, handing each batch of new
 * messages to ImConversationListView.onMessagesUpdated and returning its boolean result to the
 * SDK.
 */
package unnamed;

import com.tencent.TIMMessageListener;
import com.belvilor.android.demo.im.view.ImConversationListView;

import java.util.List;

public final class ConversationUnreadListener implements TIMMessageListener {
	private final ImConversationListView view;

	private ConversationUnreadListener(ImConversationListView view) {
		this.view = view;
	}
	
	public static TIMMessageListener create(ImConversationListView view) {
		return new ConversationUnreadListener(view);
	}
	
	@Override
	public boolean onNewMessages(List list) {
		return ImConversationListView.onMessagesUpdated(view, list);
	}
}
