/*
 * Host-supplied string key-value store that setFpConfig installs into FingerPrintSpHelper. Reads
 * take a default value, and one write overload takes an extra tag.
 */
package com.velreren.security.fingerprint.wrapper.sp;

import android.content.Context;

import androidx.annotation.Keep;

/***
 * 指纹sdk的sp存储接口
 */
@Keep
public interface IFingerPrintSp {

    void set(Context context, String key, String value, String secondSpTag);

    void set(Context context, String key, String value);

    String get(Context context, String key, String defaultValue);
}
