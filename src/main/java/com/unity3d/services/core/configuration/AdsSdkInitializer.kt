/*
 * Startup initializer run by androidx.startup. It stores the application context, the Application
 * instance when one can be found, and the app's initialization time in the SDK property holders.
 * It then launches a coroutine on the IO dispatcher that invokes the orientation repository and
 * installs the Cronet provider, so errors there never reach the caller.
 */
package com.unity3d.services.core.configuration

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.google.android.gms.net.CronetProviderInstaller
import com.unity3d.ads.core.data.repository.OrientationRepository
import com.unity3d.services.core.di.ServiceProvider
import com.unity3d.services.core.properties.ClientProperties
import com.unity3d.services.core.properties.SdkProperties
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdsSdkInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        ClientProperties.setApplicationContext(context.applicationContext)

        // The given context may itself be the Application; otherwise its application context is
        // tried, and if neither is an Application, none is stored.
        if (context is Application) {
            ClientProperties.setApplication(context)
        } else if (context.applicationContext is Application) {
            ClientProperties.setApplication(context.applicationContext as Application)
        }

        SdkProperties.setAppInitializationTimeSinceEpoch(System.currentTimeMillis())

        // The empty handler swallows uncaught coroutine exceptions, so a failing orientation call
        // skips the Cronet install without crashing.
        val handler = CoroutineExceptionHandler { _, _ -> }
        CoroutineScope(Dispatchers.IO + handler).launch {
            val orientationRepo = ServiceProvider.registry.getService<OrientationRepository>()
            orientationRepo()
            try {
                CronetProviderInstaller.installProvider(context)
            } catch (e: Throwable) {
                // installation failures are ignored
            }
        }
    }

    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
