/*
 * Shared base for push handlers. It turns a parsed push message into a system notification.
 * handleMessage drops any pushId already in the local message table, records new ones, and routes
 * by message type to a handler. Each handler checks its own preconditions, posts a notification,
 * then records the display and reports it to stats. Subclasses only parse their input and call
 * handleMessage.
 */
package com.belvilor.android.demo.push.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.content.PushMessageContent;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.PushSimpleMessage;

import de.greenrobot.dao.AbstractDao;

import unnamed.AdController;
import unnamed.DeviceUtils2;
import unnamed.DaoManager;
import unnamed.LogUtil;
import unnamed.NotificationFactory;
import unnamed.StatsReporter;
import unnamed.StringUtil2;

public abstract class AbsReceiver {
    public abstract void receive(Context context, Intent intent);

    /**
     * A null message is ignored. Subclasses must set pushSource before calling, because it is
     * stored and reported.
     */
    protected void handleMessage(PushMessageContent pushMessage, Context context) {
        if (pushMessage != null) {
            AbstractDao dao = DaoManager.getInstance().getDao(PushSimpleMessage.class);
            // The pushId is the table key. A hit means the same push arrived again, for example
            // from a second delivery path, so it is reported and skipped.
            if (dao.load(pushMessage.pushId) != null) {
                LogUtil.logDebug("---------handleMessage--hit--------");
                StatsReporter.getInstance().report("snh", "sc:" + pushMessage.pushSource, "pushId:" + pushMessage.pushId);
                // already handled this push
                return;
            }
            // The record is inserted before dispatch. A message that is later not shown, such as a
            // video push without a video id, still counts as handled, and a repeat is dropped.
            dao.insert(new PushSimpleMessage(pushMessage.pushId,
                    pushMessage.pushSource, System.currentTimeMillis()));
            // refer carries the message type into the intent factories. A null type becomes the
            // text "null".
            pushMessage.refer = String.valueOf(pushMessage.type);
            if ("to_videoPlay".equals(pushMessage.type)) {
                handleVideoPush(pushMessage,context);
            } else if ("to_interactList".equals(pushMessage.type)
                    || "to_messageList".equals(pushMessage.type)) {
                handleCommonMsgPush(pushMessage,context);
            } else if ("to_web".equals(pushMessage.type)) {
                handleActionPush(pushMessage,context);
            }  else if ("match_accompany".equals(pushMessage.type)) {
                handleMatchAccompany(pushMessage,context);
            } else {
                handleCommonMsgPush(pushMessage,context);
            }
        }
    }

    private void handleVideoPush(PushMessageContent pushMessage,Context context) {
        // Without a video id there is nothing to open, so no notification is posted and no stats
        // are sent.
        if (pushMessage.noticeVideo != null && !StringUtil2.isEmpty(pushMessage.noticeVideo.wid)) {
            if (showVideoNotification(pushMessage,context)) {
                AdController.recordNotificationShown(context);
                StatsReporter.getInstance().report("slv",
                        "type:" + pushMessage.type,
                        "sc:" + pushMessage.pushSource,
                        "v:" + pushMessage.noticeVideo.wid,
                        "pts:" + (StringUtil2.isEmpty(pushMessage.ts) ? "" : pushMessage.ts));
            }
        }
    }

    private void handleActionPush(PushMessageContent pushMessage,Context context) {
        if (pushMessage.actionUrl != null) {
            if (showActionNotification(pushMessage)) {
                AdController.recordNotificationShown(context);
                StatsReporter.getInstance().report("slv",
                        "sc:" + pushMessage.pushSource,
                        "type:" + pushMessage.type,
                        "pts:" + (StringUtil2.isEmpty(pushMessage.ts) ? "" : pushMessage.ts));
            }
        }
    }

    private void handleMatchAccompany(PushMessageContent pushMessage, Context context) {
        // Match pushes are dropped when no user is logged in. They are still recorded as handled.
        if (Session.getInstance().isLogined()) {
            if (showMatchNotification(pushMessage)) {
                AdController.recordNotificationShown(context);
                StatsReporter.getInstance().report("slv",
                        "type:" + pushMessage.type,
                        "pts:" + (StringUtil2.isEmpty(pushMessage.ts) ? "" : pushMessage.ts),
                        "sc:" + pushMessage.pushSource);
            }
        }
    }

    private void handleCommonMsgPush(PushMessageContent pushMessage, Context context) {
        if (showCommonNotification(pushMessage)) {
            AdController.recordNotificationShown(context);
            StatsReporter.getInstance().report("slv",
                    "type:" + pushMessage.type,
                    "pts:" + (StringUtil2.isEmpty(pushMessage.ts) ? "" : pushMessage.ts),
                    "sc:" + pushMessage.pushSource);
        }
    }

