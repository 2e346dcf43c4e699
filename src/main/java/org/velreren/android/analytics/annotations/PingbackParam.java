package org.velreren.android.analytics.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public String field of a statistics model as a pingback parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PingbackParam {

    /** The parameter's key; empty means the field's name. */
    String name() default "";

    /** Whether the field may be null (then it is left out). */
    boolean nullable() default true;

    /** Whether release() clears the field. */
    boolean resetOnRelease() default true;
}
