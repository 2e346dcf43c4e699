package org.velreren.basecard.v3.log;

/**
 * Where the card framework of an application writes its log (CardApplicationConfig.Builder.logger).
 */
public interface ILogger {

    boolean isDebug();

    void d(String tag, Object... messages);

    void i(String tag, Object... messages);

    void e(String tag, Object... messages);
}
