/*
 * Adapts the InteractTool.ICrashReporter interface to the QYCrashReporter singleton. Each of the
 * six overridden methods passes its arguments unchanged to the method of the same name on
 * QYCrashReporter.getInstance(), so callers holding only the interface reach the reporter without
 * depending on it directly. The class keeps no state of its own and looks the singleton up again
 * on every call.
 */
package com.velreren.crashreporter;

import com.velreren.baselib.utils.InteractTool;

public class CrashReporterImp implements InteractTool.ICrashReporter {
    
    @Override
    public void randomReportException(String message) {
        QYCrashReporter.getInstance().randomReportException(message);
    }
    
    @Override
    public void randomReportException(String message, int randomNum) {
        QYCrashReporter.getInstance().randomReportException(message, randomNum);
    }
    
    @Override
    public void reportBizError(Throwable throwable, String content) {
        QYCrashReporter.getInstance().reportBizError(throwable, content);
    }
    
    @Override
    public void reportJsException(String erroMsg, String textStatus, String errorThrow) {
        QYCrashReporter.getInstance().reportJsException(erroMsg, textStatus, errorThrow);
    }
    
    @Override
    public void reportJsWarning(String erroMsg, String type, String category, String sourceName, String level) {
        QYCrashReporter.getInstance().reportJsWarning(erroMsg, type, category, sourceName, level);
    }
    
    @Override
    public void setWebViewURL(String url) {
        QYCrashReporter.getInstance().setWebViewURL(url);
    }
}
