package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

/**
 * Card manager of the cards that have no manager of their own: the base class's card, ids and
 * current position only.
 */
public class DefaultCardV3DataMgr extends AbstractCardDataMgr {
    public DefaultCardV3DataMgr(Context context, int hashCode) {
        super(context, hashCode);
    }
}
