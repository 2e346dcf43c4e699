/*
 * Reports the current video's playback state to the ZentaFen SDK. requestPlayingInfo queues
 * reportPlayingInfo to run after 1000 ms. That call acts only when the top activity is a
 * BasePlayerActivity. It builds player info for that activity's video, converts it to a
 * ZentaFenPlayerInfo and sets its launch type from the player's statistics map. It then hands the
 * result to the SDK proxy's onPlaying.
 */
package zentafen.player;

import android.app.Activity;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy;
import com.baidu.duershow.zentafen.model.ZentaFenPlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.video.pad.service.QYPlayerInfo;

import player.PlayerInfoProvider;

import java.util.HashMap;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.util.ActivityUtils;

import player.module.TimerUtil2;

import kotlin.text.StringsKt;

public final class VoiceZentaFenUtil {
    private VoiceZentaFenUtil() {
    }

    public static final VoiceZentaFenUtil INSTANCE = new VoiceZentaFenUtil();

    public final void requestPlayingInfo() {
        //延迟1秒上报视频播放信息给 DUER
        JobManagerUtils.postPriority(() -> reportPlayingInfo(), 1000, "getZentafenPlayerInfo");
    }

    private final static void reportPlayingInfo() {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity != null && topActivity instanceof BasePlayerActivity) {
            BasePlayerActivity activity = (BasePlayerActivity) topActivity;
            // Player info is built for the activity's video hash code, and a null result converts
            // to null.
            ZentaFenPlayerInfo zentaFenPlayerInfo = toZentaFenPlayerInfo(PlayerInfoProvider.buildPlayerInfo(QyContext.getAppContext(), activity.getVideoHashCode()));
            VoiceZentaFenUtil.INSTANCE.fillLaunchType(zentaFenPlayerInfo);
            TimerUtil2.INSTANCE.logLap("send du playing");
            // The converted info is captured by the lambda and passed on once the SDK supplies its
            // service proxy.
            ZentaFenSdk.getInstance(QyContext.getAppContext()).execute(proxy -> dispatchPlaying(zentaFenPlayerInfo, proxy));

        }
    }

    private final static void dispatchPlaying(ZentaFenPlayerInfo zentaFenPlayerInfo, ZentaFenServiceProxy proxy) {
        proxy.onPlaying(zentaFenPlayerInfo);
    }

    public final static ZentaFenPlayerInfo toZentaFenPlayerInfo(QYPlayerInfo playerInfo) {
        // Copies nine fields one by one and returns null for null input.
        if (playerInfo != null) {
            ZentaFenPlayerInfo zentaFenPlayerInfo = new ZentaFenPlayerInfo();
            zentaFenPlayerInfo.albumId = playerInfo.a;
            zentaFenPlayerInfo.videoId = playerInfo.b;
            zentaFenPlayerInfo.casts = playerInfo.o;
            zentaFenPlayerInfo.currentEpisode = playerInfo.t;
            zentaFenPlayerInfo.currentPosition = playerInfo.f;
            zentaFenPlayerInfo.directors = playerInfo.n;
            zentaFenPlayerInfo.duration = playerInfo.g;
            zentaFenPlayerInfo.status = playerInfo.e;
            zentaFenPlayerInfo.videoName = playerInfo.c;
            return zentaFenPlayerInfo;
        }
        return null;
    }

    public final void fillLaunchType(ZentaFenPlayerInfo zentaFenPlayerInfo) {
        // The launch type comes from the s2, s3 and s4 values of the current PlayerInfo's VV2
        // statistics map. Nothing is set when the player info, its statistics or the target object
        // is null.
        PlayerInfo playerInfo = PlayerInfoProvider.getPlayerInfo();
        if (playerInfo != null && playerInfo.getStatistics() != null) {
            HashMap<String, String> statisticsMap = playerInfo.getStatistics().getVV2Map();
            if (zentaFenPlayerInfo != null) {
                String s2 = statisticsMap.get("s2");
                String s3 = statisticsMap.get("s3");
                String s4 = statisticsMap.get("s4");
                String launchType = resolveLaunchType(s2, s3, s4);
                zentaFenPlayerInfo.launchType = launchType;
            }
        }
    }


    /**
     * Comparisons are case-sensitive and accept nulls. For example, s2 outside_ply with s3
     * voicecommand_play gives out_voice. s2 outside_ply with any other s3 falls through and, since
     * s2 is not full_ply, gives other. s2 full_ply with s4 auto_next_ep gives auto_next.
     */
    public final String resolveLaunchType(String s2, String s3, String s4) {
        if (StringsKt.equals(s2, "outside_ply", false)) {
            if (StringsKt.equals(s3, "voicecommand_play", false)) {
                return "out_voice";
            } else if (StringsKt.equals(s3, "clickcommand_play", false)) {
                return "out_click";
            }
        }
        if (StringsKt.equals(s2, "full_ply", false) && StringsKt.equals(s4, "auto_next_ep", false)) {
            return "auto_next";
        }
        return "other";
    }
    private static final String TAG = "VoiceZentaFenUtil";
}
