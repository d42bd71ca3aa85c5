/*
 * Picks the URL that attribution reports are sent to from a configured list of domains, counting
 * failures for each host and moving to the next host once one reaches the limit. init normalizes
 * the list and restores the host that last succeeded, resolveBaseUrl hands out the current URL,
 * and recordFailure and recordSuccess keep per-host counters through AttributionClient. send
 * coordinates concurrent callers with lock and the version counter, so a caller holding an older
 * version gets the current URL instead of forcing a second switch. Sandbox pins one fixed URL and
 * skips all counting, and init must run before the other calls because it sets context and
 * domains.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import com.yj.attribution.AttributionClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 域名管理器：记录各域名失败次数，并在失败过多时切换上报域名。
 */
public class AttributionDomainManager {
    public static final String LOG_TAG = "SA." + AttributionDomainManager.class.getSimpleName();
    /**
     * Holds a bare host, not a full URL; init matches it against the normalized entries by
     * substring.
     */
    public static final String SUCCESS_DOMAIN_KEY = "attribution_success_domain";
    /**
     * The full key is this prefix plus the host with dots turned into underscores (see
     * getFailureKey).
     */
    public static final String FAILURE_KEY_PREFIX = "attribution_domain_failure_";
    public static final String LAST_RESET_TIME_KEY = "attribution_last_failure_reset_time";
    /**
     * recordFailure switches domains when a host's stored count reaches this value, for example on
     * the tenth failure after 9.
     */
    public static final int MAX_FAILURES_PER_DOMAIN = 10;
    /**
     * 24 hours; resetFailuresIfDue compares against this, and it only runs from recordSuccess, so
     * counts are never cleared by time alone while every request fails.
     */
    public static final long RESET_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    public static final String SANDBOX_BASE_URL = "https://test-api.novelix.app";

    /**
     * normalizeDomains appends this to entries without "/api/", and resolveBaseUrl appends it to
     * the sandbox URL.
     */
    public static final String REPORT_PATH = "/api/v1/attributionplatformapp/attribution/report";

    /**
     * Guards only requestInProgress and the wait/notify in send; it is a different monitor from
     * the one the synchronized methods use.
     */
    public final Object lock = new Object();
    public static final long WAIT_TIMEOUT_MS = 5000L;
    /**
     * Only returned by getMaxAttempts; nothing in this class loops on it.
     */
    public static final int MAX_ATTEMPTS = 3;

    /**
     * success is true when a URL is available to retry with, either from this caller's switch or
     * from another caller's; baseUrl is null when no switch happened.
     */
    public static class RequestResult {
        public final boolean success;
        public final String baseUrl;
        public final boolean retryable;

        public RequestResult(boolean success, String baseUrl, boolean retryable) {
            this.success = success;
            this.baseUrl = baseUrl;
            this.retryable = retryable;
        }
    }

    public interface DomainSwitchListener {
        void onDomainSwitched(String oldDomain, String newDomain);
    }

    /**
     * Index of activeBaseUrl within domains; every assignment of activeBaseUrl sets this alongside
     * it.
     */
    public AtomicInteger domainIndex = new AtomicInteger(0);
    /**
     * Counts trySwitchDomain calls since the last resetSwitchCount, capping how many switches that
     * path can make.
     */
    public AtomicInteger switchCount = new AtomicInteger(0);
    public volatile boolean requestInProgress = false;
    /**
     * Incremented each time send switches, so callers that read an earlier value can tell a switch
     * already happened.
     */
    public AtomicLong version = new AtomicLong(0);

    /**
     * Normalized full report URLs; null before init and after reset, when getDomainCount reports
     * 1.
     */
    public List<String> domains;
    public String activeBaseUrl;
    public String environment;
    public DomainSwitchListener listener;
    public Context context;

    private AttributionDomainManager() {}

