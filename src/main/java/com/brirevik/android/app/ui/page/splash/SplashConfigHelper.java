/*
 * Singleton holder for the splash config check. The JSON cached under the "splash_config"
 * preference key is parsed into SplashConfigResponseBean and validated step by step inside one try
 * block. Each failed step, and any thrown exception, ends in the same refresh request to the app
 * view model.
 */
package com.brirevik.android.app.ui.page.splash;

import androidx.annotation.Keep;
import org.jetbrains.annotations.Nullable;
import android.text.TextUtils;

import app.cache.PrefsManager;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.common.util.JsonUtils;
import com.brirevik.android.app.data.model.SplashConfigResponseBean;

import org.jetbrains.annotations.NotNull;

public final class SplashConfigHelper {
   public static final long timeoutMillis = 5000L;
   public static final long intervalMillis = 1000L;
   public static final int minProgress = 25;
   public static final int retryCount = 3;
   @NotNull
   public static final SplashConfigHelper INSTANCE = new SplashConfigHelper();

   /**
    * Returns the cached splash config, or null when it is missing, unreadable, expired or
    * incomplete; in those cases a new config is requested.
    */
   @Keep
   @Nullable
   public static final SplashConfigResponseBean loadSplashConfig() {
      SplashConfigResponseBean result = null;

      try {
         String json = PrefsManager.getStringWithDefault("splash_config", "");
         if (TextUtils.isEmpty(json)) {
            MyApp.Companion.getInstance().getMyAppViewModel().getSplashConfig(false);
            return null;
         }

         Object parsed = JsonUtils.fromJsonObject(json, SplashConfigResponseBean.class);
         SplashConfigResponseBean action;
         // The instanceof test also turns a null parse result into a null action.
         if (parsed instanceof SplashConfigResponseBean) {
            action = (SplashConfigResponseBean) parsed;
         } else {
            action = null;
         }

         if (action == null) {
            MyApp.Companion.getInstance().getMyAppViewModel().getSplashConfig(false);
            return null;
         }

         // An expire time of zero or less means no expiry; with expireTime 1000 and a clock past
         // 1000, the cache is rejected.
         if (action.getExpireTime() > 0L && System.currentTimeMillis() > action.getExpireTime()) {
            MyApp.Companion.getInstance().getMyAppViewModel().getSplashConfig(false);
            return null;
         }

         // All three must hold: a config with open screen type 2, or with an empty deeplink or
         // image, is rejected even if unexpired.
         if (TextUtils.isEmpty(action.getDeeplink()) || TextUtils.isEmpty(action.getBookImg()) || action.getOpenScreenType() != 1) {
            MyApp.Companion.getInstance().getMyAppViewModel().getSplashConfig(false);
            return null;
         }

         result = action;
      } catch (Exception e) {
         e.printStackTrace();
         MyApp.Companion.getInstance().getMyAppViewModel().getSplashConfig(false);
      }

      return result;
   }

}
