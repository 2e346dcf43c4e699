/*
 * Declares a kept interface that hands an IPCBean to the host process and returns a map of info
 * for a package name.
 */
package org.velreren.android.plugin.ipc.cable;

import androidx.annotation.Keep;

import java.util.Map;

import org.velreren.android.plugin.ipc.IPCBean;

@Keep
public interface IPluginInfoFetcher
{
	void notifyHostProcess(IPCBean bean);

	Map getInfo(String packageName, String[] in);
}
