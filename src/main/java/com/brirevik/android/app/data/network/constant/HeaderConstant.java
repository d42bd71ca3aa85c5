/*
 * Holds the HTTP header names the network layer uses, as shared string constants, so
 * request-building code and interceptors spell each header the same way. The logging interceptor
 * in this package reads the CID header from each outgoing request to tag its log record.
 */
package com.brirevik.android.app.data.network.constant;

public final class HeaderConstant {

    /**
     * The single instance; the private constructor below allows no other.
     */
    public static final HeaderConstant INSTANCE = new HeaderConstant();

    /**
     * authorization
     */
    public static final String AUTHORIZATION = "authorization";

    /**
     * 获取xValid
     */
    public static final String X_VALID = "x-valid";

    /**
     * 获取xSign
     */
    public static final String X_SIGN = "x-sign";

    /**
     * 获取XTimestamp
     */
    public static final String X_TIMESTAMP = "x-timestamp";

    /**
     * 获取applicationId
     */
    public final static String APPIDENTIFIER = "x-appidentifier";

    /**
     * 获取appName
     */
    public final static String APPNAME = "x-appname";

    /**
     * Name of the header for the app's country.
     */
    public final static String APP_COUNTRY = "x-appcountry";

    /**
     * 获取getAppVersion
     */
    public final static String APPVERSION = "x-appversion";

    /**
     * 获取currency
     */
    public final static String CURRENCY = "x-currency";

    /**
     * 是否预览
     */
    public final static String PREVIEW = "x-preview";

    /**
     * 获取Language
     */
    public final static String LANGUAGE = "x-languagecode";

    /**
     * 获取OS
     */
    public final static String OS = "x-os";

    /**
     * 获取Model
     */
    public final static String MODEL = "x-model";

    /**
     * 获取getUserId
     */
    public final static String USER_ID = "x-userId";

    /**
     * 打标识
     */
    public final static String TEEN = "x-tags";

    /**
     * 标签信息
     */
    public final static String TAG_INFO = "x-tag-info";

    /**
     * 品牌
     */
    public final static String BRAND = "x-brand";

    /**
     * Read from each request by HttpLogInfoInterceptor and stored as the log record's CId.
     */
    public final static String CID = "x-cid";

    /**
     * 设备id
     */
    public final static String DEVICEID = "x-deviceId";

    private HeaderConstant() {
    }

}
