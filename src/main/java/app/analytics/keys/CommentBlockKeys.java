/*
 * Five string keys whose interface constants re-export the nested holder's literals as
 * compile-time constants.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface CommentBlockKeys {
    @NotNull
    static final String USER_ID = CommentBlockKeysHolder.USER_ID;
    @NotNull
    static final String COMMENT_BLACK = CommentBlockKeysHolder.COMMENT_BLACK;
    @NotNull
    static final String COMMENT_ID = CommentBlockKeysHolder.COMMENT_ID;
    /**
     * COMMENT_USER_ID ("commentUserId") is a separate key from USER_ID ("userId"), so the two ids
     * never share a key.
     */
    @NotNull
    static final String COMMENT_USER_ID = CommentBlockKeysHolder.COMMENT_USER_ID;
    @NotNull
    static final String TIME = CommentBlockKeysHolder.TIME;
    @NotNull
    static final CommentBlockKeysHolder INSTANCE = CommentBlockKeysHolder.INSTANCE;

    /**
     * Literal-only holder; its INSTANCE is created eagerly but is not needed to read the keys.
     */
    static final class CommentBlockKeysHolder {
        @NotNull public static final String USER_ID = "userId";
        @NotNull public static final String COMMENT_BLACK = "commentBlack";
        @NotNull public static final String COMMENT_ID = "commentId";
        @NotNull public static final String COMMENT_USER_ID = "commentUserId";
        @NotNull public static final String TIME = "time";
        public static final CommentBlockKeysHolder INSTANCE = new CommentBlockKeysHolder();
    }
}
