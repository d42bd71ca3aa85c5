/*
 * Receives Firebase Cloud Messaging deliveries, reports each delivery's raw metadata as an
 * analytics event, and turns data payloads into tappable system notifications that open
 * DeepLinkActivity. handleIntent lets the Firebase base class handle each incoming intent and then
 * calls reportPushReceived. That method serializes the intent extras to JSON and sends them
 * through BDBehaviorUtils.appError. onMessageReceived builds a notification from the
 * "pushSensorsInfo" JSON and "link" fields, then hands the data map to SfPushRouter, whose onLink
 * callback can post a further notification through sendNotification. Both notification paths use a
 * random request code for the PendingIntent and reuse it as the notification id, reporting each
 * step to SensorsData's PushAutoTrackHelper.
 */
package com.brirevik.android.app.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirevik.android.app.R;
import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils;
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior;
import com.brirevik.android.app.ui.page.main.DeepLinkActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Random;

import logging.Logger;
import app.cache.PrefsManager;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MyFirebaseMsgService";

    /**
     * Gives the anonymous router listener in onMessageReceived an explicit service reference for
     * calling sendNotification. It adds no behavior of its own.
     */
    public static void forwardNotification(MyFirebaseMessagingService service, String title, String body, String link, String pushId) {
        service.sendNotification(title, body, link, pushId);
    }

    public final void reportPushReceived(Intent intent) {
        // 处理Firebase推送消息接收监控埋点
        try {
            // 直接使用Intent
            Intent firebaseIntent = intent;

            Bundle extras = firebaseIntent.getExtras();
            // With null or empty extras nothing is reported; only an error line is logged.
            if (extras != null && !extras.isEmpty()) {
                // 提取Firebase推送消息的元数据
                JSONObject pushMetadata = new JSONObject();

                // 从Intent中提取各种属性，使用默认空字符串避免null
                String from = extras.getString("from", "");
                // Bundle.getString with a default returns that default when the key is absent,
                // maps to null, or holds a non-String value. Every field therefore starts as a
                // string.
                String messageId = extras.getString("google.message_id", "");
                String messageType = extras.getString("message_type", "");
                String to = extras.getString("to", "");
                // ttl and sentTime fall back to 0 when missing or stored under another type.
                int ttl = extras.getInt("google.ttl", 0);
                long sentTime = extras.getLong("google.sent_time", 0L);
                String collapseKey = extras.getString("collapse_key", "");

                // 添加元数据到JSONObject
                pushMetadata.put("from", from != null ? from : "");
                pushMetadata.put("messageId", messageId != null ? messageId : "");
                pushMetadata.put("messageType", messageType != null ? messageType : "");
                pushMetadata.put("to", to != null ? to : "");
                pushMetadata.put("ttl", ttl);
                pushMetadata.put("sentTime", sentTime);
                pushMetadata.put("collapseKey", collapseKey != null ? collapseKey : "");

                // 提取notification对象信息，使用默认空字符串避免null参数
                String notificationTitle = extras.getString("gcm.notification.title", "");
                String notificationBody = extras.getString("gcm.notification.body", "");
                String notificationIcon = extras.getString("gcm.notification.icon", "");
                String notificationSound = extras.getString("gcm.notification.sound", "");
                String notificationTag = extras.getString("gcm.notification.tag", "");
                String notificationColor = extras.getString("gcm.notification.color", "");
                String notificationClickAction = extras.getString("gcm.notification.click_action", "");
                String notificationChannelId = extras.getString("gcm.notification.channel_id", "");

                // 如果存在notification对象，添加到元数据中，使用空字符串避免null
                if (!TextUtils.isEmpty(notificationTitle) || !TextUtils.isEmpty(notificationBody)) {
                    JSONObject notificationObject = new JSONObject();
                    notificationObject.put("title", notificationTitle != null ? notificationTitle : "");
                    notificationObject.put("body", notificationBody != null ? notificationBody : "");
                    notificationObject.put("icon", notificationIcon != null ? notificationIcon : "");
                    notificationObject.put("sound", notificationSound != null ? notificationSound : "");
                    notificationObject.put("tag", notificationTag != null ? notificationTag : "");
                    notificationObject.put("color", notificationColor != null ? notificationColor : "");
                    notificationObject.put("clickAction", notificationClickAction != null ? notificationClickAction : "");
                    notificationObject.put("channelId", notificationChannelId != null ? notificationChannelId : "");
                    pushMetadata.put("notification", notificationObject);
                } else {
                    pushMetadata.put("notification", org.json.JSONObject.NULL);
                }

                // 提取data对象信息
                JSONObject dataObject = new JSONObject();
                boolean hasData = false;

                // 遍历extras中的所有key，找出data相关的数据
                for (String key : extras.keySet()) {
                    // 跳过Firebase标准字段
                    if (!key.startsWith("google.") &&
                            !key.startsWith("gcm.") &&
                            !key.equals("from") &&
                            !key.equals("to") &&
                            !key.equals("message_type") &&
                            !key.equals("collapse_key")) {
                        Object value = extras.get(key);
                        if (value != null) { // 只添加非null值
                            dataObject.put(key, value.toString());
                            hasData = true;
                        }
                    }
                }

                // 如果存在data对象，添加到元数据中
                if (hasData) {
                    pushMetadata.put("data", dataObject);
                } else {
                    pushMetadata.put("data", org.json.JSONObject.NULL);
                }

                String pushReceivedInfo = pushMetadata.toString();

                // 直接使用BDBehaviorUtils的appError方法上报
                AppErrorBehavior behavior = new AppErrorBehavior();
                // The summary travels through the app-error channel: type "APP", code "10037"
                // marks it, the JSON goes in as the reason, and the sender id fills apiUrl.
                behavior.setErrorType("APP");
                behavior.setErrorCode("10037");
                behavior.setErrorReason(pushReceivedInfo);
                behavior.setApiUrl(from != null ? from : "");
                BDBehaviorUtils.appError(behavior);
                Logger.info(TAG, "Push消息接收埋点上报成功: " + pushReceivedInfo);
            } else {
                Logger.error(TAG, "Intent extras 为空，无法上报埋点");
            }
        } catch (Exception e) {
            Logger.error(TAG, "上报Push消息接收埋点失败", e);
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification carrying only title, body, link and push id. In the shown code it is
     * reached only through forwardNotification from the router's onLink callback.
     */
    public final void sendNotification(
            final String title,
            final String messageBody,
            final String pushUrl,
            final String pushId
    ) {
        try {
            Log.i(TAG, "sendNotification pushId: " + pushId);
            // 使用 DeepLinkActivity 作为统一入口
            Intent intent = new Intent(this, DeepLinkActivity.class);
            intent.putExtra("push_title", title);
            intent.putExtra("push_detail", messageBody);
            intent.putExtra("push_url", pushUrl);
            intent.putExtra("push_id", pushId);
            // If DeepLinkActivity is already in the task, CLEAR_TOP removes the activities above
            // it so that it receives this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // From Android 12 (S) a PendingIntent must declare mutability, so FLAG_IMMUTABLE is
            // used there. Older versions use FLAG_UPDATE_CURRENT, which replaces the extras of a
            // matching PendingIntent.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            // 使用 SensorsData 的 AOP 方法来创建 PendingIntent
            final int requestCode = new Random(System.currentTimeMillis()).nextInt();
            // 触发Intent的埋点
            PushAutoTrackHelper.hookIntentGetActivity(MyFirebaseMessagingService.this, requestCode, intent, flags);
            // The tracking hooks run before and after creation with the same context, request
            // code, intent and flags. This lets SensorsData link the PendingIntent to the intent
            // it wraps.
            PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, requestCode, intent, flags);
            // 触发PendingIntent的埋点
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, MyFirebaseMessagingService.this, requestCode, intent, flags);

            // The builder and the channel created below use the same resource id, so the
            // notification is posted to that channel on Oreo and later.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every notification. Re-creating an existing channel does not change its
                // importance, and on versions before Oreo the builder ignores the channel id.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            Notification notification = notificationBuilder.build();
            // Because the id is random, each push usually becomes a separate entry instead of
            // replacing the previous notification.
            int notificationId = requestCode; // 使用与PendingIntent相同的requestCode作为通知ID
            notificationManager.notify(notificationId, notification);
            // 触发Notification的显示埋点
            PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
        } catch (Exception e) {
            // Any failure while building or posting is only printed, and no notification appears.
            e.printStackTrace();
        }
    }

    /**
     * The base class handles the intent first; reporting follows for every intent passed here,
     * even one without extras.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The action may be null; TextUtils.isEmpty treats null as empty, so nothing is logged in
        // that case.
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            Log.i(TAG, action);
        }
        reportPushReceived(intent);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.i(TAG, "From: " + remoteMessage.getFrom());
        // A message with an empty data map skips notification building here but still reaches the
        // router below with that empty map.
        if (!remoteMessage.getData().isEmpty()) {
            Log.i(TAG, "Message data payload: " + remoteMessage.getData());
            // Fields default to empty strings so the catch branch can show whatever was parsed
            // before a failure. For example, with pushSensorsInfo "{bad" the JSONObject
            // constructor throws. The link has already been read, but title, body and pushId stay
            // "".
            String title = "";
            String body = "";
            String pushId = "";
            String deepLinkUrl = "";
            String userStratificationId = "";
            String userStratificationName = "";
            String contentId = "";
            String category1 = "";
            String category2 = "";
            String planId = "";
            String planName = "";
            String templateId = "";
            String templateName = "";

            try {
                // 优先解析sensors info字段
                String sensorsInfo = remoteMessage.getData().get("pushSensorsInfo");

                // 点击后的链接地址: link字段
                deepLinkUrl = remoteMessage.getData().get("link");

                // 缺少埋点信息或链接时不展示通知
                if (!TextUtils.isEmpty(sensorsInfo) && !TextUtils.isEmpty(deepLinkUrl)) {
                    // A notification is shown only when both pushSensorsInfo and link are
                    // non-empty. Each field is read only if present, else "". Android's JSONObject
                    // coerces non-string values such as numbers to text.
                    JSONObject jsonObject = new JSONObject(sensorsInfo);

                    pushId = jsonObject.has("pushId") ? jsonObject.getString("pushId") : "";

                    title = jsonObject.has("pushTitle") ? jsonObject.getString("pushTitle") : "";

                    body = jsonObject.has("pushContent") ? jsonObject.getString("pushContent") : "";

                    userStratificationId = jsonObject.has("userStratificationId") ? jsonObject.getString("userStratificationId") : "";

                    userStratificationName = jsonObject.has("userStratificationName") ? jsonObject.getString("userStratificationName") : "";

                    contentId = jsonObject.has("contentId") ? jsonObject.getString("contentId") : "";

                    category1 = jsonObject.has("category1") ? jsonObject.getString("category1") : "";

                    category2 = jsonObject.has("category2") ? jsonObject.getString("category2") : "";

                    planId = jsonObject.has("planId") ? jsonObject.getString("planId") : "";

                    planName = jsonObject.has("planName") ? jsonObject.getString("planName") : "";

                    templateId = jsonObject.has("templateId") ? jsonObject.getString("templateId") : "";

                    templateName = jsonObject.has("templateName") ? jsonObject.getString("templateName") : "";

                    // Shows the notification with isSuccess true and an empty error reason.
                    showPushNotification(title, body, deepLinkUrl, pushId, userStratificationId, userStratificationName, contentId, category1, category2, planId, planName, templateId, templateName, true, "");
                }
            } catch (Exception e) {
                // 解析失败时以已解析的字段展示通知，并带上失败原因
                showPushNotification(title, body, deepLinkUrl, pushId, userStratificationId, userStratificationName, contentId, category1, category2, planId, planName, templateId, templateName, false, e.getMessage());
                e.printStackTrace();
            }
        }

        // The notification part is only logged here; it is used again in onLink below.
        if (remoteMessage.getNotification() != null) {
            Log.i(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            Log.i(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // 交由推送路由按消息数据分发处理
        SfPushRouter.routeNotificationExtras(remoteMessage.getData(), new SfPushRouter.PushLandingListener() {

            // Of the three router callbacks, only onLink can post a notification; this one and
            // onOpenApp only log.
            @Override
            public void onCustomized(JSONObject data) {
                // 处理自定义消息，--> 请处理自定义消息
                Log.i(TAG, "处理自定义消息，--> 请处理自定义消息");
            }

            @Override
            public void onOpenApp() {
                // 处理打开 App 消息，--> 请启动 App
                Log.i(TAG, "处理打开 App 消息，--> 请启动 App");
            }

            @Override
            public void onLink(String link, String pushId) {
                // Posts only when the message also has a notification part with both title and
                // body. A message that was already shown above can then produce a second entry
                // with a different random id.
                if (remoteMessage.getNotification() != null) {

                    String title = remoteMessage.getNotification().getTitle();
                    String body = remoteMessage.getNotification().getBody();
                    if (title != null && body != null) {
                        MyFirebaseMessagingService.forwardNotification(MyFirebaseMessagingService.this, title, body, link, pushId);
                    }
                }
            }
        });
    }

    /**
     * 展示推送通知，并附带埋点所需参数
     *
     * @param title             推送消息标题
     * @param messageBody       推送消息体
     * @param deepLinkUrl       推送点击后的链接地址
     * @param pushId            推送消息唯一标识
     * @param isSuccess         是否解析成功
     * @param errorReason       失败原因
     */
    public final void showPushNotification(String title, String messageBody, String deepLinkUrl, String pushId, String userStratificationId, String userStratificationName, String contentId, String category1, String category2, String planId, String planName, String templateId, String templateName, boolean isSuccess, String errorReason) {
        // Follows the same steps as sendNotification, but adds the tracking fields and parse
        // outcome to the intent. The PendingIntent, flags, channel and id handling match, so a
        // change to one path usually belongs in the other.
        try {
            // 使用 DeepLinkActivity 作为统一入口
            Intent intent = new Intent(this, DeepLinkActivity.class);
            intent.putExtra("push_title", title);
            intent.putExtra("push_detail", messageBody);
            intent.putExtra("push_url", deepLinkUrl);
            intent.putExtra("push_id", pushId);
            intent.putExtra("userStratificationId", userStratificationId);
            intent.putExtra("userStratificationName", userStratificationName);
            intent.putExtra("contentId", contentId);
            intent.putExtra("category1", category1);
            intent.putExtra("category2", category2);
            // The parse outcome and error reason travel to DeepLinkActivity with the tracking
            // fields, so a click after a parse failure still carries the failure reason.
            intent.putExtra("is_success", isSuccess);
            intent.putExtra("error_reason", errorReason);
            intent.putExtra("planId", planId);
            intent.putExtra("planName", planName);
            intent.putExtra("templateId", templateId);
            intent.putExtra("templateName", templateName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            // 使用随机数作为 requestCode，确保每个通知都有唯一的 PendingIntent
            final int requestCode = new Random().nextInt();
            // 触发Intent的埋点
            PushAutoTrackHelper.hookIntentGetActivity(MyFirebaseMessagingService.this, requestCode, intent, flags);
            PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, requestCode, intent, flags);
            // 触发PendingIntent的埋点
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, MyFirebaseMessagingService.this, requestCode, intent, flags);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            Notification notification = notificationBuilder.build();
            // The random request code doubles as the notification id, so each push usually gets
            // its own notification entry.
            int notificationId = requestCode; // 使用与PendingIntent相同的requestCode作为通知ID
            notificationManager.notify(notificationId, notification);
            // 触发Notification的显示埋点
            PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
        } catch (Exception e) {
            // Failures are only printed; the message is not shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);
        // Only logs the upstream message id after the base class handles the callback.
        Log.i(TAG, "msgId ===== " + s);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Each new registration token overwrites the value stored under "fcm_id"; nothing else
        // happens with it here.
        PrefsManager.putValue("fcm_id", token);
    }
}
