/*
 * Rewrites outgoing activity intents so that a target whose component is not yet loaded is sent to
 * an installer activity instead of being launched directly. makeIntent resolves the target
 * activity, asks ComponentManager which process that class is declared for, and then asks either
 * the local ComponentManager or that process's IPC service whether the component is loaded. When
 * it is not, the intent is wrapped in an installer intent. The process maps are public static
 * state shared by every caller. startActivity and startActivityForResult run makeIntent and then
 * launch.
 */
package com.iqiyi.dynamic.component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import androidx.collection.ArrayMap;

import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;
import com.iqiyi.dynamic.component.installer.ComponentInstallActivity;
import com.iqiyi.dynamic.component.service.IPCNative;

import java.util.Map;

/**
 * 代理 orpheus 的执行 intent
 */
public class Orpheus {
    /**
     * Extra put on every intent that makeIntent returns, so a second pass returns the intent
     * unchanged instead of wrapping it again.
     */
    private static final String KEY_INTENT_PROCESSED = "_intent_processed_orpheus";
    /**
     * Process name to installer activity class; createInstallerIntent uses
     * ComponentInstallActivity when the process has no entry.
     */
    public static Map<String, String> sProcessInstallerMap = new ArrayMap<>();
    public static Map<String, String> sProcessIpcMap = new ArrayMap<>();

    private static Intent createInstallerIntent(Context context, Intent intent, String process) {
        String installClassName = sProcessInstallerMap.get(process);
        Intent installerIntent = new Intent();
        installerIntent.setClassName(context, installClassName != null ? installClassName : ComponentInstallActivity.class.getName());
        // The original intent rides along as the "_intent" extra so the installer receives the
        // real target.
        installerIntent.putExtra("_intent", intent);
        return installerIntent;
    }

    private static boolean isComponentLoaded(Context context, Intent intent, String process) {
        // With no process name the local ComponentManager answers; otherwise the question goes
        // over IPC to the named process.
        if (process == null) {
            return ComponentManager.get().findLoadedComponentByIntent(intent) != null;
        }
        try {
            return IPCNative.get(process).isComponentLoaded(intent);
        } catch (RemoteException e) {
            // On a RemoteException the service for that process is bound again and the component
            // counts as not loaded, so the launch goes through the installer.
            e.printStackTrace();
            // 远程调用失败，重新绑定该进程的服务
            IPCNative.get(process).bind(context);
            return false;
        }
    }

    public static Intent makeIntent(Context context, Intent intent) {
        if (intent.getBooleanExtra(KEY_INTENT_PROCESSED, false)) {
            // 已经处理过了
            return intent;
        }
        try {
            String process = resolveProcess(context, intent);
            // 组件未加载时交给 Installer 处理
            if (!isComponentLoaded(context, intent, process)) {
                Intent installerIntent = createInstallerIntent(context, intent, process);
                // The wrapper is what actually gets launched, so it takes over the caller's launch
                // flags.
                installerIntent.setFlags(intent.getFlags());
                intent = installerIntent;
            }
            // The marker goes on whichever intent is returned, whether that is the wrapper or the
            // original.
            intent.putExtra(KEY_INTENT_PROCESSED, true);
            return intent;
        } catch (ComponentNotFoundException e) {
            // Resolution failed, so the intent is returned untouched and without the marker, and a
            // later makeIntent call will try again.
            e.printStackTrace();
            return intent;
        }
    }

    /**
     * @return 组件所在进程，无法解析到 Activity 时返回 null
     */
    private static String resolveProcess(Context context, Intent intent) throws ComponentNotFoundException {
        // Null when no activity matches; process then stays null.
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        String process = null;
        if (component != null) {
            String clsName = component.getClassName();
            RemoteComponent comp = ComponentManager.get().findRemoteComponentByClassName(clsName);
            process = comp.getProcess(clsName);
        }
        return process;
    }

    public static void startActivity(Context context, Intent intent) {
        intent = makeIntent(context, intent);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        intent = makeIntent(activity, intent);
        activity.startActivityForResult(intent, requestCode);
    }
}