    /**
     * The instance is built when this holder class is first loaded, that is on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static final AttributionDomainManager INSTANCE = new AttributionDomainManager();

        public static AttributionDomainManager getInstance() {
            return INSTANCE;
        }
    }

    public static AttributionDomainManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public synchronized void init(Context context, List<String> domainList, String environment,
            DomainSwitchListener listener) {
        // Keeping the application context means an Activity passed in is not retained by the
        // singleton.
        this.context = context.getApplicationContext();
        this.environment = environment;
        this.listener = listener;

        // Sandbox returns before the empty-list check and the saved-domain lookup, so domainList
        // may be null here.
        if ("sandbox".equals(environment)) {
            this.activeBaseUrl = SANDBOX_BASE_URL;
            this.domains = new ArrayList<>();
            domains.add(SANDBOX_BASE_URL);
            return;
        }

        if (domainList == null || domainList.isEmpty()) {
            throw new IllegalArgumentException("域名列表不能为空");
        }

        this.domains = normalizeDomains(domainList);

        String savedDomain = AttributionClient.getInstance(context)
                .getString(SUCCESS_DOMAIN_KEY, "");
        if (!TextUtils.isEmpty(savedDomain)) {
            for (int i = 0; i < domains.size(); i++) {
                String domain = domains.get(i);
                if (domain.contains(savedDomain) || savedDomain.contains(domain)) {
                    activeBaseUrl = domain;
                    domainIndex.set(i);
                    return;
                }
            }
        }

        // No saved host, or none matching, so the first entry is used.
        activeBaseUrl = domains.get(0);
        domainIndex.set(0);
    }

    public boolean isSandbox() {
        return "sandbox".equals(environment);
    }

    public boolean isSingleDomain() {
        return getDomainCount() <= 1;
    }

    public final List<String> normalizeDomains(List<String> domainList) {
        List<String> result = new ArrayList<>();
        for (String domain : domainList) {
            if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                domain = "https://" + domain;
            }
            if (!domain.contains("/api/")) {
                domain = domain + REPORT_PATH;
            }
            result.add(domain);
        }
        return result;
    }

    public synchronized String resolveBaseUrl() {
        if ("sandbox".equals(environment)) {
            return SANDBOX_BASE_URL + REPORT_PATH;
        }
        return activeBaseUrl;
    }

    /**
     * Adds one to the stored count of the active host and returns true only when that reaches the
     * limit and switchDomain moves; sandbox always returns false.
     */
    public synchronized boolean recordFailure() {
        if ("sandbox".equals(environment))
            return false;

        String failureKey = getFailureKey(activeBaseUrl);
        int failureCount = AttributionClient.getInstance(context).getInt(failureKey, 0) + 1;
        AttributionClient.getInstance(context).putInt(failureKey, failureCount);

        if (failureCount >= MAX_FAILURES_PER_DOMAIN) {
            return switchDomain();
        }
        return false;
    }

    /**
     * Stores the current host for the next init, zeroes its counter, then clears all counters if
     * the daily interval has passed.
     */
    public synchronized void recordSuccess() {
        if ("sandbox".equals(environment))
            return;

        String host = getHost();
        AttributionClient.getInstance(context).putString(
                SUCCESS_DOMAIN_KEY, host);

        String failureKey = getFailureKey(activeBaseUrl);
        AttributionClient.getInstance(context).putInt(failureKey, 0);
        resetFailuresIfDue();
    }

    /**
     * context is left in place; domains becomes null, so init must run again before anything that
     * reads domains.
     */
    public synchronized void reset() {
        this.domains = null;
        this.activeBaseUrl = null;
        if (this.domainIndex != null)
            this.domainIndex.set(0);
        if (this.switchCount != null)
            this.switchCount.set(0);
        if (this.version != null)
            this.version.set(0);
        this.environment = null;
        this.listener = null;
        this.requestInProgress = false;
    }

