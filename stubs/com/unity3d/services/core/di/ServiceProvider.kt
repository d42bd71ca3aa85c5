// Stand-in for the Unity Ads SDK, which the registry does not serve: loads fill with nothing.
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OrientationRepository

object ServiceProvider {
    val registry = ServicesRegistry()
}

/** Hands out one instance per service class. */
class ServicesRegistry {
    val services = HashMap<Class<*>, Any>()

    init {
        services[OrientationRepository::class.java] = OrientationRepository()
    }

    inline fun <reified T : Any> getService(): T = services[T::class.java] as T
}
