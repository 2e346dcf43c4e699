/*
 * Holds one fully qualified activity class name as a string constant.
 */
package com.iqiyi.qyplayercardview.constant;

public class DownInvokeTopClassName {

    public static final String PORTRAIT_APPLY_CIRCLE_OWNER = "org.velreren.android.video.activitys.CommonWebViewNewActivity";
}
