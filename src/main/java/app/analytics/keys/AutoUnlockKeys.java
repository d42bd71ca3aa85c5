/*
 * String keys grouped under one interface. Each interface constant copies the matching literal
 * from the nested holder class, so both spellings give the same value. Because the values are
 * compile-time constants, they are inlined into calling code.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface AutoUnlockKeys {
    @NotNull
    static final String AUTO_UNLOCK = AutoUnlockKeysHolder.AUTO_UNLOCK;
    @NotNull
    static final String USER_ID = AutoUnlockKeysHolder.USER_ID;
    @NotNull
    static final String BOOK_SKU_ID = AutoUnlockKeysHolder.BOOK_SKU_ID;
    @NotNull
    static final String LOCK_SWITCH = AutoUnlockKeysHolder.LOCK_SWITCH;
    @NotNull
    static final String UPDATE_TIME = AutoUnlockKeysHolder.UPDATE_TIME;
    @NotNull
    static final AutoUnlockKeysHolder INSTANCE = AutoUnlockKeysHolder.INSTANCE;

    /**
     * Holds the literals. Changing one also changes the interface constant, but callers see the
     * new value only after they are recompiled.
     */
    static final class AutoUnlockKeysHolder {
        @NotNull public static final String AUTO_UNLOCK = "autoUnlock";
        @NotNull public static final String USER_ID = "userId";
        @NotNull public static final String BOOK_SKU_ID = "bookSkuId";
        @NotNull public static final String LOCK_SWITCH = "lockSwitch";
        @NotNull public static final String UPDATE_TIME = "updateTime";
        public static final AutoUnlockKeysHolder INSTANCE = new AutoUnlockKeysHolder();
    }
}
