/*
 * Adapter that forwards the SDK's force-offline callback, with its error code and message
 * unchanged, to the ImLoginObserver fixed at construction. Instances are obtained through create.
 */
package unnamed;

import com.tencent.ilivesdk.core.ILiveLoginManager;

final class ImStatusListener implements ILiveLoginManager.TILVBStatusListener {

	private final ImLoginObserver owner;

	private ImStatusListener(ImLoginObserver imLoginObserver) {
		this.owner = imLoginObserver;
	}

	public static ILiveLoginManager.TILVBStatusListener create(ImLoginObserver imLoginObserver) {
		return new ImStatusListener(imLoginObserver);
	}

	private static ILiveLoginManager.TILVBStatusListener newListener(ImLoginObserver imLoginObserver) {
		return new ImStatusListener(imLoginObserver);
	}

	@Override
	public void onForceOffline(int error, final String message) {
		this.owner.handleForceOffline(error, message);
	}
}
