/*
 * Handles broadcasts from the push SDK, switching on the bundle's int "action" code. A payload
 * message is acknowledged to the SDK, decoded as text, parsed from JSON, tagged with this source,
 * and handed to handleMessage for dedup and display. A client id message saves the id to
 * preferences and starts the bind task, which reads the id back from there.
 */
package com.belvilor.android.demo.push.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.belvilor.android.demo.content.PushMessageContent;
import com.belvilor.android.demo.push.PushBindTask;

import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.PrefsUtil;
import unnamed.StringUtil2;

public class GetuiReceiver extends AbsReceiver {
    
    /**
     * Stored with each message record and sent in stats as "sc", telling this source apart from
     * others.
     */
    private static final int PUSH_SOURCE_GETUI = 1;

    @Override
    public void receive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without extras carries neither payload nor id, so it is ignored.
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt("action")) {

            case 10001:

                // 获取透传数据
                String taskId = bundle.getString("taskid");
                byte[] payload = bundle.getByteArray("payload");
                String messageId = bundle.getString("messageid");

                // Feedback is sent before parsing, so even an empty or unparseable payload is
                // acknowledged.
                PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    LogUtil.logDebug("----- push data : " + data);
                    PushMessageContent pushMessage = JsonParser.fromJson(data, PushMessageContent.class);
                    // A parse failure yields null and the message is dropped silently.
                    if(pushMessage != null) {
                    	pushMessage.pushSource = PUSH_SOURCE_GETUI;
                    	handleMessage(pushMessage,context);
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                if(StringUtil2.isNotEmpty(cid)) {
                    // The id must be saved before the task starts, because PushBindTask.start()
                    // reads it from preferences, not from here.
                    PrefsUtil.putString("push_bind_cid_value", cid);
                    LogUtil.logDebug("---------getui cid: " + cid);
                    // bind push id
                    new PushBindTask().start();
                }
                break;

            default:
                break;
        }
    }
}
