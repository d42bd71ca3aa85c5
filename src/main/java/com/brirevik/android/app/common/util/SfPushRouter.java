/*
 * Turns a push payload into app actions and analytics events. The two route methods parse a JSON
 * object, read its "sf_landing_type" and call at most one callback of the given listener.
 * trackPushClick builds an "$AppPushClick" event for SensorsDataAPI from the same payload.
 * reportPushBehavior sorts a deep link into a jump type and book fields and hands a PushBehavior
 * to BDBehaviorUtils.pushClick. The methods are static and share no state, and each one catches
 * its own exceptions and prints them instead of passing them to the caller.
 */
package com.brirevik.android.app.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils;
import com.brirevik.android.app.component.behavior.model.PushBehavior;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Desc : 神策推送跳转方案工具
 */
public class SfPushRouter {

    /**
     * The route methods call at most one of these callbacks for each payload. They call none when
     * the landing type is unknown, the link is empty or "customized" is not a JSON object.
     */
    public interface PushLandingListener {
        /**
         * 跳转 App
         */
        void onOpenApp();

        /**
         * 跳转 H5
         *
         * @param sfLinkUrl 需要打开的链接
         * @param sfMsgId   对应的消息ID
         */
        void onLink(String sfLinkUrl, String sfMsgId);

        /**
         * 自定义跳转
         *
         * @param customized 自定义参数（json）
         */
        void onCustomized(JSONObject customized);
    }

