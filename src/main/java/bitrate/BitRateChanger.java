// Stand-in for the play-address service of the system (non-native) core: no such service here, so every address request fails; the rate choice is real.
package bitrate;

import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

import java.util.List;

/**
 * Picks the bit rate the system core plays (the one the play data asks for, else the first the
 * video offers) and asks for the real address of a video at that rate.
 */
public class BitRateChanger {

    public PlayerRate selectRate(PlayerVideoInfo videoInfo, PlayData playData) {
        List<PlayerRate> rates = videoInfo != null ? videoInfo.getMp4Res() : null;
        if (rates == null || rates.isEmpty()) {
            return new PlayerRate(playData != null ? playData.getBitRate() : 0);
        }
        if (playData != null) {
            for (PlayerRate rate : rates) {
                if (rate != null && rate.getRate() == playData.getBitRate()) {
                    return rate;
                }
            }
        }
        return rates.get(0);
    }

    public PlayerRate getPlayerRate(PlayerVideoInfo videoInfo, PlayData playData) {
        return selectRate(videoInfo, playData);
    }

    public void requestRealAddress(String tvId, String vid, int rate, IPlayerRequestCallBack<String> callback) {
        if (callback != null) {
            callback.onFail(0, "no play address service");
        }
    }

    public void requestPlayAddress(String tvId, String vid, int rate, IPlayerRequestCallBack<String> callback) {
        requestRealAddress(tvId, vid, rate, callback);
    }

    public void requestChangeBitRate(String tvId, String vid, int rate, IPlayerRequestCallBack<String> callback) {
        requestRealAddress(tvId, vid, rate, callback);
    }
}
