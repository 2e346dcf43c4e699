package org.velreren.video.module.client.exbean;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the client module. An action without module bits gets the client module id.
 */
public class ClientExBean extends ModuleBean {
    private static final int MODULE_CLIENT = 0x2400000;

    public Context mContext;
    public Bundle mBundle = new Bundle();

    public ClientExBean(int action) {
        mAction = checkHasModule(action) ? action : action | MODULE_CLIENT;
    }

    private static boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0;
    }
}
