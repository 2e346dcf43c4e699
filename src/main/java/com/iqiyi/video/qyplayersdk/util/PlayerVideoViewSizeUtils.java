/*
 * Computes player view sizes from screen dimensions cached in CommonStatus and picks a loading
 * background for the player image view. getVideoViewSize first makes sure the cache is filled
 * through initSomeWholeStatusData. In full screen it scales the landscape size by a rate code;
 * otherwise it derives a 16:9 size from the portrait width.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.R;
import com.velreren.baselib.utils.ui.ScreenTool;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 处理视频尺寸变化的类
 *
 */
public class PlayerVideoViewSizeUtils
{
    /**
     * With a 1920x1080 landscape cache, rate 101 gives 1440x810 (three quarters), rate 100 gives
     * 960x540 (half), and any other rate gives the full 1920x1080. Integer division truncates odd
     * results.
     */
    public static Pair<Integer, Integer> getVideoViewSize(int curRate, boolean isFullScreen)
    {
        Context qiyiPlayerCoreContext = PlayerGlobalStatus.playerGlobalContext;
        initSomeWholeStatusData(qiyiPlayerCoreContext);
        Pair<Integer, Integer> pair;
        if (isFullScreen)
        {
            switch (curRate)
            {
                case 101:
                    pair = new Pair<Integer, Integer>(CommonStatus.getInstance().getLandWidth() * 3 / 4, CommonStatus.getInstance().getLandHeight() * 3 / 4);
                    break;
                case 100:
                    pair = new Pair<Integer, Integer>(CommonStatus.getInstance().getLandWidth()/2, CommonStatus.getInstance().getLandHeight()/2);
                    break;
                default:
                    pair = new Pair<Integer, Integer>(CommonStatus.getInstance().getLandWidth(), CommonStatus.getInstance().getLandHeight());
                    break;
            }
        } else
        {
            // The height is rounded from width * 9 / 16: a portrait width of 1080 gives 607.5,
            // which rounds to 608. The cached portrait height is not used.
            pair = new Pair<Integer, Integer>(CommonStatus.getInstance().getPortWidth(), Math.round(CommonStatus.getInstance().getPortWidth() * 9f / 16));
        }

        return pair;
    }

    /**
     * 初始化默认的缓冲背景
     *
     * @param context
     */
    public static void initDefaultHightQualityBackgroundImage(Context context, PlayerDraweView playerDraweView)
    {
        // A null context counts as portrait, so the half-screen URL is tried.
        boolean isLandScape = context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        String halfScreenUrl = SharedPreferencesFactory.get(context, "HALF_SCREEN_LOADING_IMG_URL", "");
        String fullScreenUrl = SharedPreferencesFactory.get(context, "FULL_SCREEN_LOADING_IMG_URL", "");

        if(isLandScape) {
            if(!TextUtils.isEmpty(fullScreenUrl)) {
                playerDraweView.setImageURI(fullScreenUrl);
                return;
            }
        }else{
            if(!TextUtils.isEmpty(halfScreenUrl)){
                playerDraweView.setImageURI(halfScreenUrl);
                return;
            }
        }

        // Used when the URL for the current orientation is empty; the portrait drawable is set in
        // both orientations.
        playerDraweView.setBackgroundResource(R.drawable.player_loading_back_bg_portrait);
    }

    public static void initSomeWholeStatusData(Context qiyiPlayerCoreContext)
    {

        // The cache is reinitialized when any of the four dimensions is still zero. On devices
        // where isHuaWeiTVModel is true it is reinitialized on every call.
        if ( CommonStatus.getInstance().getPortWidth() == 0
                || CommonStatus.getInstance().getPortHeight() == 0
                || CommonStatus.getInstance().getLandWidth() == 0
                || CommonStatus.getInstance().getLandHeight() == 0 || ScreenTool.isHuaWeiTVModel(qiyiPlayerCoreContext)
                )
        {
            CommonStatus.getInstance().initScreenSize(qiyiPlayerCoreContext);
        }
    }
}
