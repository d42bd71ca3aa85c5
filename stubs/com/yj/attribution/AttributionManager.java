// Stand-in for the in-house attribution SDK (com.yj.attribution), not in the registry: it keeps its ids and values locally and reports to no service.
package com.yj.attribution;

import android.content.Context;

import com.yj.attribution.bean.AttributionLogBean;
import com.yj.attribution.callback.AttributionCallback;
import com.yj.attribution.callback.AttributionLogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the client id (made once and kept) and the attribution log. There is no attribution
 * service here: a started attribution is logged and never resolves.
 */
public class AttributionManager {
    private static final AttributionManager INSTANCE = new AttributionManager();
    private static final String CID_KEY = "cid";

    private Context context;
    private String externalCid;
    private final List<AttributionLogBean> logs = new ArrayList<>();
    private AttributionLogListener logListener;
    private int requestOrder;

    public static AttributionManager getInstance() { return INSTANCE; }

    public synchronized String init3(Context context, List<String> domains, String appId, String product, String channel,
                                     String installReferrerKey, String userAgent, boolean debug, long startTime,
                                     AttributionCallback callback, AttributionLogListener logListener) {
        this.context = context.getApplicationContext();
        this.logListener = logListener;
        String link = domains == null || domains.isEmpty() ? "" : domains.get(0);
        log(new AttributionLogBean("start", "self_attribution", link, startTime, 0, "request", requestOrder++));
        return getCid();
    }

    public synchronized String getCid() {
        if (context == null) return externalCid;
        AttributionClient client = AttributionClient.getInstance(context);
        String cid = client.getString(CID_KEY, "");
        if (cid.isEmpty()) {
            cid = UUID.randomUUID().toString();
            client.putString(CID_KEY, cid);
        }
        return cid;
    }

    public synchronized void setExternalCid(String cid) { externalCid = cid; }

    public synchronized String getExternalCid() { return externalCid; }

    public synchronized void reportDeepLinkEvent(String userId, int eventType, String deepLinkValue, String afAttrContent) {
        log(new AttributionLogBean("deeplink_" + eventType, "self_attribution", deepLinkValue, System.currentTimeMillis(), 0, "report", requestOrder++));
    }

    /** The log entries not yet taken, oldest first; taking them empties the log. */
    public synchronized List<AttributionLogBean> drainLogs() {
        List<AttributionLogBean> out = new ArrayList<>(logs);
        logs.clear();
        return out;
    }

    private void log(AttributionLogBean bean) {
        logs.add(bean);
        if (logListener != null) logListener.onLog(bean);
    }
}
