/*
 * Gives Glide a ConnectivityMonitor whose start, stop and destroy callbacks do nothing. The
 * context and listener passed to build are never used, so connectivity changes never reach the
 * listener through this monitor.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.brirevik.android.app.common.util.DeviceInfoUtil;

import org.jetbrains.annotations.NotNull;

public class NoOpRequestManagerFactory implements ConnectivityMonitorFactory {
    public static boolean isDisabled() {
        // The result of collectDeviceInfo is ignored; the method returns false whatever that call
        // does.
        DeviceInfoUtil.collectDeviceInfo();
        return false;
    }

    @NonNull
    @NotNull
    @Override
    public ConnectivityMonitor build(@NonNull @NotNull Context context, @NonNull @NotNull ConnectivityMonitor.ConnectivityListener listener) {
        return new ConnectivityMonitor() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        };
    }
}
