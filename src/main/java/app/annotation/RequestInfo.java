/*
 * Runtime, inherited class-level annotation holding a name, two request URLs and an encoding flag;
 * every value defaults to an empty string except isEncode, which defaults to true.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类的注释，其相关字段应在注释中。
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequestInfo {
    String name() default "";

    /**
     * 国内请求Url
     */
    String requestUrl() default "";

    /**
     * 海外请求Url
     */
    String internationalRequestUrl() default "";

    /**
     * 是否要加密
     */
    boolean isEncode() default true;//假如不加这个值，默认就是true的，可以不加这个值的
}
