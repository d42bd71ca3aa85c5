/*
 * Three string keys exposed on the interface, each copied from the nested holder's literal. The
 * holder's eager INSTANCE is not needed to read them.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface BehaviorKeys {
    @NotNull
    static final String BEHAVIOR = BehaviorKeysHolder.BEHAVIOR;
    @NotNull
    static final String BEHAVIOR_INFO = BehaviorKeysHolder.BEHAVIOR_INFO;
    @NotNull
    static final String TIME = BehaviorKeysHolder.TIME;
    @NotNull
    static final BehaviorKeysHolder INSTANCE = BehaviorKeysHolder.INSTANCE;

    /**
     * The values here are compile-time constants, so callers must be recompiled after an edit.
     */
    static final class BehaviorKeysHolder {
        @NotNull public static final String BEHAVIOR = "behavior";
        @NotNull public static final String BEHAVIOR_INFO = "behaviorInfo";
        @NotNull public static final String TIME = "time";
        public static final BehaviorKeysHolder INSTANCE = new BehaviorKeysHolder();
    }
}
