/*
 * Page-show collection for AbstractBaseV3Page pages, which inherits page selection and policy and
 * resets after event code 1002.
 */
package org.velreren.android.analytics.card.v3.collectors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.video.speaker.home.card.AbstractBaseV3Page;

import org.velreren.basecard.v3.data.Page;

public class PageShowCollector extends AbstractV3PageShowCollector<AbstractBaseV3Page> {

    public PageShowCollector(AbstractBaseV3Page uiPage) {
        super(uiPage);
    }

    @NonNull
    @Override
    protected String getTagKey(Page data) {
        // Every page shares one tag key, so they are all tracked as a single entry.
        return "default";
    }

    @Nullable
    @Override
    public int[] getResetAfterEvents() {
        return new int[] { 1002 };
    }

}
