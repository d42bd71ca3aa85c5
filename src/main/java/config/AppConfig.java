/*
 * Static accessors for app settings. Feature and debug flags are read from PrefsManager with false
 * as the default. It also holds fixed production and test base URLs, and checks whether the stored
 * host switch equals the production one.
 */
package config;

import app.cache.PrefsManager;

/**
 * 应用配置管理类
 * 用于统一管理应用中的各种配置项
 */
public class AppConfig {
    
    /**
     * 检查是否启用中文
     * @return 如果启用中文返回true，否则返回false
     */
    public static boolean isZhEnabled() {
        return PrefsManager.getBooleanWithDefault("enable_zh", false);
    }
    
    public static boolean isHttpsHostVerifyEnabled() {
        return PrefsManager.getBooleanWithDefault("debug_is_https_host_verify", false);
    }
    
    public static String getHostSwitch() {
        // Reads with no default, unlike isProductionHost, so the result when the key is unset
        // depends on PrefsManager.getString.
        return PrefsManager.getString("host_switch");
    }
    
    public static String getProductionBaseUrl() {
        return "https://api.app.example/";
    }
    
    public static String getTestBaseUrl() {
        return "https://test-api.app.example/";
    }
    
    public static boolean isDebugLogEnabled() {
        return PrefsManager.getBooleanWithDefault("debug_log", false);
    }
    
    // 未设置切换地址时按正式环境地址处理
    public static boolean isProductionHost() {
        // The comparison is exact string equality, so a stored production URL without its trailing
        // slash counts as not production.
        return PrefsManager.getStringWithDefault("host_switch", "https://api.app.example/").equals(getProductionBaseUrl());
    }
}
