/*
 * Entry point for push broadcasts. It picks a handler from the intent action and passes it the
 * context and intent. Actions starting with the push SDK prefix go to the SDK handler, and the
 * exact pull action goes to the pull handler. Anything else, including a null action, is ignored.
 */
package com.belvilor.android.demo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.demo.push.receive.AbsReceiver;
import com.belvilor.android.demo.push.receive.GetuiReceiver;
import com.belvilor.android.demo.push.receive.WaquPullReceiver;

public class WaquPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AbsReceiver pushReceiver = null;
        String action = intent.getAction();
        if(action != null)
        {
            // A prefix match is used, so every SDK action variant goes to one handler, which then
            // switches on the bundle's own action code.
            if(action.startsWith("com.igexin.sdk.action"))
            {
                //getui
                pushReceiver = new GetuiReceiver();
            }
            else if(action.equals(WaquPullReceiver.WAQU_PULL_ACTION))
            {
                pushReceiver = new WaquPullReceiver();
            }

            // A new handler is created per broadcast, so handlers keep no state between messages.
            if(pushReceiver != null)
            {
                pushReceiver.receive(context,intent);
            }
        }
    }
}
