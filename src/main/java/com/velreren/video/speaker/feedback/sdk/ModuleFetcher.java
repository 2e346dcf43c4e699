/*
 * Resolves four module interfaces through ModuleManager.getModule by a fixed registration name and
 * interface type. Each accessor repeats the lookup on every call; what comes back for an
 * unregistered name is up to ModuleManager.
 */
package com.velreren.video.speaker.feedback.sdk;

import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.plugincenter.IPluginCenterApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleFetcher {
	public static IClientApi getClientModule() {
		return ModuleManager.getModule("qiyi_client", IClientApi.class);
	}

	public static IDownloadApi getDownloadModule() {
		return ModuleManager.getModule("download", IDownloadApi.class);
	}

	public static IPluginCenterApi getPluginCenterModule() {
		return ModuleManager.getModule("plugincenter", IPluginCenterApi.class);
	}

	public static IDownloadServiceApi getDownloadServiceModule() {
		return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
	}
}
