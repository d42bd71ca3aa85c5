/*
 * A method annotation, kept at runtime, holding one int minInterval; getChapterPrice sets 2000,
 * and a method that omits the value gets 0.
 */
package com.brirevik.android.app.data.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value= RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD})
@Documented
public @interface Interval {

    int minInterval() default  0;
}
