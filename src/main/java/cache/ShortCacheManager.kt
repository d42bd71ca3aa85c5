package cache

import app.layout.ShortComposer

/**
 * Caches of the short reader that depend on the user's VIP state.
 */
object ShortCacheManager {

    /** VIP changed: which chapters can be read changed, so every composed short is stale. */
    @JvmStatic
    fun updateVipStatusToCache() {
        ShortComposer.instance.clearLayoutCaches()
    }
}
