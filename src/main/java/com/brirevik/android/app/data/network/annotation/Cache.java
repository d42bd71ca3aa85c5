/*
 * Declares a method annotation, kept at runtime, that carries cache settings: a cache type, an
 * expiry and a store kind, with int constants naming their values. The expiry default 7 * 24 *
 * 3600 * 1000 is computed in int arithmetic as 604,800,000, which stays below Integer.MAX_VALUE
 * before it widens to long. The nested Companion singleton repeats the same constants for
 * Kotlin-style access.
 */
package com.brirevik.android.app.data.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

import org.jetbrains.annotations.NotNull;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD })
@Documented
@kotlin.annotation.Target(allowedTargets = {
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER
})
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@kotlin.annotation.MustBeDocumented
public @interface Cache {
    // Codes 0 to 2 are the named values for cacheType(); an annotation that sets nothing gets
    // TYPE_DEFAULT.
    int TYPE_DEFAULT = 0;

    int TYPE_CACHE_ASYNC_REQUEST = 1;

    int TYPE_NETWORK = 2;

    // Store codes reuse 0 to 2 on their own, so a value only has meaning together with the member
    // it is set on.
    int STORE_NORMAL = 0;

    int STORE_BOOK = 1;

    int STORE_USER = 2;

    // 缓存类型
    int cacheType() default TYPE_DEFAULT;

    // 过期时间，默认一周
    long expireTime() default 7 * 24 * 3600 * 1000;

    // 存储类型
    int store() default STORE_NORMAL;

    @NotNull
    Companion COMPANION = Companion.$$INSTANCE;

    // Each Companion field repeats an interface constant with the same value, so changing one set
    // without the other makes them disagree.
    final class Companion {
        public static final int TYPE_DEFAULT = 0;

        public static final int TYPE_CACHE_ASYNC_REQUEST = 1;

        public static final int TYPE_NETWORK = 2;

        public static final int STORE_NORMAL = 0;

        public static final int STORE_BOOK = 1;

        public static final int STORE_USER = 2;

        static final Companion $$INSTANCE;

        private Companion() {
        }

        static {
            Companion instance = new Companion();
            $$INSTANCE = instance;
        }
    }
}
