/*
 * Defines the custom URI scheme, a suffixed scheme for H5 overrides, and two public router URIs
 * built as scheme, host and path plus a cashier type.
 */
package com.iqiyi.pay.router;

public class QYPayJumpConstants {


    //定义跳转scheme
    public static final String SCHEME = "iqiyi";

    //跳转url前缀
    public static final String URI_SCHEME_FOR_H5_OVERRIDE = SCHEME + "-phone";

    //定义暗路由跳转的HOST
    private static final String HOST = "mobile";

    //定义跳转的路由路径
    private static final String PAY_PATH = "payment";

    //定义跳转各个cashier的type
    private static final String CASHIER_TYPE_COMMON = "common";

    /**
     * Only these two type strings are appended to the base, and each becomes exactly one public
     * router URI below.
     */
    private static final String CASHIER_TYPE_ORDER = "order";

    //定义跳转形式
    private static final String ROUTER_URI_PAY_BASE = SCHEME + "://" + HOST + "/" + PAY_PATH + "/";

    //定义通用收银台跳转
    public static final String ROUTER_URI_COMMON_PAY = ROUTER_URI_PAY_BASE + CASHIER_TYPE_COMMON;
    //定义订单系统通用收银台跳转
    public static final String ROUTER_URI_ORDER_PAY = ROUTER_URI_PAY_BASE + CASHIER_TYPE_ORDER;
    /**
     * Holds constants only and is not instantiable.
     */
    private QYPayJumpConstants() {
    }

}
