/*
 * Starts the reader plugin through the IPC layer after normalizing the intent. It forces a target
 * inside the reader package, and it derives the jump extra from a qiyiplug URI when none was
 * given. After the start request, a launch with init_type "8" (logged as coming from the desktop
 * reader icon) notifies the client module once per action instance. Exit passes the reader package
 * to the base class exit.
 */
package org.velreren.android.plugin.plugins.reader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class ReaderPluginAction extends PluginBaseAction
{
    private static final String TAG = "ReaderPluginAction";
    private static final String PKG_NAME = "com.velreren.video.reader";

    @Override
    protected String getPkgName()
    {
        return PKG_NAME;
    }

    /**
     * Cleared after the first init_type "8" notification, so the client module hears about that
     * launch source at most once for this instance.
     */
    private boolean mFlag = true;

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean pf)
    {
        if (intent == null)
        {
            intent = new Intent();
        }

        ComponentName cmp = intent.getComponent();
        // A component from another package is also replaced, so the intent always targets a class
        // in the reader package.
        if (cmp == null || !TextUtils.equals(cmp.getPackageName(), PKG_NAME))
        {
            cmp = new ComponentName("com.velreren.video.reader", "com.velreren.video.reader.service.StartQiyiReaderService");
            intent.setComponent(cmp);
        }

        // An explicit, non-empty jump extra wins, and the URI is consulted only when the extra is
        // missing or empty.
        String action = intent.getStringExtra("plugin_intent_jump_extra");
        if (TextUtils.isEmpty(action))
        {
            Uri uri = intent.getData();
            if (uri != null && "qiyiplug".equals(uri.getScheme()))
            {
                String uriS = uri.toString();
                if (!TextUtils.isEmpty(uriS))
                {
                    String[] array = uriS.split("com.velreren.video.reader\\&", 2);
                    if (array.length == 2)
                    {
                        intent.putExtra("plugin_intent_jump_extra", array[1]);
                    }
                }
            }
        }

        if (pf == null)
        {
            pf = new IPCBean();
        }

        pf.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        pf.pakName = PKG_NAME;
        pf.intent = intent;

        IPCPlugNative.getInstance().startPlugin(context, pf);

        String init_type = intent.getStringExtra("init_type");
        // Checked only after the IPC start is requested. It sends client message 132 with from=8,
        // and only when init_type is exactly "8" and mFlag is still set.
        if (init_type != null && init_type.equals("8") && mFlag)
        {
            PluginDebugLog.runtimeLog(TAG, "从桌面阅读图标调起APP");
            ICommunication cm = ModuleManager.getInstance().getClientModule();

            Bundle mBundle = new Bundle();
            mBundle.putInt("from", 8);
            ClientExBean clientExBean = new ClientExBean(132);
            clientExBean.mBundle = mBundle;
            cm.sendDataToModule(clientExBean);

            mFlag = false;
        }
    }

    @Override
    protected void doExit()
    {
        super.exit(PKG_NAME);
    }
}
