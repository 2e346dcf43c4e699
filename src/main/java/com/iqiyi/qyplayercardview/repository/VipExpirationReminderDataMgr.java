/*
 * Gives the VIP expiration reminder card its own data manager type, with all behaviour taken from
 * AbsPlayerCardDataMgr.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

/**
 * 该卡片是会员到期提醒
 */
public class VipExpirationReminderDataMgr extends AbsPlayerCardDataMgr{

    public VipExpirationReminderDataMgr(Context mContext, int hash) {
        super(mContext, hash);
    }
}
