package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the plugin center module ("plugincenter") by action code: which plugin
 * (packageName), how to start it, and the values the action needs.
 */
public class PluginCenterExBean extends ModuleBean {
    public Context mContext;
    public String packageName;
    public Intent startIntent;
    public Bundle mBundle = new Bundle();
    public String sValue1;
    public String sValue2;
    public int iVal1;
    public IPluginObserver observer;

    private PluginCenterExBean(int action) {
        mAction = action;
    }

    public static PluginCenterExBean obtain(int action) {
        return new PluginCenterExBean(action);
    }
}
