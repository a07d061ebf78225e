/*
 * Acts as an IM message listener for one conversation list view, passing every new batch to
 * ImConversationListView.onMessagesAdded and returning that method's boolean result to the SDK as
 * is.
 */
package unnamed;

import com.tencent.TIMMessageListener;
import com.belvilor.android.demo.im.view.ImConversationListView;

import java.util.List;

public final class ConversationRefreshListener implements TIMMessageListener {
	private final ImConversationListView view;

	private ConversationRefreshListener(ImConversationListView view) {
		this.view = view;
	}
	
	public static TIMMessageListener create(ImConversationListView view) {
		return new ConversationRefreshListener(view);
	}
	
	@Override
	public boolean onNewMessages(List list) {
		return ImConversationListView.onMessagesAdded(view, list);
	}
}
