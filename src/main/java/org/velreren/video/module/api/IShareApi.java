package org.velreren.video.module.api;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * The share module.
 */
public interface IShareApi {
    void shareWithResult(ShareBean shareBean, Callback<String> callback);
}
