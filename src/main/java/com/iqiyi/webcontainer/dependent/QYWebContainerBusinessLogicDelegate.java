package com.iqiyi.webcontainer.dependent;

/**
 * A business's logic for the web container, registered by class under the business's name in
 * QYWebContainerBusinessLogicDelegatePool.
 */
public abstract class QYWebContainerBusinessLogicDelegate {
}
