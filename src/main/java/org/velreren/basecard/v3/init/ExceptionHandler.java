/*
 * Routes an exception first to an optional delegate; if the delegate does not claim it, decides
 * from debug, gray and flag settings whether to rethrow a runtime exception, then sends an
 * exception-statistics record. A CSS parser exception with parser info goes out as a CSS model
 * carrying property, theme name and theme version. A CSS parser exception without info sends
 * nothing, and any other exception goes out as a default model. The shorter overloads fill in flag
 * 0 and data id "Card".
 */
package org.velreren.basecard.v3.init;

import com.velreren.qyui.style.parser.CssStyleParser;

import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCssModel;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsDefaultModel;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;

public final class ExceptionHandler implements IExceptionHandler {
    private CardApplicationConfig mConfig;
    public IExceptionHandler mHandlerDelegate;

    public ExceptionHandler(CardApplicationConfig config, IExceptionHandler delegate) {
        mConfig = config;
        mHandlerDelegate = delegate;
    }

    /**
     * A throw here ends handling, so no statistics record is sent. With no config, or in debug
     * mode, every runtime exception is rethrown whatever the flag. Example: flag 1 in a release
     * build without gray returns normally, and the caller still reports the exception.
     */
    private boolean handleRuntimeException(String dataId, RuntimeException e, int flag) {
        if (mConfig == null) {
            throw e;
        }
        if (mConfig.isDebug()) {
            throw e;
        }
        // flag 0 is swallowed, flag 1 is rethrown only for gray configs, any other flag is rethrown
        if (flag != 0 &&
                (flag != 1 ||
                        mConfig.isGray())) {
            throw e;
        }

        return false;
    }

    public void handleException(Exception e) {
        handleException(e, 0);
    }

    public void handleException(Exception e, int flag) {
        handleException("Card", e, flag);
    }

    public void handleException(String dataId, Exception e) {
        handleException(dataId, e, 0);
    }

    @Override
    public boolean handleException(String dataId, Exception e, int flag) {
        // A delegate that returns true ends handling here, so nothing is rethrown or reported.
        // Otherwise this method returns false even after it reports.
        if (mHandlerDelegate != null && mHandlerDelegate.handleException(dataId, e, flag)) {
            return true;
        }
        if (e instanceof RuntimeException) {
            handleRuntimeException(dataId, (RuntimeException) e, flag);
        }

        if (e instanceof CssStyleParser.CssParserException) {
            CssStyleParser.CssParserInfo info = ((CssStyleParser.CssParserException) e).getCssParserInfo();
            if (info != null) {
                CardExStatsCssModel.obtain().setPropertyName(info.getKey())
                        .setThemeName(info.getThemeName())
                        .setThemeVersion(info.getThemeVersion())
                        .setExType("css_parser_error")
                        .setDataId(dataId)
                        .setExDes(String.valueOf(e))
                        .send();
            }
        } else {
            CardExStatsDefaultModel.obtain().setDataId(dataId).setExDes(String.valueOf(e)).send();
        }

        return false;
    }
}
