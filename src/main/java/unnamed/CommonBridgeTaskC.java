/*
 * Runnable that holds a CommonBridge and a data string. When run, it passes both to
 * CommonBridge.invokeNotifyPageEntered, so the call can be queued as a task.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.BaseWebviewActivity;

public final class CommonBridgeTaskC implements Runnable {
  private final BaseWebviewActivity.CommonBridge bridge;

  private final String data;

  private CommonBridgeTaskC(BaseWebviewActivity.CommonBridge bridge, String data) {
    this.bridge = bridge;
    this.data = data;
  }

  /**
   * Public factory; the constructor is private.
   */
  public static Runnable create(BaseWebviewActivity.CommonBridge bridge, String data) {
    return new CommonBridgeTaskC(bridge, data);
  }

  private static Runnable newInstance(BaseWebviewActivity.CommonBridge bridge, String data) {
    return new CommonBridgeTaskC(bridge, data);
  }

  @Override public void run() {
    BaseWebviewActivity.CommonBridge.invokeNotifyPageEntered(bridge, data);
  }
}
