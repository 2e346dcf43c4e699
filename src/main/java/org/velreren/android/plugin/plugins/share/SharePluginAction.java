/*
 * Starts the share plugin through IPC, defaulting the target to its transfer activity. It also
 * overrides the proxy entry so that the bean's extras are merged into its intent and the plugin is
 * launched directly by the plugin manager.
 */
package org.velreren.android.plugin.plugins.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.pluginlibrary.runtime.PluginManager;

public class SharePluginAction extends PluginBaseAction {

	/**
	 * 将bean中的bundle并入intent后直接启动插件
	 */
	@Override
	public void enterPluginProxy(Context context, ServiceConnection conn,
		IPCBean iPCBean, String pkgName) {
		// iPCBean.intent and iPCBean.extras must be non-null. The bundle's extras overwrite
		// same-named intent extras. The plugin is then launched directly, so conn is not used.
		Intent intent = iPCBean.intent;
		intent.putExtras(iPCBean.extras);
		PluginManager.launchPlugin(context, intent, pkgName);
	}
	
	@Override
	protected String getPkgName() {
		return "com.iqiyi.share";
	}

	/**
	 * Intent and pf are dereferenced without null checks, so both must be supplied.
	 */
	@Override
	public void startPlugin(Context context, Intent intent, IPCBean pf) {

		// A caller's component is kept; only a missing one falls back to the transfer activity.
		if (intent.getComponent() == null) {
			ComponentName cmp = new ComponentName("com.iqiyi.share",
					"com.iqiyi.share.ShareTransferActivity");
			intent.setComponent(cmp);
		}
		DebugLog.d("SharePluginAction: ", "startPlugin");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		pf.pakName = "com.iqiyi.share";
		pf.intent = intent;
		pf.what = IPCPlugNative.IPCDataEnum.START.ordinal();

		IPCPlugNative.getInstance().startPlugin(context, pf);

	}
}
