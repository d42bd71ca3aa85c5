/*
 * Holds string constants for a set of named codes, with a private constructor and a single
 * INSTANCE so no other object of the class can be made.
 */
package com.brirevik.android.app.component.behavior;

import org.jetbrains.annotations.NotNull;

public final class BehaviorOnlineCode {
    @NotNull
    public static final BehaviorOnlineCode INSTANCE = new BehaviorOnlineCode();

    @NotNull
    public static final String ADD_BOOK_SHELF = "add_book_shelf";

    @NotNull
    public static final String BOOK_VIEW = "book_view";

    @NotNull
    public static final String POST_COMMENT = "post_comment";

    @NotNull
    public static final String BOOK_BROWSING = "book_browsing";

    @NotNull
    public static final String USER_READ_TIME = "user_read_time";

    @NotNull
    public static final String USER_ECPM = "user_ecpm";

    @NotNull
    public static final String USER_AD_BEHAVIOR = "user_ad_behavior";

    @NotNull
    public static final String USER_H5PLAY = "user_h5play";

    /**
     * The constant's name and its value differ: the string it actually holds is public_property.
     */
    @NotNull
    public static final String COMMON_BEHAVIOR_PROPERTY = "public_property";

    private BehaviorOnlineCode() {
    }
}
