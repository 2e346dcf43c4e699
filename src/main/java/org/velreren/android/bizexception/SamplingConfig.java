package org.velreren.android.bizexception;

/**
 * How the exception reports are sampled.
 */
public class SamplingConfig {
}