    /**
     * Not synchronized itself; it is reached from the synchronized recordFailure and
     * trySwitchDomain. It walks the ring from the entry after the current one, e.g. size 3 at
     * index 2 tries index 0 then 1, and takes the first host still below the limit.
     */
    public final boolean switchDomain() {
        int size = domains.size();
        if (size <= 1)
            return false;

        String oldHost = getHost();
        int currentIndex = domainIndex.get();

        for (int offset = 1; offset < size; offset++) {
            int nextIndex = (currentIndex + offset) % size;
            String nextDomain = domains.get(nextIndex);

            String nextFailureKey = getFailureKey(nextDomain);
            int nextFailureCount = AttributionClient.getInstance(context).getInt(nextFailureKey, 0);

            if (nextFailureCount < MAX_FAILURES_PER_DOMAIN) {
                activeBaseUrl = nextDomain;
                domainIndex.set(nextIndex);

                if (listener != null) {
                    // oldHost is already a bare host, so extractHost returns it unchanged.
                    String oldHostCopy = extractHost(oldHost);
                    String newHostCopy = extractHost(activeBaseUrl);
                    listener.onDomainSwitched(oldHostCopy, newHostCopy);
                }
                return true;
            }
        }

        // 所有域名均已达到失败上限：清零计数并回到第一个域名
        resetFailureCounts();
        // This happens even when index 0 was already active, and the listener is then told the old
        // and new hosts are the same.
        activeBaseUrl = domains.get(0);
        domainIndex.set(0);

        if (listener != null) {
            String oldHostCopy = extractHost(oldHost);
            String newHostCopy = extractHost(activeBaseUrl);
            listener.onDomainSwitched(oldHostCopy, newHostCopy);
        }
        return true;
    }

    public final void resetFailureCounts() {
        for (String domain : domains) {
            String failureKey = getFailureKey(domain);
            AttributionClient.getInstance(context).putInt(failureKey, 0);
        }
    }

    /**
     * A stored time of 0 means the first call always clears every counter and records the current
     * time.
     */
    public final void resetFailuresIfDue() {
        long lastResetTime = AttributionClient.getInstance(context)
                .getLong(LAST_RESET_TIME_KEY, 0L);
        long now = System.currentTimeMillis();

        if (now - lastResetTime >= RESET_INTERVAL_MS) {
            resetFailureCounts();
            AttributionClient.getInstance(context).putLong(LAST_RESET_TIME_KEY, now);
        }
    }

    public final String extractHost(String fullUrl) {
        String host = fullUrl.replaceFirst("^https?://", "");
        int slashIndex = host.indexOf('/');
        if (slashIndex > 0) {
            host = host.substring(0, slashIndex);
        }
        return host;
    }

    public synchronized String getHost() {
        return extractHost(resolveBaseUrl());
    }

    public final String getFailureKey(String domain) {
        return FAILURE_KEY_PREFIX + extractHost(domain).replace(".", "_");
    }

    public long getVersion() {
        return version.get();
    }

    public int getMaxAttempts() {
        return MAX_ATTEMPTS;
    }

    public int getDomainCount() {
        return domains != null ? domains.size() : 1;
    }

    /**
     * A caller passes the version it saw when its request failed; if it still matches, this call
     * records the failure and may switch, otherwise another caller already switched. Only one
     * caller at a time does the switching part.
     */
    public RequestResult send(long callerVersion) {
        synchronized (lock) {
            if (version.get() != callerVersion) {
                return new RequestResult(true, resolveBaseUrl(), false);
            }

            // Waits once, for at most WAIT_TIMEOUT_MS; if the version is unchanged afterwards it
            // proceeds whether or not the other caller has finished.
            if (requestInProgress) {
                try {
                    lock.wait(WAIT_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (version.get() != callerVersion) {
                    return new RequestResult(true, resolveBaseUrl(), false);
                }
            }
            requestInProgress = true;
        }

        try {
            // trySwitchDomain runs only when recordFailure did not switch, so one failure causes
            // at most one switch.
            boolean switched = recordFailure() || trySwitchDomain();
            if (!switched) {
                // No other host was chosen, so no URL is given, and the caller is told it may
                // retry.
                return new RequestResult(false, null, true);
            }

            version.incrementAndGet();
            return new RequestResult(true, resolveBaseUrl(), true);
        } finally {
            // Clearing the flag under lock and waking all waiters lets them recheck the version.
            synchronized (lock) {
                requestInProgress = false;
                lock.notifyAll();
            }
        }
    }

    /**
     * With 3 domains the first two calls may switch and the third returns false, until
     * resetSwitchCount sets the counter back to zero.
     */
    public synchronized boolean trySwitchDomain() {
        int domainCount = getDomainCount();
        if (domainCount <= 1)
            return false;
        int count = switchCount.incrementAndGet();
        if (count >= domainCount)
            return false;
        return switchDomain();
    }

    public synchronized void resetSwitchCount() {
        switchCount.set(0);
    }
}
