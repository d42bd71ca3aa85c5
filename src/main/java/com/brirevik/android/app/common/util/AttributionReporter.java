/*
 * Connects the app to the AttributionManager library and records what comes back.
 * startCustomAttribution starts the library with two report hosts, the stored user agent and a
 * callback. On success the campaign data is copied into PrefsManager keys and a deep link may be
 * reported; on failure the matching pending HTTP record is closed with an error. Each attribution
 * log from the library passes through onAttributionLog, or through flushAttributionLogs for logs
 * drained later, and reaches EventReporter, a behavior record and trackAttributionRequest.
 * trackAttributionRequest and onFailure share the static pendingLogs map, keyed by the library's
 * request order, to pair the start and end of each report call.
 */
package com.brirevik.android.app.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils;
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior;
import com.brirevik.android.app.data.room.entity.HttpLogInfo;
import com.brirevik.android.app.data.room.repository.HttpLogInfoDataSource;
import com.yj.attribution.AttributionManager;
import com.yj.attribution.bean.AttributionLogBean;
import com.yj.attribution.bean.CustomAttributionBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.cache.PrefsManager;
import com.yj.attribution.callback.AttributionCallback;
import app.common.constant.GlobalConstant;
import logging.Logger;
import org.json.JSONObject;
import app.user.UserSession;

public class AttributionReporter {

    /**
     * Open HTTP log records keyed by request order. trackAttributionRequest adds an entry when a
     * tracked step arrives with no response time. The entry is removed when the matching response
     * step arrives or when onFailure fires, so an entry that gets neither stays here.
     */
    public static Map<Integer, HttpLogInfo> pendingLogs = new LinkedHashMap<>();

    /**
     * Returns the same map with a raw type, so callers such as onFailure must cast its values to
     * HttpLogInfo themselves.
     */
    public static Map getPendingLogs() {
        return pendingLogs;
    }

    /**
     * YJAttribution相关接口封装
     */
    public static String getAttributionId() {
        return AttributionManager.getInstance().getCid();
    }

