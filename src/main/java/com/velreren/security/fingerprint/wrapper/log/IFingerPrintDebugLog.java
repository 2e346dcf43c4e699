/*
 * Host-supplied logger that FpDebugLog forwards to; it holds the debug flag as well as producing
 * output.
 */
package com.velreren.security.fingerprint.wrapper.log;

import androidx.annotation.Keep;

/***
 * 增加指纹sdk接口 对外传递日志打印方法
 *
 */
@Keep
public interface IFingerPrintDebugLog {

    void setDebug(boolean debug);

    boolean isDebug();

    void log(String tag, Object... values);

}
