/*
 * Always retargets the intent at the mall plugin's transfer activity, marks the bean as a START
 * message for the mall package, and passes it to the IPC singleton to launch.
 */
package org.velreren.android.plugin.plugins.qiyimall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class QiyiMallPluginAction extends PluginBaseAction {

	@Override
	protected String getPkgName() {
		return "com.iqiyi.imall";
	}

	@Override
	public void startPlugin(Context context, Intent intent, IPCBean pf) {

		// Any component the caller already set is overwritten, so this action can only open the
		// transfer page.
		intent.setComponent(new ComponentName("com.iqiyi.imall",
				"com.iqiyi.imall.activity.TransferPageActivity"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		pf.pakName = "com.iqiyi.imall";
		pf.intent = intent;
		pf.what = IPCPlugNative.IPCDataEnum.START.ordinal();

		IPCPlugNative.getInstance().startPlugin(context, pf);

	}

}
