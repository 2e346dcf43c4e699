package org.velreren.basecard.common.page.lifecycle.observer;

import org.velreren.basecard.common.lifecycle.CardPageLifecycleObserver;

/**
 * Follows the lifecycle of a card page.
 */
public interface PageLifecycleObserver extends CardPageLifecycleObserver {
}
