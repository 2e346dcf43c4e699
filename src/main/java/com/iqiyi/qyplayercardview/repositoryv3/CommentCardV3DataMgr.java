package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

/**
 * Card manager of the play page's comment card (play_comment). It adds no state of its own to
 * AbstractCardDataMgr.
 */
public class CommentCardV3DataMgr extends AbstractCardDataMgr {
    public CommentCardV3DataMgr(Context context, int hashCode) {
        super(context, hashCode);
    }
}
