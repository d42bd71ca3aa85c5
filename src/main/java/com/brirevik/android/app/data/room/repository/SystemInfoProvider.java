/*
 * Supplies callers with a current timestamp from AppUtils2 and, as the device ID, the user ID held
 * by UserSession.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.common.util.AppUtils2;

import app.user.UserSession;

import org.jetbrains.annotations.NotNull;

public class SystemInfoProvider {

    public final long getTimestamp() {
        return AppUtils2.currentTimeMillis();
    }

    public @NotNull String getDeviceId() {
        return UserSession.getUserId();
    }
}
