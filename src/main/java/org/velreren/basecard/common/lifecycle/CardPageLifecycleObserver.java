package org.velreren.basecard.common.lifecycle;

import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;

/**
 * Follows the lifecycle of a card page.
 */
public interface CardPageLifecycleObserver extends IPageLifeCycleObserver {
}
