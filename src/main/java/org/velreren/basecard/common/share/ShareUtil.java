package org.velreren.basecard.common.share;

import org.velreren.basecard.common.video.utils.IShareUtil;

/**
 * Sharing from the cards through the app's share module.
 */
public interface ShareUtil extends IShareUtil {
}