    /**
     * 神策推送跳转方案
     *
     * @param sfData            神策推送数据
     * @param pushLandingListener 跳转事件回调
     */
    public static void routeSfData(String sfData, PushLandingListener pushLandingListener) {
        // Malformed JSON throws a JSONException, which the catch below prints. An exception thrown
        // from inside a listener callback is swallowed the same way.
        try {
            if (!TextUtils.isEmpty(sfData)) {
                // A null listener stops the method before any parsing, so an invalid payload goes
                // unnoticed in that case.
                if (pushLandingListener == null) {
                    return;
                }
                // sfData must be the text of a JSON object, e.g.
                // {"sf_landing_type":"LINK","sf_link_url":"x","sf_msg_id":"7"}, which ends in
                // onLink("x", "7").
                JSONObject jsonObject = new JSONObject(sfData);

                //跳转 App
                if ("OPEN_APP".equals(jsonObject.optString("sf_landing_type"))) {
                    // optString returns "" for a missing key, so a payload without
                    // "sf_landing_type" matches none of the three checks and ends with no
                    // callback.
                    pushLandingListener.onOpenApp();
                    return;
                }

                //跳转 H5
                if ("LINK".equals(jsonObject.optString("sf_landing_type"))) {
                    // A missing "sf_msg_id" reaches onLink as "", not null.
                    String sfLinkUrl = jsonObject.optString("sf_link_url");
                    String sfMsgId = jsonObject.optString("sf_msg_id");
                    // An empty or missing link gives no callback, but the method still returns
                    // here.
                    if (!TextUtils.isEmpty(sfLinkUrl)) {
                        pushLandingListener.onLink(sfLinkUrl, sfMsgId);
                    }
                    return;
                }

                //自定义跳转
                if ("CUSTOMIZED".equals(jsonObject.optString("sf_landing_type"))) {
                    // optJSONObject yields null when the key is missing or holds something other
                    // than an object, such as a string that contains JSON text. In that case no
                    // callback is made.
                    JSONObject customized = jsonObject.optJSONObject("customized");
                    if (customized != null) {
                        pushLandingListener.onCustomized(customized);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Parse errors and callback exceptions end here, and the caller cannot tell them apart
            // from a payload that was ignored.
            e.printStackTrace();
        }
    }

    /**
     * 神策推送跳转方案
     *
     * @param jsonOrMap           notificationExtras，sf_data 包含在其中
     * @param pushLandingListener 跳转事件回调
     */
    public static void routeNotificationExtras(Object jsonOrMap, PushLandingListener pushLandingListener) {
        // Works like routeSfData but first extracts "sf_data" from the notification extras, so the
        // payload is parsed in two stages.
        try {
            String sfData = null;
            // For a null payload, a null listener or a payload that is neither a String nor a Map,
            // sfData stays null. TextUtils.isEmpty(null) is true, so no callback on a null
            // listener can be reached below.
            if (jsonOrMap != null && pushLandingListener != null) {
                if (jsonOrMap instanceof String) {
                    // optString gives a non-string "sf_data" value in its string form, so a nested
                    // object is passed on as its JSON text and parsed again below.
                    sfData = new JSONObject((String) jsonOrMap).optString("sf_data");
                } else if (jsonOrMap instanceof Map) {
                    // The Map is wrapped through the raw-typed JSONObject(Map) constructor. Its
                    // "sf_data" entry is read the same way as in the String case.
                    sfData = new JSONObject((Map) jsonOrMap).optString("sf_data");
                }
            }
            // From here on the landing-type dispatch is the same as in routeSfData, with the same
            // empty-link and missing-"customized" rules.
            if (!TextUtils.isEmpty(sfData)) {
                JSONObject jsonObject = new JSONObject(sfData);

                //跳转 App
                if ("OPEN_APP".equals(jsonObject.optString("sf_landing_type"))) {
                    pushLandingListener.onOpenApp();
                    return;
                }

                //跳转 H5
                if ("LINK".equals(jsonObject.optString("sf_landing_type"))) {
                    String sfLinkUrl = jsonObject.optString("sf_link_url");
                    String sfMsgId = jsonObject.optString("sf_msg_id");
                    if (!TextUtils.isEmpty(sfLinkUrl)) {
                        pushLandingListener.onLink(sfLinkUrl, sfMsgId);
                    }
                    return;
                }

                //自定义跳转
                if ("CUSTOMIZED".equals(jsonObject.optString("sf_landing_type"))) {
                    JSONObject customized = jsonObject.optJSONObject("customized");
                    if (customized != null) {
                        pushLandingListener.onCustomized(customized);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // This catches errors from either parse stage and from the callbacks.
            e.printStackTrace();
        }
    }

    /**
     * 追踪 App Push 推送点击事件
     *
     * @param jsonOrMap        notificationExtras，sf_data 包含在其中
     * @param notificationTitle 标题
     * @param notificationContent 内容
     */
    public static void trackPushClick(Object jsonOrMap, String notificationTitle, String notificationContent) {
        // Extracts "sf_data" the same way as routeNotificationExtras. Without it no event is sent.
        try {
            String sfData = null;
            if (jsonOrMap != null) {
                if (jsonOrMap instanceof String) {
                    sfData = new JSONObject((String) jsonOrMap).optString("sf_data");
                } else if (jsonOrMap instanceof Map) {
                    sfData = new JSONObject((Map) jsonOrMap).optString("sf_data");
                }
            }
            if (!TextUtils.isEmpty(sfData)) {
                JSONObject jsonObject = new JSONObject(sfData);
                // JSONObject.put with a null value stores no entry. Fields missing from the
                // payload (opt returns null), as well as a null title or content, are therefore
                // left out of the event instead of being sent as null.
                JSONObject properties = new JSONObject();
                properties.put("$sf_msg_title", notificationTitle);
                properties.put("$sf_msg_content", notificationContent);
                properties.put("$sf_msg_id", jsonObject.opt("sf_msg_id"));
                properties.put("$sf_plan_id", jsonObject.opt("sf_plan_id"));
                // Only a value that is the literal string "null" is skipped here. A missing key
                // yields null, which put also leaves out, as noted above.
                if (!"null".equals(jsonObject.opt("sf_audience_id"))) {
                    properties.put("$sf_audience_id", jsonObject.opt("sf_audience_id"));
                }
                properties.put("$sf_link_url", jsonObject.opt("sf_link_url"));
                properties.put("$sf_plan_strategy_id", jsonObject.opt("sf_plan_strategy_id"));
                properties.put("$sf_plan_type", jsonObject.opt("sf_plan_type"));
                properties.put("$sf_strategy_unit_id", jsonObject.opt("sf_strategy_unit_id"));
                properties.put("$sf_enter_plan_time", jsonObject.opt("sf_enter_plan_time"));
                properties.put("$sf_channel_id", jsonObject.opt("sf_channel_id"));
                properties.put("$sf_channel_category", jsonObject.opt("sf_channel_category"));
                properties.put("$sf_channel_service_name", jsonObject.opt("sf_channel_service_name"));
                // The event name and the "$"-prefixed property names are passed to the SDK as
                // written. An exception from the SDK is caught and printed below.
                SensorsDataAPI.sharedInstance().track("$AppPushClick", properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a PushBehavior from the arguments, derives the jump type and book fields from a
     * brirevik deep link, and always reports it through pushClick.
     */
    public static void reportPushBehavior(String push_id, String title, String content, String deepLink,
                                          String userStratificationId, String userStratificationName,
                                          String contentId, String category1, String category2,
                                          boolean is_success, String error_reason, String planId,
                                          String planName, String templateId, String templateName) {
        // The fields are copied unchanged from the arguments. The trace ID is the push ID on every
        // path, including the branches that set it again below.
        PushBehavior pushBehavior = new PushBehavior();
        pushBehavior.setPushId(push_id);
        pushBehavior.setTraceId(push_id);
        pushBehavior.setPushTitle(title);
        pushBehavior.setPushDetail(content);
        pushBehavior.setPushUrl(deepLink);
        pushBehavior.setUserStratificationId(userStratificationId);
        pushBehavior.setUserStratificationName(userStratificationName);
        pushBehavior.setContentId(contentId);
        pushBehavior.setCategory1(category1);
        pushBehavior.setCategory2(category2);
        pushBehavior.setSuccess(is_success);
        pushBehavior.setErrorReason(error_reason);
        pushBehavior.setPlanId(planId);
        pushBehavior.setPlanName(planName);
        pushBehavior.setTemplateId(templateId);
        pushBehavior.setTemplateName(templateName);

        // An exception anywhere in this block, including one thrown by the first pushClick, leads
        // to a report with success set to false. If pushClick itself threw, it runs a second time.
        try {
            // The default applies to an empty link, a scheme other than exactly "brirevik", a path
            // without a first segment, and "discover" or any unknown segment.
            String jumpType = "页面";
            if (!TextUtils.isEmpty(deepLink)) {
                // Uri.parse does not validate its input, so a malformed link simply yields null or
                // empty parts and ends in the default jump type.
                Uri uri = Uri.parse(deepLink);
                String scheme = uri.getScheme();//协议头
                if (!TextUtils.isEmpty(scheme) && scheme.equals("brirevik")) {
                    String path = uri.getPath();//路径
                    if (!TextUtils.isEmpty(path)) {
                        String[] paths = path.split("/");
                        if (paths.length > 1) {
                            String host = paths[1];
                            if (!TextUtils.isEmpty(host)) {
                                switch (host) {
                                    case "library"://图书馆
                                        jumpType = "页面";
                                        break;
                                    case "book"://书籍
                                        jumpType = "详情页";
                                        // For "/book/123" the last segment is "123". For
                                        // "/book?id=42" the last segment is "book", the same as
                                        // the case name, so the ID is read from the "id" query
                                        // parameter and then from "bookId".
                                        String bookId = uri.getLastPathSegment();
                                        if (!TextUtils.isEmpty(bookId) && bookId.equals(host)) {
                                            bookId = uri.getQueryParameter("id");
                                            if (TextUtils.isEmpty(bookId)) {
                                                bookId = uri.getQueryParameter("bookId");
                                            }
                                        }
                                        String sku = uri.getQueryParameter("sku");
                                        // A non-empty "sku" query parameter takes precedence over
                                        // the book ID from the path or query.
                                        pushBehavior.setBookId(!TextUtils.isEmpty(sku) ? sku : bookId);
                                        pushBehavior.setTraceId(push_id);
                                        break;
                                    case "reader"://阅读器
                                        jumpType = "阅读器";
                                        // The book ID is resolved in the same way as in the "book"
                                        // case.
                                        String readBookId = uri.getLastPathSegment();
                                        if (!TextUtils.isEmpty(readBookId) && readBookId.equals(host)) {
                                            readBookId = uri.getQueryParameter("id");
                                            if (TextUtils.isEmpty(readBookId)) {
                                                readBookId = uri.getQueryParameter("bookId");
                                            }
                                        }
                                        String readerSku = uri.getQueryParameter("sku");
                                        String chapterOrder = uri.getQueryParameter("chapterOrder");
                                        if (TextUtils.isEmpty(chapterOrder)) {
                                            chapterOrder = uri.getQueryParameter("order");
                                        }
                                        // The chapter number comes from "chapterOrder" or else
                                        // "order" and defaults to 1. A non-numeric value such as
                                        // "abc" keeps 1 through the caught NumberFormatException.
                                        int readerChapterOrder = 1;
                                        if (!TextUtils.isEmpty(chapterOrder)) {
                                            try {
                                                readerChapterOrder = Integer.parseInt(chapterOrder);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        pushBehavior.setBookId(!TextUtils.isEmpty(readerSku) ? readerSku : readBookId);
                                        // Parsed values of 0 or below, e.g. "order=-3", are
                                        // replaced by 1, so the recorded chapter is always at
                                        // least 1.
                                        pushBehavior.setBookChapterNum(readerChapterOrder > 0 ? readerChapterOrder : 1);
                                        pushBehavior.setTraceId(push_id);
                                        break;
                                    case "audioPlayer"://播放器
                                        jumpType = "播放器";
                                        // The "reader" rules repeat here: the same book-ID
                                        // fallback, sku precedence and chapter number clamped to
                                        // at least 1.
                                        String audioBookId = uri.getLastPathSegment();
                                        if (!TextUtils.isEmpty(audioBookId) && audioBookId.equals(host)) {
                                            audioBookId = uri.getQueryParameter("id");
                                            if (TextUtils.isEmpty(audioBookId)) {
                                                audioBookId = uri.getQueryParameter("bookId");
                                            }
                                        }
                                        String audioSku = uri.getQueryParameter("sku");
                                        String audioChapterOrder = uri.getQueryParameter("chapterOrder");
                                        if (TextUtils.isEmpty(audioChapterOrder)) {
                                            audioChapterOrder = uri.getQueryParameter("order");
                                        }
                                        int audioPlayerOrder = 1;
                                        if (!TextUtils.isEmpty(audioChapterOrder)) {
                                            try {
                                                audioPlayerOrder = Integer.parseInt(audioChapterOrder);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        pushBehavior.setBookId(!TextUtils.isEmpty(audioSku) ? audioSku : audioBookId);
                                        pushBehavior.setBookChapterNum(audioPlayerOrder > 0 ? audioPlayerOrder : 1);
                                        pushBehavior.setTraceId(push_id);
                                        break;
                                    case "open_link"://打开链接
                                    case "web"://打开网页
                                        // Links to web content set only the jump type and record
                                        // no book fields.
                                        jumpType = "活动";
                                        break;
                                    case "discover"://发现页
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
            // The jump type is set only after parsing finishes. If an exception occurs first, the
            // report in the catch keeps whatever jump type PushBehavior starts with.
            pushBehavior.setJumpType(jumpType);
            BDBehaviorUtils.pushClick(pushBehavior);
        } catch (Exception e) {
            // The report still goes out, with success set to false and any book fields that were
            // set before the failure.
            pushBehavior.setSuccess(false);
            BDBehaviorUtils.pushClick(pushBehavior);
            e.printStackTrace();
        }
    }
}
