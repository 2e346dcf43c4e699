package org.velreren.basecard.common.ad;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * Knows the download state of the app an ad block offers.
 */
public interface DownloadStatusAware {

    int getDownloadStatus();

    void setDownloadStatus(ICardAdapter adapter);
}
