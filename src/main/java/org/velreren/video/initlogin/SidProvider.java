/*
 * A lazily created singleton whose getSid asks QyContext for the sid of the application context on
 * every call, caching nothing.
 */
package org.velreren.video.initlogin;

import org.velreren.context.QyContext;

public class SidProvider {

    private static volatile SidProvider instance;

    private SidProvider() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SidProvider getInstance() {
        if (instance == null) {
            instance = new SidProvider();
        }
        return instance;
    }

    public String getSid() {
        return QyContext.getSid(QyContext.getAppContext());
    }
}
