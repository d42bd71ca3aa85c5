// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.anythink: the one step of TopOn's server that the
// stand-in keeps, a placement's custom network (the adapter class and the server extras TopOn's server names for it).
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A placement's custom ad source. A placement set here loads through that adapter, as TopOn does: it creates the
 * adapter, calls its load with the server extras and the local extras, and hands its result back on the main thread.
 * Placements not set fill at once.
 */
public final class ATCustomAdSource {
    private static final Map<String, ATCustomAdSource> sources = new HashMap<>();

    /** The result of one load: the adapter and the ads it cached, or the error it reported. */
    public interface Callback {
        void onResult(ATBaseAdAdapter adapter, BaseAd[] ads, AdError error);
    }

    /** Called on a new adapter before its load (the format sets its event listener). */
    public interface Prepare {
        void prepare(ATBaseAdAdapter adapter);
    }

    private final String adapterClassName;
    private final Map<String, Object> serverExtras;

    private ATCustomAdSource(String adapterClassName, Map<String, Object> serverExtras) {
        this.adapterClassName = adapterClassName;
        this.serverExtras = serverExtras;
    }

    /** Names the custom network a placement loads through; a null class name clears it. */
    public static void set(String placementId, String adapterClassName, Map<String, Object> serverExtras) {
        if (adapterClassName == null) sources.remove(placementId);
        else sources.put(placementId, new ATCustomAdSource(adapterClassName, new HashMap<>(serverExtras)));
    }

    public static void clear() {
        sources.clear();
    }

    public static ATCustomAdSource of(String placementId) {
        return sources.get(placementId);
    }

    public void load(Context context, Class<? extends ATBaseAdAdapter> type, Map<String, Object> localExtra,
                     Prepare prepare, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        ATBaseAdAdapter adapter;
        try {
            adapter = type.cast(Class.forName(adapterClassName).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            main.post(() -> callback.onResult(null, null, new AdError("2002", "Adapter not found", "", String.valueOf(e))));
            return;
        }
        if (prepare != null) prepare.prepare(adapter);
        ATCustomLoadListener listener = new ATCustomLoadListener() {
            private boolean done;
            private BaseAd[] ads = new BaseAd[0];

            @Override
            public void onAdDataLoaded() {
                finish(null);
            }

            @Override
            public void onAdCacheLoaded(BaseAd... cached) {
                if (cached != null && cached.length > 0) ads = cached;
                finish(null);
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                finish(new AdError("4001", "Return Ad is empty", errorCode, errorMsg));
            }

            // Reported once, after the adapter's callbacks of this turn (its data-loaded comes before its cached ads).
            private void finish(AdError error) {
                main.post(() -> {
                    if (done) return;
                    done = true;
                    callback.onResult(adapter, error == null ? ads : null, error);
                });
            }
        };
        try {
            adapter.loadCustomNetworkAd(context, serverExtras, localExtra == null ? new HashMap<>() : localExtra, listener);
        } catch (RuntimeException | LinkageError e) {
            listener.onAdLoadError("", String.valueOf(e));
        }
    }
}
