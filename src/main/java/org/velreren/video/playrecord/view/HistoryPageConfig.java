/*
 * Configures a page by overriding DefaultPageConfig: supportBlockPingback returns true, while
 * needsRefresh and shouldPrefetch return false whatever subscriber or index is passed.
 */
package org.velreren.video.playrecord.view;

import org.velreren.card.page.v3.config.DefaultPageConfig;
import org.velreren.card.page.v3.data.CloudRecordSubscriber;

public class HistoryPageConfig extends DefaultPageConfig {
    @Override
    public boolean supportBlockPingback() {
        return true;
    }

    @Override
    public boolean needsRefresh(CloudRecordSubscriber cloudRecordSubscriber) {
        return false;
    }

    @Override
    public boolean shouldPrefetch(CloudRecordSubscriber cloudRecordSubscriber, int i) {
        return false;
    }
}
