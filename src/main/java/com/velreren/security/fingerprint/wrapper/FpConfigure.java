/*
 * Carries four optional host parts from a chained Builder into FingerPrintDelegate.setFpConfig:
 * async poster, storage, logger and device info. Each Builder setter stores one reference and
 * returns the builder, and build copies the four references into a new object. A part that is
 * never set stays null, which setFpConfig reads as keeping the holder's current value.
 */
package com.velreren.security.fingerprint.wrapper;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import androidx.annotation.Keep;

@Keep
public class FpConfigure {
    public IFingerPrintAsyncPost asyncPost;
    public IFingerPrintSp fingerPrintSp;
    public IFingerPrintDebugLog fingerPrintLog;

    /**
     * Read by setFpConfig only on the first call that finds it non-null; later values are ignored.
     */
    public IFingerPrintInfo deviceInfo;

    /**
     * Copies the builder's values at this moment, so later builder changes do not reach this
     * object.
     */
    public FpConfigure(Builder builder) {
        this.asyncPost = builder.asyncPost;
        this.fingerPrintSp = builder.fingerPrintSp;
        this.fingerPrintLog = builder.fingerPrintLog;
        this.deviceInfo = builder.deviceInfo;
    }

    public IFingerPrintInfo getDeviceInfo() {
        return deviceInfo;
    }

    public IFingerPrintAsyncPost getAsyncPost() {
        return asyncPost;
    }

    public IFingerPrintDebugLog getFingerPrintLog() {
        return fingerPrintLog;
    }

    public IFingerPrintSp getFingerPrintSp() {
        return fingerPrintSp;
    }


    @Keep
    public static final class Builder {
        public IFingerPrintAsyncPost asyncPost;
        public IFingerPrintSp fingerPrintSp;
        public IFingerPrintDebugLog fingerPrintLog;
        public IFingerPrintInfo deviceInfo;

        public Builder asyncPost(IFingerPrintAsyncPost val) {
            asyncPost = val;
            return this;
        }

        public Builder fingerPrintSp(IFingerPrintSp val) {
            fingerPrintSp = val;
            return this;
        }

        public Builder fingerPrintLog(IFingerPrintDebugLog val) {
            fingerPrintLog = val;
            return this;
        }

        public Builder fpDeviceInfo(IFingerPrintInfo fpDeviceInfo) {
            deviceInfo = fpDeviceInfo;
            return this;
        }

        /**
         * Each call returns a new object, so one builder can produce several configurations.
         */
        public FpConfigure build() {
            return new FpConfigure(this);
        }
    }

}
