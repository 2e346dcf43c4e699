/*
 * Opens the video-transfer plugin either over IPC or through the plugin starter, and asks the
 * plugin center module about the plugin's state. startPlugin always targets the plugin's transfer
 * activity. invokePluginForVideoTransfer passes a jump type under VIDEO_TRANSFER_JUMP_TYPE.
 */
package org.velreren.android.plugin.plugins.videotransfer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class VideoTransferPluginAction extends PluginBaseAction {

	public static final String TAG = "VideoTransferPluginAction";
	
	public static final String VIDEO_TRANSFER_JUMP_TYPE = "VIDEO_TRANSFER_JUMP_TYPE";
	
	/**
	 * One value for the jump-type extra.
	 */
	public static final int JUMP_TYPE_UI = 0;
	
	@Override
	protected String getPkgName() {
		return "org.velreren.videotransfer";
	}
	
	@Override
	public void startPlugin(Context context, Intent intent, IPCBean ibean) {
		// The caller's ibean is not used; a new bean carries the START command, the package and
		// the intent.
		IPCBean ipcBean = new IPCBean();
		if (intent == null) {
			intent = new Intent();
		}
		// setFlags replaces any flags already on the intent, leaving only FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.setComponent(new ComponentName("org.velreren.videotransfer", "org.velreren.videotransfer.activity.TransferVideoActivity"));
		ipcBean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
		ipcBean.pakName = "org.velreren.videotransfer";
		ipcBean.intent = intent;
		IPCPlugNative.getInstance().startPlugin(context, ipcBean);
	}
	
	public static boolean isPluginHasOffline(){
        PluginCenterExBean bean = PluginCenterExBean.obtain(103);
        bean.packageName = "org.velreren.videotransfer";
        // The module's answer is cast to Boolean and unboxed for the return value.
        return (Boolean) ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(bean);
	}
	
	public static void invokePluginForVideoTransfer(Activity activity, int value) {
		Intent intent = new Intent();
		intent.putExtra(VIDEO_TRANSFER_JUMP_TYPE, value);
		intent.putExtra("plugin_id", "org.velreren.videotransfer");
		PluginStarter.invokePlugin(activity, intent);
	}
}