    /**
     * Returns false only when no notification could be built. Any exception from the factories is
     * logged rather than thrown, and also leads to false.
     */
    public boolean showVideoNotification(PushMessageContent pushMessage,Context context) {
    	Notification notification = null;
    	try{
	       // Lollipop and later get the big layout. Older versions get the simple one.
	       if (DeviceUtils2.isLollipopOrLater()) {
	    	   notification = NotificationFactory.createBigVideoNotification(context,pushMessage);
	        }else{
	        	notification = NotificationFactory.createSimpleVideoNotification(context,pushMessage);
            }
	       
	       // A null result means the rich notification could not be built. The fallback is used
	       // and reported under its own stats type, with the video id as empty when noticeVideo is
	       // null.
	       if(notification == null)
	       {
	    	   notification = NotificationFactory.createFallbackVideoNotification(context,pushMessage);
	    	   String videoId = pushMessage.noticeVideo == null ? "" : pushMessage.noticeVideo.wid;
	    	   StatsReporter.getInstance().report("slv",
		               "v:" + videoId,
		               "sc:" + pushMessage.pushSource,
		               "type:" + "pnpv_nopic",
		               "pts:" + pushMessage.ts);
	       }
    	} catch (Exception e) {
            LogUtil.logError(e);
        }

        if (notification == null) {
            return false;
        }

        long picId = System.currentTimeMillis();
        String picIdStr = String.valueOf(picId);
        // Builds a per-post id from the clock. For millis 1234567890123, substring(4) gives
        // "567890123", which is 567890123: nine digits that always fit an int. Posts in the same
        // millisecond share an id and replace each other.
        int notificationId = Integer.parseInt(picIdStr.substring(4, picIdStr.length()));

        NotificationManager manager = (NotificationManager) Application.i().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
        
        // Called only after a successful post. An exception path returns false before reaching it.
        NotificationFactory.clearPendingState();

        return true;
    }

    /**
     * The action, match and common variants always return true. They differ only in the
     * PendingIntent that the factory builds for the tap.
     */
    public boolean showActionNotification(PushMessageContent pushMessage) {
        PendingIntent pendingIntent = NotificationFactory.createActionIntent(pushMessage,pushMessage.refer);
       	Notification notification = getNotification(pushMessage.title, pushMessage.desc, pushMessage.title, pendingIntent);

        NotificationManager manager = (NotificationManager) Application.i().getSystemService(Context.NOTIFICATION_SERVICE);
        // substring(5) keeps the last eight digits of the millis, so ids repeat after about
        // 100,000,000 ms. A repeated id replaces the earlier notification.
        manager.notify(Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(5)), notification);
        return true;
    }

    public boolean showMatchNotification(PushMessageContent pushMessage) {
        String tickerText = pushMessage.title;
        PendingIntent pendingIntent = NotificationFactory.createMatchIntent(pushMessage, pushMessage.refer);
        Notification notification = getNotification(tickerText, pushMessage.desc, tickerText, pendingIntent);

        NotificationManager manager = (NotificationManager) Application.i().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(5)), notification);
        return true;
    }

    public boolean showCommonNotification(PushMessageContent pushMessage) {
        String tickerText = pushMessage.title;
        PendingIntent pendingIntent = NotificationFactory.createCommonIntent(pushMessage, pushMessage.refer);
        Notification notification = getNotification(tickerText, pushMessage.desc, tickerText, pendingIntent);

        NotificationManager manager = (NotificationManager) Application.i().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(5)), notification);
        return true;
    }

    /**
     * Null title or text is skipped rather than set. The notification cancels itself when tapped
     * and uses the default sound and lights.
     */
    private Notification getNotification(CharSequence contentTitle, CharSequence contentText,
                                         CharSequence tickerText, PendingIntent pendingIntent) {
        Notification.Builder builder = new Notification.Builder(Application.i());
        Notification notification = null;
        int flag = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

        // Lollipop and later get a separate small icon with the app icon as the large icon. Older
        // versions use the app icon as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.notifacation_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(WaquApplication.getInstance().getResources(), R.drawable.app_icon));
        } else {
            builder.setSmallIcon(R.drawable.app_icon);
        }

        builder.setTicker(tickerText);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(flag);
        builder.setAutoCancel(true);

        if (contentTitle != null) {
            builder.setContentTitle(contentTitle);
        }

        if (contentText != null) {
            builder.setContentText(contentText);
        }

        builder.setContentIntent(pendingIntent);

        // Older platforms predate Builder.build(), so the older getNotification() call is used
        // there.
        if (DeviceUtils2.isLollipopOrLater()) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        return notification;
    }
}
