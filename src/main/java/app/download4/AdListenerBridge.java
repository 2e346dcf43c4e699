package app.download4;

import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Base of the download service module: callers reach it through IDownloadServiceApi, which the
 * subclass implements.
 */
public abstract class AdListenerBridge extends BaseCommunication<ModuleBean> implements IDownloadServiceApi {
}
