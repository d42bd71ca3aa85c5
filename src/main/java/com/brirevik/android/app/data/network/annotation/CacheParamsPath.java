/*
 * A marker annotation, kept at runtime and allowed only on methods, with no members, so only its
 * presence on a method can be read.
 */
package com.brirevik.android.app.data.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD})
@Documented
public @interface CacheParamsPath {
}
