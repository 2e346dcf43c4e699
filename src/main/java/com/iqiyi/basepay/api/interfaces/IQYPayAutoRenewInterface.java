package com.iqiyi.basepay.api.interfaces;

import android.content.Context;

/**
 * What the host gives the auto-renew pages: its common url parameters, the user's VIP level and
 * playback.
 */
public interface IQYPayAutoRenewInterface {

    StringBuffer appendCommonParams(Context context, StringBuffer urlParams);

    String getVipLevel();

    void toPlay(Context context, String tvid, String albumId);
}
