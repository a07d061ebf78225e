/*
 * Runnable that holds a CommonBridge and a data string. When run, it passes both to
 * CommonBridge.invokeDispatch, so that call can be queued or posted as a task.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.BaseWebviewActivity;

public final class CommonBridgeTask implements Runnable {
  private final BaseWebviewActivity.CommonBridge bridge;

  private final String data;

  private CommonBridgeTask(BaseWebviewActivity.CommonBridge bridge, String data) {
    this.bridge = bridge;
    this.data = data;
  }

  /**
   * Public factory; the constructor is private, so instances come only from here or newInstance.
   */
  public static Runnable create(BaseWebviewActivity.CommonBridge bridge, String data) {
    return new CommonBridgeTask(bridge, data);
  }

  private static Runnable newInstance(BaseWebviewActivity.CommonBridge bridge, String data) {
    return new CommonBridgeTask(bridge, data);
  }

  @Override public void run() {
    BaseWebviewActivity.CommonBridge.invokeDispatch(bridge, data);
  }
}