    /**
     * Returns whatever init3 returns. The two callbacks decide what is stored and logged for this
     * run.
     */
    public static String startCustomAttribution() {
        PrefsManager prefsManager = PrefsManager.INSTANCE;
        String userAgent = PrefsManager.getString("device_ua");
        List domains = new ArrayList();
        // Both entries carry the same report path on two different hosts; the library receives
        // them in this list order.
        domains.add("https://api.primary.example/api/v1/attributionplatformapp/attribution/report");
        domains.add("https://api.backup.example/api/v1/attributionplatformapp/attribution/report");
        // Arguments are positional in init3's order. Only the context, host list, install-referrer
        // key resource, user agent, current time and the two callbacks are computed here; the rest
        // are literals.
        return AttributionManager.getInstance().init3(
                MyApp.instance,
                domains,
                "",
                "product",
                "",
                MyApp.instance.getString(R.string.facebook_install_referrer_key),
                userAgent,
                false,
                AppUtils2.currentTimeMillis(),
                new AttributionCallback() {
                    @Override
                    public void onFailure(String errorInfo, int requestOrder) {
                        Log.d("CustomAttribution", "::::::::::::::::" + errorInfo);
                        // Attribution上报异常,上报API错误日志
                        try {
                            HttpLogInfo requestInfo = (HttpLogInfo) getPendingLogs().get(requestOrder);
                            requestInfo.setEndTime(AppUtils2.currentTimeMillis());
                            requestInfo.setErrorMsg(errorInfo);
                            requestInfo.setHttpCode(-1);
                            HttpLogInfoDataSource.Companion.getInstance().insertHttpLogInfo(requestInfo);
                            // Removes by the record's request key, which trackAttributionRequest
                            // set to the same request order, so this drops the entry that was
                            // looked up above.
                            getPendingLogs().remove(Integer.valueOf(requestInfo.getRequestKey()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(CustomAttributionBean customAttributionBean) {
                        Log.d("CustomAttribution", "YJAttribution::::::::::::::::" + customAttributionBean.getDeepLink());
                        // A fixed label, not a URL from the response. It becomes the attribution
                        // source, the stored deep-link URL and two of reportDeepLink's arguments.
                        String dpUrl = "self_attribution";

                        CustomAttributionBean.CampaignDetailBean campaignDetailBean = customAttributionBean.getCampaignDetails();
                        CustomAttributionBean.LastAttributionExtend lastAttributionExtend;
                        if (campaignDetailBean != null) {
                            PrefsManager.putValue("self_account_id", campaignDetailBean.getAccountId());
                            PrefsManager.putValue("self_campaign_name", campaignDetailBean.getCampaignName());
                            PrefsManager.putValue("self_campaign_id", campaignDetailBean.getCampaignId());
                            PrefsManager.putValue("self_adset_name", campaignDetailBean.getAdsetName());
                            PrefsManager.putValue("self_adset_id", campaignDetailBean.getAdsetId());
                            PrefsManager.putValue("self_ad_name", campaignDetailBean.getAdName());
                            PrefsManager.putValue("self_ad_id", campaignDetailBean.getAdId());
                            PrefsManager.putValue("self_attribution_time", campaignDetailBean.getSelfAttributionTime());
                        } else {
                            lastAttributionExtend = customAttributionBean.getLastAttributionExtend();
                            if (lastAttributionExtend != null) {
                                PrefsManager.putValue("self_account_id", lastAttributionExtend.getLastSelfAccountId());
                                PrefsManager.putValue("self_campaign_name", lastAttributionExtend.getLastSelfCampaignName());
                                PrefsManager.putValue("self_campaign_id", lastAttributionExtend.getLastSelfCampaignId());
                                PrefsManager.putValue("self_adset_name", lastAttributionExtend.getLastSelfAdsetName());
                                PrefsManager.putValue("self_adset_id", lastAttributionExtend.getLastSelfAdsetId());
                                PrefsManager.putValue("self_ad_name", lastAttributionExtend.getLastSelfAdName());
                                PrefsManager.putValue("self_ad_id", lastAttributionExtend.getLastSelfAdId());
                                PrefsManager.putValue("self_attribution_time", lastAttributionExtend.getLastSelfAttributionTime());
                            }
                        }
                        // Written outside both branches, so the media source is updated even when
                        // no campaign data came back.
                        PrefsManager.putValue("self_media_source", customAttributionBean.getChannelType());
                        CustomAttributionBean.FirstAttributionExtend firstAttributionExtend = customAttributionBean.getFirstAttributionExtend();
                        // First-attribution fields are written only when the extension is present;
                        // otherwise the earlier first_* values stay.
                        if (firstAttributionExtend != null) {
                            PrefsManager.putValue("first_self_media_source", firstAttributionExtend.getFirstSelfMediaSource());
                            PrefsManager.putValue("first_self_attribution_time", firstAttributionExtend.getFirstSelfAttributionTime());
                            PrefsManager.putValue("first_self_account_id", firstAttributionExtend.getFirstSelfAccountId());
                            PrefsManager.putValue("first_self_ad_id", firstAttributionExtend.getFirstSelfAdId());
                            PrefsManager.putValue("first_self_ad_name", firstAttributionExtend.getFirstSelfAdName());
                            PrefsManager.putValue("first_self_adset_id", firstAttributionExtend.getFirstSelfAdsetId());
                            PrefsManager.putValue("first_self_adset_name", firstAttributionExtend.getFirstSelfAdsetName());
                            PrefsManager.putValue("first_self_campaign_id", firstAttributionExtend.getFirstSelfCampaignId());
                            PrefsManager.putValue("first_self_campaign_name", firstAttributionExtend.getFirstSelfCampaignName());
                            PrefsManager.putValue("first_install_time", firstAttributionExtend.getFirstInstallTime());
                            PrefsManager.putValue("first_active_time", firstAttributionExtend.getFirstActiveTime());
                        }

                        boolean validAttribution = customAttributionBean.isValid();
                        // The deep link is reported only when the result is valid and its deep
                        // link is non-null and non-empty. Otherwise the preference writes above
                        // still happen but Initializer is left unchanged.
                        if (validAttribution && customAttributionBean.getDeepLink() != null && !customAttributionBean.getDeepLink().isEmpty()) {
                            Initializer.attributionSource = dpUrl;
                            Initializer.deepLinkUrl = dpUrl;
                            Initializer.reportDeepLink(customAttributionBean.getDeepLink(), dpUrl, dpUrl, true);

                            // 归因成功后，补一次采集上报
                            EventReporter.reportBehaviorCollect(true);
                        }
                    }


                },
                bean -> onAttributionLog(bean)
        );
    }

    /**
     * Sends one library log to three places in order: EventReporter, trackAttributionRequest for
     * pending-record bookkeeping, and a behavior record. flushAttributionLogs repeats the same
     * steps, so a change here must be made there too.
     */
    public static void onAttributionLog(AttributionLogBean attributionLogBean) {
        Log.d("attributionLogBean", "::::::::::::::::" + attributionLogBean.toString());
        EventReporter.reportAttributionLog(attributionLogBean.getAttribution_step(),
                attributionLogBean.getAttribution_source(),
                attributionLogBean.getAttribution_link(),
                attributionLogBean.getAttribution_time(),
                attributionLogBean.getResponseTime(),
                System.currentTimeMillis(), attributionLogBean.getType());
        AttributionReporter.trackAttributionRequest(attributionLogBean);
        AttrLogBehavior attrLogBehavior = new AttrLogBehavior("attribution_log");
        attrLogBehavior.setAttributionStep(attributionLogBean.getAttribution_step());
        attrLogBehavior.setClientSourceType(attributionLogBean.getAttribution_source());
        attrLogBehavior.setUrl(attributionLogBean.getAttribution_link());
        attrLogBehavior.setClientAttributionTime((int) attributionLogBean.getAttribution_time());
        attrLogBehavior.setResponseTime(attributionLogBean.getResponseTime());
        // The log time is the current moment formatted in UTC, not the attribution time carried by
        // the bean.
        attrLogBehavior.setLogTime(DateUtils2.formatMillisUtc(System.currentTimeMillis()));
        attrLogBehavior.setActionType(attributionLogBean.getType());
        BDBehaviorUtils.attributionLog(attrLogBehavior);
    }

    /**
     * Forwards a deep-link event only once Initializer.firstLaunchDone is true. Before that the
     * event is dropped without being queued, and any exception is printed and swallowed.
     */
    public static void reportAttribution(String userId, int eventType, String deepLinkValue, String afAttrContent) {
        try {
            Logger.log("reportAttribution, eventType: " + eventType);
            if (Initializer.firstLaunchDone) {
                AttributionManager.getInstance().reportDeepLinkEvent(userId, eventType, deepLinkValue, afAttrContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs request steps into HTTP records. Only steps whose label contains the request-sent or
     * request-returned marker are handled. A response time above 0 closes a record; anything else
     * opens one. For example, order 3 with response time 0 puts a new record under key 3 with a
     * start time. A later order-3 step with response time 120 finds that record, stamps its end
     * time, stores it and removes key 3. A null step throws here and is swallowed by the outer
     * catch.
     */
    public static void trackAttributionRequest(AttributionLogBean attributionLogBean) {
        try {
            Logger.log("attributionLogBean request: " + attributionLogBean.getRequestOrder() + ", " + attributionLogBean.getAttribution_step());
            if (attributionLogBean.getAttribution_step().contains("1、发起请求") ||
                    attributionLogBean.getAttribution_step().contains("2、请求返回")) {
                // 请求完成，响应时间>0，回传日志
                if (attributionLogBean.getResponseTime() > 0) {
                    // On a returned step the link field holds the response body. It is parsed as
                    // JSON for requestId and code; a parse failure or a missing key leaves those
                    // fields unset, and the record is still stored below.
                    String result = attributionLogBean.getAttribution_link();
                    // Null when no opening step was seen for this order. The JSON setters then
                    // throw into the ignored catch, and the null check below skips storing.
                    HttpLogInfo requestInfo = pendingLogs.get(attributionLogBean.getRequestOrder());
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            requestInfo.setRequestId(jsonObject.getString("requestId"));
                            requestInfo.setHttpCode(jsonObject.getInt("code"));
                        } catch (Exception ignore) {
                        }
                    }

                    if (requestInfo != null) {
                        requestInfo.setEndTime(AppUtils2.currentTimeMillis());
                        HttpLogInfoDataSource.Companion.getInstance().insertHttpLogInfo(requestInfo);
                        pendingLogs.remove(Integer.valueOf(attributionLogBean.getRequestOrder()));
                    }
                } else {
                    HttpLogInfo requestInfo = new HttpLogInfo();
                    // The record is put in the map before its fields are filled; it is the same
                    // object, so this order does not matter. A second opening step with the same
                    // order replaces the earlier record.
                    pendingLogs.put(attributionLogBean.getRequestOrder(), requestInfo);
                    requestInfo.setRequestKey(attributionLogBean.getRequestOrder());
                    requestInfo.setStartTime(AppUtils2.currentTimeMillis());
                    requestInfo.setCId(UserSession.getUserCid());
                    requestInfo.setBundleId(GlobalConstant.getPackageName());
                    // The user id is set only for a logged-in session; the cid is set in every
                    // case.
                    if (UserSession.isLoggedIn()) {
                        requestInfo.setUserId(UserSession.getUserId());
                    }
                    // Method, path and version are fixed values describing the report call; none
                    // of them is taken from the bean.
                    requestInfo.setHttpMethod("POST");
                    requestInfo.setNetworkType(NetworkUtils.INSTANCE.getNetworkType(MyApp.instance));
                    requestInfo.setUrl("/api/v1/attributionplatformapp/attribution/report");
                    requestInfo.setVersion("1.6.3");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the logs held by the library and sends each through the same three places as
     * onAttributionLog. An exception stops the loop, so the rest of that batch is not forwarded in
     * this call.
     */
    public static void flushAttributionLogs() {
        try {
            for (AttributionLogBean bean : AttributionManager.getInstance().drainLogs()) {
                Log.d("attributionLogBean", "::::::::::::::::-> " + bean.toString());
                EventReporter.reportAttributionLog(bean.getAttribution_step(),
                        bean.getAttribution_source(),
                        bean.getAttribution_link(),
                        bean.getAttribution_time(),
                        bean.getResponseTime(),
                        System.currentTimeMillis(),
                        bean.getType());
                // Runs in the same position as in onAttributionLog, so replayed logs open and
                // close pending records the same way.
                AttributionReporter.trackAttributionRequest(bean);
                AttrLogBehavior attrLogBehavior = new AttrLogBehavior("attribution_log");
                attrLogBehavior.setAttributionStep(bean.getAttribution_step());
                attrLogBehavior.setClientSourceType(bean.getAttribution_source());
                attrLogBehavior.setUrl(bean.getAttribution_link());
                attrLogBehavior.setClientAttributionTime((int) bean.getAttribution_time());
                attrLogBehavior.setResponseTime(bean.getResponseTime());
                attrLogBehavior.setLogTime(DateUtils2.formatMillisUtc(System.currentTimeMillis()));
                attrLogBehavior.setActionType(bean.getType());
                BDBehaviorUtils.attributionLog(attrLogBehavior);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
