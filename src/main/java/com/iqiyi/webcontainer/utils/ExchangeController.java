/*
 * Lazily created, process-wide singleton that forwards player events to a PlayerLogicControl
 * installed through setPlayerLogicControl. Until one is installed, doEvent returns null and
 * getString returns an empty string.
 */
package com.iqiyi.webcontainer.utils;

import android.os.Handler;

public class ExchangeController {
    private static ExchangeController _instance;
    private PlayerLogicControl mPlayerLogicControl;

    private ExchangeController() {
    }

    public static synchronized ExchangeController getInstance() {
        if (_instance == null) {
            _instance = new ExchangeController();
        }
        return _instance;
    }

    public Object doEvent(int type, Handler mhandler, Object... object) {
        if (mPlayerLogicControl != null) {
            return mPlayerLogicControl.doEvent(type, mhandler, object);
        }
        return null;
    }

    public String getString(int type, Object... object) {
        if (mPlayerLogicControl != null) {
            return mPlayerLogicControl.getString(type, object);
        }
        return "";
    }

    /**
     * Passing null removes the current target, which brings back those fallback results.
     */
    public void setPlayerLogicControl(PlayerLogicControl playerLogicControl) {
        mPlayerLogicControl = playerLogicControl;
    }

}
