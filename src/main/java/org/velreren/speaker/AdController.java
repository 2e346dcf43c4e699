/*
 * Holds one process-wide ad click URL in static state. updatePreAdFetched stores the URL when a
 * fetched PriveMex carries a PreAD creative. needShow reports whether isShowing is set and a URL
 * is present, and showWebView opens ADActivityNew on that URL.
 */
package org.velreren.speaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.player.CurrentADPlayStats;
import org.velreren.playrecord.ad.ADActivityNew;

public class AdController {
    public static boolean isShowing = false;
    /**
     * Shared by every caller. While it is empty, needShow returns false and showWebView returns
     * without starting anything.
     */
    public static String h5Url = "";
    public static boolean needShow() {
        return isShowing && !StringUtils.isEmpty(h5Url);
    }

    public static void showWebView(Context context) {
        if(StringUtils.isEmpty(h5Url))
            return;

        Intent intent = new Intent();
        intent.setClass(context, ADActivityNew.class);
        // NEW_TASK lets a non-Activity Context, such as an application context, start the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle mBundle = new Bundle();
        mBundle.putInt("WEBVIEW_DISPLAY_CONTENT_NO_SHARE", 1);
        intent.putExtras(mBundle);
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_URL", h5Url);
        context.startActivity(intent);
    }

    public static void updatePreAdFetched(Object objectFetched, int playerId) {
        if (objectFetched == null || !(objectFetched instanceof PriveMex)) {
            return;
        }

        PriveMex ad = (PriveMex) objectFetched;
        CurrentADPlayStats playStats = CurrentADPlayStats.getInstance(playerId);
        // Set for any PriveMex, whatever its creative type.
        playStats.setHidenOtherAds(ad.isNeedHideOtherAds());

        // A creative that is not a PreAD leaves h5Url unchanged, so a URL stored from an earlier
        // ad stays in place.
        if (ad.getCreativeObject() instanceof PreAD) {
            h5Url = ad.getClickThroughUrl();
        }
    }
}
