/*
 * Turns a click into a call to ImConversationListView.dismissDialogFor with the list view captured
 * by create and the view that was clicked.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.im.view.ImConversationListView;

public final class ConversationListClickListener implements View.OnClickListener {
	private final ImConversationListView view;

	private ConversationListClickListener(ImConversationListView view) {
		this.view = view;
	}
	
	public static View.OnClickListener create(ImConversationListView view) {
		return new ConversationListClickListener(view);
	}
	
	@Override
	public void onClick(View v) {
		ImConversationListView.dismissDialogFor(view, v);
	}
}
