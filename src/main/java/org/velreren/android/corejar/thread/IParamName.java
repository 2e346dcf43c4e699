package org.velreren.android.corejar.thread;

/**
 * Marks the classes that build interface request parameters.
 */
public interface IParamName {
}
