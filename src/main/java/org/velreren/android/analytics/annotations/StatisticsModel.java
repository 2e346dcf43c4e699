/*
 * A runtime annotation, inherited by subclasses and placed on types, that declares a report
 * address, a request method (GET by default) and whether common parameters are added (true by
 * default).
 */
package org.velreren.android.analytics.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.velreren.android.pingback.PbMethod;

/**
 * 统计模型注解，指定上报地址、请求方式以及是否添加公共参数。
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface StatisticsModel {

    String url() default "http://pingback.example/v5/alt/act";
    PbMethod method() default PbMethod.GET;
    boolean addCommonParameters() default true;
}
