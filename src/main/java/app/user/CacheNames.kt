package app.user

/**
 * Names of per-user caches: a prefix made of the user key, so that each user's cached pages stay
 * apart.
 */
object CacheNames {

    @JvmStatic
    fun cacheKeyPrefix(): String = "cache_" + UserSession.getUserKey() + "_"
}
