/*
 * Type-level annotation retained in class files but not visible at runtime, holding arrays of
 * extension and module names that default to empty.
 */
package app.glide2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface GlideModuleAnnotation {

    String[] extensions() default {};

    String[] modules() default {};
}
