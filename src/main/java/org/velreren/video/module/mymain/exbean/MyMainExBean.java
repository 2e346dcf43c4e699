package org.velreren.video.module.mymain.exbean;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the "mymain" module by action code, with a context and a Bundle of arguments. */
public class MyMainExBean extends ModuleBean {
    public Context mContext;
    public Bundle mBundle;

    public MyMainExBean(int action) {
        mAction = action;
    }
}
