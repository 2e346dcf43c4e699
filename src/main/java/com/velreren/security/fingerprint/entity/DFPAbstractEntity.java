package com.velreren.security.fingerprint.entity;

/**
 * What the fingerprint server answered: a fingerprint (FingerPrintData) or an error (DFPErrorData).
 */
public abstract class DFPAbstractEntity {
}
