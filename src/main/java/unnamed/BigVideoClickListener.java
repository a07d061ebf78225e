/*
 * Forwards each click to AbsBigVideoView.handleClick, passing the view captured at creation
 * together with the view that was clicked.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.im.view.AbsBigVideoView;

public final class BigVideoClickListener implements View.OnClickListener {
	private final AbsBigVideoView view;

	private BigVideoClickListener(AbsBigVideoView view) {
		this.view = view;
	}
	
	public static View.OnClickListener create(AbsBigVideoView view) {
		return new BigVideoClickListener(view);
	}
	
	@Override
	public void onClick(View v) {
		AbsBigVideoView.handleClick(view, v);
	}
}
