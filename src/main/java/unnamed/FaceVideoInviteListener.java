/*
 * Receives invite actions through FaceVideoInviteCallback and passes the source view, the what
 * code and the extra value unchanged to AbsFaceVideoInviteView.handleInviteAction, along with the
 * view captured by create.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.im.view.AbsFaceVideoInviteView;

public final class FaceVideoInviteListener implements FaceVideoInviteCallback {
	private final AbsFaceVideoInviteView view;

	private FaceVideoInviteListener(AbsFaceVideoInviteView view) {
		this.view = view;
	}
	
	public static FaceVideoInviteCallback create(AbsFaceVideoInviteView view) {
		return new FaceVideoInviteListener(view);
	}
	
	@Override
	public void onFaceInviteAction(View v, int what, int extra) {
		AbsFaceVideoInviteView.handleInviteAction(view, v, what, extra);
	}
}
