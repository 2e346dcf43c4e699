/*
 * A plugin observer that reacts to nothing and only logs. careAbout returns false for every
 * instance, and each callback writes a runtime log line.
 */
package org.velreren.android.plugin.observer;

import java.util.Map;

import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class EmptyPluginObserver implements IPluginObserver {
	
	private static final String TAG = "EmptyPluginObserver";

	@Override
	public boolean careAbout(OnLineInstance changedInstance) {
		return false;
	}

	@Override
	public void onPluginListChanged(Map<String, CertainPlugin> changedPlugins) {
		PluginDebugLog.runtimeLog(TAG, "onPluginListChanged");
	}

	@Override
	public void onPluginStateChanged(OnLineInstance changedInstance) {
		// The message is built only when debug logging is on, so non-debug runs skip the string
		// work. A null instance gets its own message instead of being dereferenced.
		if (PluginDebugLog.isDebug()) {
			String msg = changedInstance == null ? "changedInstance is null" 
					: "changedInstance plugin: " + changedInstance.packageName
						+ ", state: " + changedInstance.mPluginState.toString();
			PluginDebugLog.runtimeLog(TAG, "onPluginStateChange===>" + "msg:" + msg);
		}
	}

	@Override
	public void onPluginListFetched(boolean fetchStatus, Map<String, CertainPlugin> remotePluginList) {
		// Only the fetch status is logged; the fetched plugin map is ignored.
		PluginDebugLog.runtimeLog(TAG, "onPluginListFetched: " + fetchStatus);
	}

}
