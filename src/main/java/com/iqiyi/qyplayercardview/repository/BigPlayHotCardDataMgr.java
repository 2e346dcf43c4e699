/*
 * Adds nothing to AbsPlayerCardDataMgr. The constructor forwards context and hashCode unchanged.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

public class BigPlayHotCardDataMgr extends AbsPlayerCardDataMgr
{
    public BigPlayHotCardDataMgr(Context context , int hashCode)
    {
        super(context, hashCode);
    }
}
