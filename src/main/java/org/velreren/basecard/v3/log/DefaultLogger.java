package org.velreren.basecard.v3.log;

import org.velreren.basecard.common.utils.CardLog;

/**
 * The logger used when the application gives none: writes through {@link CardLog}.
 */
public final class DefaultLogger implements ILogger {

    private static final DefaultLogger INSTANCE = new DefaultLogger();

    private DefaultLogger() {
    }

    public static DefaultLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isDebug() {
        return CardLog.isDebug();
    }

    @Override
    public void d(String tag, Object... messages) {
        CardLog.d(tag, messages);
    }

    @Override
    public void i(String tag, Object... messages) {
        CardLog.i(tag, messages);
    }

    @Override
    public void e(String tag, Object... messages) {
        CardLog.e(tag, messages);
    }
}
