/*
 * A lazily created singleton whose getId reads QyContext.getSid() on every call, so it holds no
 * session value itself.
 */
package org.velreren.video.initlogin;

import org.velreren.context.QyContext;

public class SessionID {
    private SessionID() {
    }

    private static volatile SessionID mInstance = null;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SessionID getInstance() {
        if (mInstance == null) {
            mInstance = new SessionID();
        }
        return mInstance;
    }

    public String getId() {
        return QyContext.getSid();
    }
}
