package org.velreren.android.pingback.params;

/**
 * Base of the appenders of common parameters (global, act, evt, player, product ones).
 */
public abstract class BaseCommonParameterAppender implements PingbackParameterAppender {
}
