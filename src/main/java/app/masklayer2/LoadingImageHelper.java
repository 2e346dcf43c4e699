/*
 * Chooses the loading placeholder for a player image view. On devices the grading config marks as
 * low-device it shows a fixed solid color and no image. Otherwise it loads the stored URL for the
 * current orientation, and falls back to a bundled drawable when that URL is empty.
 */
package app.masklayer2;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;

import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import app.datetime.ColorUtils2;
import app.core.GradingCenter;
import res.DrawableRes;

public class LoadingImageHelper {
    private static final String LOW_DEVICE = "low-device";

    public static void setLoadingImage(final Context mContext, final PlayerDraweViewNew draweView) {
        // A null context counts as portrait, but the preference lookups below still receive it.
        boolean isLandscape = mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String halfScreenUrl = SharedPrefUtil.getStringFromSp(mContext, "HALF_SCREEN_LOADING_IMG_URL", "", "qy_media_player_sp");
        String fullScreenUrl = SharedPrefUtil.getStringFromSp(mContext, "FULL_SCREEN_LOADING_IMG_URL", "", "qy_media_player_sp");
        // The low-device check runs after both URLs are read and overrides them. Clearing the
        // drawable keeps an earlier image from covering the color.
        if (GradingCenter.getDefaultConfig().valueBool(LOW_DEVICE)) {
            draweView.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
            draweView.setImageDrawable(null);
            return;
        }
        if (isLandscape) {
            if (!TextUtils.isEmpty(fullScreenUrl)) {
                draweView.setImageURI(fullScreenUrl);
            } else {
                draweView.setBackgroundResource(DrawableRes.loading_background);
            }
        } else if (!TextUtils.isEmpty(halfScreenUrl)) {
            draweView.setImageURI(halfScreenUrl);
        } else {
            draweView.setBackgroundResource(DrawableRes.loading_background);
        }
    }
}
