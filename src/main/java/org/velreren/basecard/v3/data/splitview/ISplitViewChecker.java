package org.velreren.basecard.v3.data.splitview;

/**
 * Tells the data layer whether the screen is in split-view mode, and the class-name suffix that
 * split-view styles carry.
 */
public interface ISplitViewChecker {

    boolean isSupportSplitView();

    String getSplitViewSuffix();
}
