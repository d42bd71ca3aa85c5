// Stand-in for the Unity Ads SDK, which the registry does not serve: loads fill with nothing.
package com.unity3d.services.core.properties;

import android.app.Application;
import android.content.Context;

public class ClientProperties {
    private static Context applicationContext;
    private static Application application;

    public static void setApplicationContext(Context context) { applicationContext = context; }
    public static Context getApplicationContext() { return applicationContext; }
    public static void setApplication(Application app) { application = app; }
    public static Application getApplication() { return application; }
}
