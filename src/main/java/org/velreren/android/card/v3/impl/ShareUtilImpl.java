package org.velreren.android.card.v3.impl;

import org.velreren.basecard.common.share.ShareUtil;

/**
 * Sharing from the cards through the share module.
 */
public class ShareUtilImpl extends org.velreren.android.card.v3.bizadapter.ShareUtil implements ShareUtil {
}
