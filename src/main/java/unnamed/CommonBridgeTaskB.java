/*
 * Runnable that holds a CommonBridge. Running it calls CommonBridge.invokeFinish with that bridge.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.BaseWebviewActivity;

public final class CommonBridgeTaskB implements Runnable {
  private final BaseWebviewActivity.CommonBridge bridge;

  private CommonBridgeTaskB(BaseWebviewActivity.CommonBridge bridge) {
    this.bridge = bridge;
  }

  /**
   * Public factory, because the constructor is private.
   */
  public static Runnable create(BaseWebviewActivity.CommonBridge bridge) {
    return new CommonBridgeTaskB(bridge);
  }

  private static Runnable newInstance(BaseWebviewActivity.CommonBridge bridge) {
    return new CommonBridgeTaskB(bridge);
  }

  @Override public void run() {
    BaseWebviewActivity.CommonBridge.invokeFinish(bridge);
  }
}
