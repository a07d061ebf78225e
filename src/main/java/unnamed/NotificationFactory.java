package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.PushMessageContent;
import com.belvilor.android.demo.ui.LaunchActivity;
import com.belvilor.android.framework.Application;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds the notifications of received pushes and the intents their taps send: every tap opens the launch
 * screen with the push's extras, which hands them on to the main screen.
 */
public class NotificationFactory {
    private static Bitmap pendingPicture;

    /** A big-picture notification of the pushed video; null when the picture cannot be loaded. */
    public static Notification createBigVideoNotification(Context context, PushMessageContent message) {
        Bitmap picture = loadPicture(message);
        if (picture == null) {
            return null;
        }
        return videoBuilder(context, message).setLargeIcon(picture)
                .setStyle(new Notification.BigPictureStyle().bigPicture(picture).setSummaryText(message.desc)).build();
    }

    /** A notification with the video's picture as its icon; null when the picture cannot be loaded. */
    public static Notification createSimpleVideoNotification(Context context, PushMessageContent message) {
        Bitmap picture = loadPicture(message);
        if (picture == null) {
            return null;
        }
        return videoBuilder(context, message).setLargeIcon(picture).build();
    }

    public static Notification createFallbackVideoNotification(Context context, PushMessageContent message) {
        return videoBuilder(context, message)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon)).build();
    }

    public static void clearPendingState() {
        pendingPicture = null;
    }

    public static PendingIntent createActionIntent(PushMessageContent message, String refer) {
        return pendingIntent(message, refer);
    }

    public static PendingIntent createMatchIntent(PushMessageContent message, String refer) {
        return pendingIntent(message, refer);
    }

    public static PendingIntent createCommonIntent(PushMessageContent message, String refer) {
        return pendingIntent(message, refer);
    }

    /** The tap of an IM message notification: opens the chat with that user (or the contacts, by action). */
    public static PendingIntent createChatIntent(String nickname, String uid, String picAddress, String refer, String action) {
        PushMessageContent message = new PushMessageContent();
        message.pushId = "im_" + uid;
        message.type = action;
        Context context = Application.getContext();
        Intent launch = launchIntent(context, message, refer);
        launch.putExtra("notification_extra_uid", uid);
        launch.putExtra("notification_nickname", nickname);
        launch.putExtra("notification_picAddress", picAddress);
        return PendingIntent.getActivity(context, message.pushId.hashCode(), launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Notification.Builder videoBuilder(Context context, PushMessageContent message) {
        String title = message.title != null ? message.title
                : message.noticeVideo != null ? message.noticeVideo.title : null;
        return new Notification.Builder(context)
                .setSmallIcon(R.drawable.notifacation_icon)
                .setContentTitle(title)
                .setContentText(message.desc)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent(message, message.refer));
    }

    private static Bitmap loadPicture(PushMessageContent message) {
        if (pendingPicture != null) {
            return pendingPicture;
        }
        String url = StringUtil2.isNotEmpty(message.imageUrl) ? message.imageUrl
                : message.noticeVideo != null ? message.noticeVideo.imgUrl : null;
        if (StringUtil2.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            pendingPicture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return pendingPicture;
    }

    private static PendingIntent pendingIntent(PushMessageContent message, String refer) {
        Context context = Application.getContext();
        Intent intent = launchIntent(context, message, refer);
        int requestCode = message.pushId == null ? 0 : message.pushId.hashCode();
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Intent launchIntent(Context context, PushMessageContent message, String refer) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification_extra_msg_id", message.pushId);
        intent.putExtra("notification_refer", refer);
        intent.putExtra("notification_action_key", message.type);
        intent.putExtra("notification_ts", message.ts);
        intent.putExtra("notification_extra_msg", message);
        if (message.noticeVideo != null) {
            intent.putExtra("notification_extra_video", message.noticeVideo);
        }
        return intent;
    }
}
