/*
 * Holds string error codes, grouped by area under section comments: content and decryption, unlock
 * and download, domains and book SKU, domain rotation status, HTTP and page timing, notifications
 * and push, and ads and UI. Each code is a five-digit numeric string from 10011 to 10041, and no
 * two constants share a value.
 */
package com.brirevik.android.app.component.behavior;

import org.jetbrains.annotations.NotNull;

/**
 * Behavior error_code definitions.
 */
public final class BehaviorErrorCode {
    /**
     * The private constructor leaves INSTANCE as the only object. The constants are static, so
     * they can be read without it.
     */
    private BehaviorErrorCode() {
    }

    @NotNull
    public static final BehaviorErrorCode INSTANCE = new BehaviorErrorCode();

    // ===== Content =====
    @NotNull
    public static final String ERROR_CODE_WEB = "10011";
    @NotNull
    public static final String ERROR_CODE_PRODUCT = "10012";
    @NotNull
    public static final String ERROR_CODE_DECRYPT = "10013";
    @NotNull
    public static final String ERROR_CODE_SIGN = "10014";
    @NotNull
    public static final String ERROR_CODE_PARSE = "10015";
    @NotNull
    public static final String ERROR_CODE_SECRET_DECRYPT = "10016";

    // ===== Unlock and Download =====
    @NotNull
    public static final String ERROR_CODE_UNLOCK = "10017";
    @NotNull
    public static final String ERROR_CODE_RESTORE_DOWNLOAD = "10018";
    @NotNull
    public static final String ERROR_CODE_UPDATE_DOWNLOAD = "10019";
    @NotNull
    public static final String ERROR_CODE_DOWNLOAD = "10020";
    @NotNull
    public static final String ERROR_CODE_XOR_KEY_ZERO = "10021";

    // ===== Domain and Book SKU =====
    @NotNull
    public static final String ERROR_CODE_BOOK_SKU_MERGE_FAIL = "10022";
    @NotNull
    public static final String ERROR_CODE_DOMAIN_PROBE = "10023";
    @NotNull
    public static final String ERROR_CODE_DOMAIN_UPDATE = "10024";
    @NotNull
    public static final String ERROR_CODE_DOMAIN_ROTATION = "10025";
    @NotNull
    public static final String ERROR_CODE_WEBVIEW_DOMAIN_ROTATION = "10026";

    // ===== Domain Rotation Status =====
    @NotNull
    public static final String ERROR_CODE_API_DOMAIN_ROTATION_SUCCESS = "10027";
    @NotNull
    public static final String ERROR_CODE_API_DOMAIN_ROTATION_FAILED = "10028";
    @NotNull
    public static final String ERROR_CODE_WEBVIEW_DOMAIN_ROTATION_SUCCESS = "10029";
    @NotNull
    public static final String ERROR_CODE_WEBVIEW_DOMAIN_ROTATION_FAILED = "10030";

    // ===== HTTP and Page =====
    @NotNull
    public static final String ERROR_CODE_HTTP_LOG = "10031";
    /**
     * The numbers resume at 10034 after 10031; 10032 and 10033 are not defined here, so check
     * every existing value before adding a new code.
     */
    @NotNull
    public static final String ERROR_CODE_PAGE_DURATION_ACTIVITY = "10034";
    @NotNull
    public static final String ERROR_CODE_PAGE_DURATION_FRAGMENT = "10035";

    // ===== Notification and Push =====
    @NotNull
    public static final String ERROR_CODE_NOTIFICATION_LAUNCH = "10036";
    @NotNull
    public static final String ERROR_CODE_PUSH_MESSAGE_RECEIVED = "10037";

    // ===== Ad and UI =====
    @NotNull
    public static final String ERROR_CODE_AD_UNLOCK_DIALOG = "10038";
    @NotNull
    public static final String ERROR_CODE_CHAPTER_MD5_EMPTY = "10039";
    @NotNull
    public static final String ERROR_CODE_BLOCK_COMMENT = "10040";
    @NotNull
    public static final String ERROR_CODE_BLOCK_COMMENTER = "10041";

}
