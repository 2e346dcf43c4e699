/*
 * Helpers for building player request values: clamping a seek time, choosing the fc value for a
 * player, appending an encoded device session id to an http play address, and checking a signed
 * link against an MD5 of its sorted query. Every method is static and keeps no state of its own;
 * getFc and playAddrAddSid read per-player repositories and the app context.
 */
package org.teldetix.video.utils;

import android.text.TextUtils;

import com.velreren.baselib.security.Base64;
import com.velreren.baselib.security.MD5Algorithm;
import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.data.repository.VideoPlayerExtraInfo;
import org.teldetix.video.data.repository.VideoPlayerExtraInfoRepository;
import org.velreren.android.coreplayer.utils.PlayDlanUtils;
import org.velreren.context.QyContext;

public class PlayerHelpUtils {
    /**
     * Appended last to the string that veriflyBaiDuLink hashes.
     */
    public static final String BAIDU_BROWERS_AND_SEARCHBOX_KEY = "YOUR_BAIDU_LINK_KEY";

    private PlayerHelpUtils() { //hide the default constructor
    }

    /**
     * 返回SeekTo 实际值，负数或0时返回0
     *
     * @param time 时间
     * @return 返回SeekTo 实际值
     */
    public static int calculateSeekTime(long time) {
        return time > 0 ? (int) time : 0;
    }

    /**
     * Later checks override earlier ones. The passed fc is replaced by the extra info's fc for
     * fromType 19, then by a fixed value when the current video has pc above 0 and ctype 3, and
     * last by another fixed value when PlayDlanUtils.isDlanModel is true, so that last case wins
     * over both.
     */
    public static String getFc(String fc, int mPlayerId) {
        VideoPlayerExtraInfo mVideoPlayerExtraInfo = VideoPlayerExtraInfoRepository.getInstance(mPlayerId).getVideoPlayerExtraInfo();
        if (mVideoPlayerExtraInfo != null &&
                mVideoPlayerExtraInfo.getPlayerStatistics() != null &&
                mVideoPlayerExtraInfo.getPlayerStatistics().fromType == 19) {
            fc = mVideoPlayerExtraInfo.getFc();
        }
        if (PlayerDataCenter.getInstance(mPlayerId).getCurrentPlayVideoAObj() != null) {
            if (PlayerDataCenter.getInstance(mPlayerId).getCurrentPlayVideoAObj().getPc() > 0) {
                if (PlayerDataCenter.getInstance(mPlayerId).getCurrentPlayVideoAObj().getCtype() == 3) {
                    fc = "96c6357a9733c5e6";
                }
            }
        }
        if (PlayDlanUtils.isDlanModel(mPlayerId)) {
            fc = "b25d695dd8b39f65";
        }
        return fc;
    }

    public static String playAddrAddSid(String pm) {
        if (!StringUtils.isEmpty(pm) && pm.toLowerCase().startsWith("http")) {
            if (pm.indexOf("msessionid") > -1) {
                return pm;
            } else {
                if (pm.indexOf("?") > -1) {
                    pm += "&";
                } else {
                    pm += "?";
                }
                String imei = QyContext.getIMEI(QyContext.sAppContext);
                if (!StringUtils.isEmpty(imei)) {
                    // Newlines the encoder may insert are removed so the value stays on one URL
                    // line.
                    pm += "msessionid=" + Base64.encodeToString(imei.getBytes(), 0).replace("\n", "").trim();
                }
            }
        }
        return pm;
    }

    /**
     * 校验百度链接的正确性
     */
    public static boolean veriflyBaiDuLink(String linkUrl) {
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.contains("?") && linkUrl.contains("token=")) {

            String paramsValue = linkUrl.substring(linkUrl.indexOf('?') + 1);
            List<String> params = Arrays.asList(paramsValue.split("&"));
            Collections.sort(params);
            StringBuilder sb = new StringBuilder(32);
            String token = null;

            for (String param : params) {
                //token进行单独处理
                if (param.startsWith("token=")) {
                    token = param.substring(param.indexOf('=') + 1);
                    continue;
                }
                sb.append(param).append('&');
            }
            sb.append(BAIDU_BROWERS_AND_SEARCHBOX_KEY);
            return MD5Algorithm.md5(sb.toString()).toLowerCase(Locale.CHINA).equals(token);
        }
        return false;
    }


}
