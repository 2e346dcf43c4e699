package player.skipad;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.velreren.baselib.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.teldetix.video.player.PlayerManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.util4.DataCallback;
import passport.module.PassportModuleHelper;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import app.pingback2.SpeakerPingback;
import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;
import tips.BoxTipsLoader;

public class SkipPreAdBoxController {
    private static String TAG = "SkipPreAdBoxController";

    private Context context;

    private String lastShownDate;

    private int hashCode;

    private DataCallback<String> callback;

    public SkipPreAdBoxController(Context context, int hashCode, DataCallback<String> callback) {
        this.context = context;
        this.hashCode = hashCode;
        this.callback = callback;
    }

    /**
     * isNotShownToday() is evaluated last and sets lastShownDate. Because of short-circuiting,
     * that field is only set when every earlier check passes.
     */
    private boolean shouldShowBox() {
        SpeakerLog.debug(TAG, "PlayerPassportUtils.isVip():" + PlayerPassportUtils.isVip());
        SpeakerLog.debug(TAG, "!CurrentVideoPlayStats.getInstance(mHashCode).hasPreAd:" + !PlayerManager.getInstance(hashCode).hasPreAd());
        SpeakerLog.debug(TAG, "isNotVipVideo:" + isNotVipVideo());
        SpeakerLog.debug(TAG, "isEnough:" + isEnoughPlayed());

        return PlayerPassportUtils.isVip()
                && !PlayerManager.getInstance(hashCode).hasPreAd()
                && isNotVipVideo()
                && isEnoughPlayed()
                && isNotShownToday();
    }

    /**
     * Replaces only the first "%@" with "V" plus the VIP level, e.g. level "3" gives "V3". Returns
     * null when there is no placeholder or no level, and the caller then drops the tip.
     */
    private String buildTip(List<String> list, int index) {
        StringBuilder boxTipsBuilder = new StringBuilder(list.get(index));
        SpeakerLog.debug(TAG, "boxTipsBuilder:" + boxTipsBuilder);
        int index2 = boxTipsBuilder.indexOf("%@");
        String vipLevel = PassportModuleHelper.getVipLevel();
        if (index2 == -1 || TextUtils.isEmpty(vipLevel)) {
            return null;
        }
        boxTipsBuilder.replace(index2, index2 + 2, "V" + vipLevel);
        return boxTipsBuilder.toString();
    }

    private boolean isEnoughPlayed() {
        long startTime = SpeakerPlayerDataCenter.getInstance(hashCode).getStartTime();
        // Threshold is 180 × 1000 = 180000.
        return startTime >= 180 * 1000;
    }

    private boolean isNotShownToday() {
        String shown = SharedPreferencesFactory.get(context, "hasSSVPATT", "", "qiyi_video_sp");
        // "yyyyDDD" is the four-digit year followed by the three-digit day of the year. Any stored
        // value other than today's string counts as not shown.
        lastShownDate = new SimpleDateFormat("yyyyDDD", Locale.getDefault()).format(new Date());
        return StringUtils2.isEmpty(shown) || !shown.equals(lastShownDate);
    }

    private boolean isNotVipVideo() {
        PlayerAlbumInfo albumInfo = SpeakerPlayerDataCenter.getInstance(hashCode).getPlayerInfo().getAlbumInfo();
        // Missing album info counts as failing this check.
        return albumInfo != null && albumInfo.getTPc() == 0;
    }

    public void showBottomBox() {
        SpeakerLog.debug(TAG, "canShowBottomBox:" + shouldShowBox());
        // shouldShowBox() runs a second time here, so every check and its logging runs again.
        if (!shouldShowBox()) {
            return;
        }

        BoxTipsLoader.loadTips(new BoxTipsLoader.Callback<List<String>>() {
            @Override
            public void onCallback(List<String> t) {
                // Returning early keeps nextInt from getting a bound of zero, which would throw.
                if (StringUtils2.isEmptyList(t, 1)) {
                    return;
                }

                SpeakerLog.debug(TAG, "data size:" + t.size());

                Random random = new Random();
                int index = random.nextInt(t.size());

                String boxTips = buildTip(t, index);

                if (!TextUtils.isEmpty(boxTips) && callback != null) {
                    callback.onDataCallback(boxTips);
                }
            }
        });

        // Today is recorded before the asynchronous tips load finishes. The day counts as shown
        // even if no tip reaches the callback.
        SharedPreferencesFactory.set(context, "hasSSVPATT", lastShownDate, "qiyi_video_sp");

        // send pingback
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics()
                .setPage("full_ply")
                .setBlock("ad_tips")
                .addParam("delay", "10"));
    }
}
