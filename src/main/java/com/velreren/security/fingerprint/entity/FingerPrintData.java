package com.velreren.security.fingerprint.entity;

/**
 * A device fingerprint from the server: the value, when it stops being valid (epoch
 * milliseconds, 0 for never) and how long a cached copy counts as fresh (milliseconds).
 */
public class FingerPrintData extends DFPAbstractEntity {

    private final String fingerPrint;
    private final long expireTime;
    private final long ttl;

    public FingerPrintData(String fingerPrint, long expireTime, long ttl) {
        this.fingerPrint = fingerPrint;
        this.expireTime = expireTime;
        this.ttl = ttl;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getTtl() {
        return ttl;
    }

    @Override
    public String toString() {
        return "FingerPrintData{fingerPrint=" + fingerPrint + ", expireTime=" + expireTime + ", ttl=" + ttl + "}";
    }
}
