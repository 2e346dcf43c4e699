package com.iqiyi.webview.webcore.deletate;

/** Holds the app's {@link QYWebCoreDelegate} for the web core. */
public final class QYWebCoreDelegateUtil {

    private static final QYWebCoreDelegateUtil INSTANCE = new QYWebCoreDelegateUtil();

    private volatile QYWebCoreDelegate delegate;

    private QYWebCoreDelegateUtil() {
    }

    public static QYWebCoreDelegateUtil getInstance() {
        return INSTANCE;
    }

    public void setQYWebCoreDelegate(QYWebCoreDelegate delegate) {
        this.delegate = delegate;
    }

    /** The app's delegate, or the default answers until the app has set one. */
    public QYWebCoreDelegate getQYWebCoreDelegate() {
        QYWebCoreDelegate current = delegate;
        if (current == null) {
            current = new QYWebCoreDelegate();
            delegate = current;
        }
        return current;
    }
}
