package org.velreren.basecard.common.interfaces.service;

import org.velreren.basecard.common.video.utils.IFlowUIUtil;

/**
 * The mobile data plan state and texts the cards show.
 */
public interface FlowUI extends IFlowUIUtil {
}
