package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevik.android.app.application.MyApp;

/**
 * The running app as headers and pages report it: its context and the version name of the
 * installed package.
 */
public final class AppInfo {

    private static String versionName;

    private AppInfo() {
    }

    public static Context getContext() {
        return MyApp.getInstance();
    }

    /** The installed package's version name, read once; "" if the package manager has none. */
    public static synchronized String getVersionName() {
        if (versionName == null) {
            try {
                Context context = getContext();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName == null ? "" : info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return versionName;
    }
}
