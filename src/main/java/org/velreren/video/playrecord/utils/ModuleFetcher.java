/*
 * Looks up the module registered as "download" from ModuleManager, typed as IDownloadApi.
 */
package org.velreren.video.playrecord.utils;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleFetcher {
	public static IDownloadApi getDownloadModule() {
		return ModuleManager.getModule("download", IDownloadApi.class);
	}
}
