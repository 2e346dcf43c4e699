package bitrate;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.context.constants.URLConstants;

import java.util.List;

/**
 * Picks the bit rate the system core plays (the one the play data asks for, else the first the
 * video offers) and asks the play-address service for the real address of a video at that rate.
 * The answer is the address itself, or an error JSON that AddressParser reads.
 */
public class BitRateChanger {

    /** The play-address request: tv id, vid and rate of the stream. */
    static final class PlayAddressRequest extends PlayerRequestImpl<String> {
        @Override
        public String buildRequestUrl(Context context, Object... args) {
            return URLConstants.getIFACE2_GETPLAYADDR() + "?tvid=" + args[0] + "&vid=" + args[1] + "&rate=" + args[2];
        }
    }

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
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, new PlayAddressRequest(), callback,
                tvId, vid, rate);
    }

    public void requestPlayAddress(String tvId, String vid, int rate, IPlayerRequestCallBack<String> callback) {
        requestRealAddress(tvId, vid, rate, callback);
    }

    public void requestChangeBitRate(String tvId, String vid, int rate, IPlayerRequestCallBack<String> callback) {
        requestRealAddress(tvId, vid, rate, callback);
    }
}
