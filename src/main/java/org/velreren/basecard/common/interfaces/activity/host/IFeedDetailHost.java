package org.velreren.basecard.common.interfaces.activity.host;

/**
 * An activity that can show the feed detail over its page and needs to know when it does.
 */
public interface IFeedDetailHost {

    void setFeedDetailShowing(boolean showing);
}
