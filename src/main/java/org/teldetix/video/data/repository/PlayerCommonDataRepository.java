/*
 * Builds display values for the current video from the player data registered under a hashcode: a
 * title, data-size text for a given rate, and VIP checks. Instances are cached per hashcode in a
 * static map. Every method, though, reads through the static currentHashCode, which holds the
 * hashcode passed to the latest getInstance call (or 0 after onDestroy). That need not be the
 * hashcode the instance was created for. Title and size methods take the video, album and extra
 * info from PlayerDataCenter's PlayerInfo, and the VIP type comes from the detail card's block.
 */
package org.teldetix.video.data.repository;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.repositoryv3.DetailCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Helper;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentPageV3DataMgr;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.utils.DownloadableHelper;
import org.teldetix.video.utils.PlayerVideoRateDataSizeUtil;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.video.module.download.exbean.DownloadObject;

public class PlayerCommonDataRepository {

    /**
     * One instance per hashcode; an entry stays in the map until that instance's onDestroy.
     */
    private static final Map<Integer, PlayerCommonDataRepository> EXTRA_MAP = new HashMap<Integer, PlayerCommonDataRepository>();
    private static int currentHashCode = 0;

    private PlayerCommonDataRepository() {

    }

    /**
     * Sets the shared currentHashCode as a side effect, which redirects every cached instance to
     * this hashcode's data.
     */
    public static synchronized PlayerCommonDataRepository getInstance(int hashcode) {
        currentHashCode = hashcode;
        if (EXTRA_MAP.get(currentHashCode) == null) {
            EXTRA_MAP.put(currentHashCode, new PlayerCommonDataRepository());
        }
        return EXTRA_MAP.get(currentHashCode);
    }

    public String getCurrentPlayVideoTitle() {
        String title = "";
        PlayerDownloadDataRepository repository = PlayerDownloadDataRepository.getInstance(currentHashCode);
        DownloadObject nullDownloadObject = repository.getNullDownloadObject();
        PlayerVideoInfo tObj = getCurrentPlayVideoTObj();
        PlayerAlbumInfo aObj = getCurrentPlayVideoAObj();
        PlayerExtraInfo playerExtraInfo = getCurrentPlayVideoExtraObj();

        // A download object from PlayerDownloadDataRepository takes priority over the album and
        // video info.
        if (nullDownloadObject != null) {
            title = getDownloadVideoTitle(nullDownloadObject);
        } else if (aObj != null && tObj != null) {
            // An empty video title returns "" at once, which skips the extra-info fallback below.
            if (TextUtils.isEmpty(tObj.getTitle())) {
                return "";
            }
            // The channel id picks the format. Id 6 shows the video title, or the source text plus
            // the short title when isBlk. Ids 2, 4 and 15 show the album title plus episode and
            // subtitle, or the same isBlk form. Any other id shows the video title.
            switch (aObj.getCid()) {
                case 6: {
                    if (aObj.isBlk()) {
                        title = aObj.getSourceText();
                        if (!TextUtils.isEmpty(aObj.getShortTitle())) {
                            title += " " + aObj.getShortTitle();
                        }
                    } else {
                        title = tObj.getTitle();
                    }
                    break;
                }
                case 4:
                case 2:
                case 15: {
                    if (!aObj.isBlk()) {
                        title = aObj.getTitle();
                        if (tObj.getOrder() > 0) {
                            // For order 3 this appends " 第3集"; an order of 0 or less adds no
                            // episode text.
                            title += " " + String.format("第%d集", tObj.getOrder());
                        }

                        if (!TextUtils.isEmpty(tObj.getSubtitle())) {
                            title += " " + tObj.getSubtitle();
                        }
                    } else {

                        title = aObj.getSourceText();
                        if (!TextUtils.isEmpty(aObj.getShortTitle())) {
                            title += " " + aObj.getShortTitle();
                        }

                    }
                    break;
                }
                default: {
                    title = tObj.getTitle();
                    break;
                }
            }
        }

        // Fallback when nothing above produced a title: the extra info's video name, else the file
        // name taken from the play address.
        if (TextUtils.isEmpty(title) && playerExtraInfo != null) {
            title = playerExtraInfo.getVideoName();
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(playerExtraInfo.getPlayAddress())) {
                title = playerExtraInfo.getPlayAddress();
                int idx1 = title.lastIndexOf('/');
                int idx2 = title.lastIndexOf('.');
                // For "/a/b/clip.mp4", idx1 is 4 and idx2 is 9, giving "clip". With no '.' after
                // the last '/', no '/' at all, or the last '/' at index 0, the whole address is
                // kept.
                if (idx2 > idx1 && idx1 > 0) {
                    title = title.substring(idx1 + 1, idx2);
                }
            }
        }

        return title;
    }

    /**
     * Returns size text for dataRate from the current video's size list. It tries an exact match
     * first, then the nearest listed rate found by walking the two rate orders below, and
     * otherwise returns "". Any exception is printed and "" is returned.
     */
    public String getDataSize(int dataRate) {
        String size = "";
        try {
            PlayerVideoInfo currentPlayVideoTObj = getCurrentPlayVideoTObj();
            List<PlayerDataSizeInfo> playSizeList = null;
            if (currentPlayVideoTObj != null) {
                playSizeList = currentPlayVideoTObj.getPlayerDataSizeInfos();
                if (playSizeList != null && !playSizeList.isEmpty()) {
                    for (PlayerDataSizeInfo sizeInfo : playSizeList) {
                        // Matches the rate as a decimal string against mDataType; the text is
                        // built from the sum of the normal and Dolby lengths.
                        if (sizeInfo.mDataType.equals("" + dataRate)) {
                            size = PlayerVideoRateDataSizeUtil.buildSizeText(sizeInfo.mLen + sizeInfo.mDolbyLen);
                            return size;
                        }
                    }

                    // DOWN_ARR_RATE is searched first, from dataRate's position toward its end.
                    // UP_ARR_RATE is searched the same way only if that finds nothing. A rate in
                    // neither array gets no fallback.
                    final int[] DOWN_ARR_RATE = {2048, 512, 16, 522, 532, 542, 8, 4, 128};
                    final int[] UP_ARR_RATE = {128, 4, 8, 16, 512, 522, 532, 542, 2048};
                    PlayerDataSizeInfo downSizeInfo = null;
                    PlayerDataSizeInfo upSizeInfo = null;
                    int bitRate = -1;
                    for (int i = 0; i < DOWN_ARR_RATE.length; i++) {
                        if (dataRate == DOWN_ARR_RATE[i]) {
                            bitRate = i;
                            break;
                        }
                    }

                    // right extend.
                    if (bitRate >= 0) {
                        for (int i = 0; i < DOWN_ARR_RATE.length; i++) {
                            if (i > bitRate) {
                                upSizeInfo = getPlayerDataSizeInfo(DOWN_ARR_RATE[i], playSizeList);
                                if (upSizeInfo != null) {
                                    break;
                                }
                            }
                        }
                    }

                    // left extend.
                    if (upSizeInfo == null) {
                        for (int i = 0; i < UP_ARR_RATE.length; i++) {
                            if (dataRate == UP_ARR_RATE[i]) {
                                bitRate = i;
                                break;
                            }
                            // Reset on each miss, so bitRate is -1 after the loop unless dataRate
                            // appears in UP_ARR_RATE.
                            bitRate = -1;
                        }
                        if (bitRate >= 0) {
                            for (int i = 0; i < UP_ARR_RATE.length; i++) {
                                if (i > bitRate) {
                                    downSizeInfo = getPlayerDataSizeInfo(UP_ARR_RATE[i], playSizeList);
                                    if (downSizeInfo != null) {
                                        break;
                                    }
                                }
                            }
                        }
                    }


                    if (upSizeInfo != null) {
                        size = PlayerVideoRateDataSizeUtil.buildSizeText(upSizeInfo.mLen + upSizeInfo.mDolbyLen);
                        return size;
                    } else if (downSizeInfo != null) {
                        size = PlayerVideoRateDataSizeUtil.buildSizeText(downSizeInfo.mLen + downSizeInfo.mDolbyLen);
                        return size;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Uses the same exact match as getDataSize. With no match or an empty list, it estimates the
     * size from duration, rate and channel id instead of borrowing a neighbouring rate.
     */
    public String getSelectCodeDataSize(int dataRate) {
        String size = "";
        try {
            PlayerVideoInfo currentPlayVideoTObj = getCurrentPlayVideoTObj();
            List<PlayerDataSizeInfo> playSizeList = null;
            if (currentPlayVideoTObj != null) {
                playSizeList = currentPlayVideoTObj.getPlayerDataSizeInfos();
                if (playSizeList != null && !playSizeList.isEmpty()) {
                    for (PlayerDataSizeInfo sizeInfo : playSizeList) {
                        if (sizeInfo.mDataType.equals("" + dataRate)) {
                            size = PlayerVideoRateDataSizeUtil.buildSizeText(sizeInfo.mLen + sizeInfo.mDolbyLen);
                            return size;
                        }
                    }
                }
                // A missing or unparsable duration becomes 0 before the estimate.
                long duration = StringUtils.toLong(currentPlayVideoTObj.getDuration(), 0);
                size = PlayerVideoRateDataSizeUtil.getDataSize(duration, dataRate, PlayerDataCenter.getInstance(currentHashCode).getCurrentPlayVideoCid());
                return size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * This getter and the two similar ones return null when PlayerDataCenter has no PlayerInfo for
     * currentHashCode.
     */
    public PlayerExtraInfo getCurrentPlayVideoExtraObj() {
        PlayerExtraInfo extraObj = null;
        PlayerInfo info = PlayerDataCenter.getInstance(currentHashCode).getPlayerInfo();
        if (info != null) {
            extraObj = info.getExtraInfo();
        }
        return extraObj;
    }

    public PlayerVideoInfo getCurrentPlayVideoTObj() {
        PlayerVideoInfo tObj = null;
        PlayerInfo info = PlayerDataCenter.getInstance(currentHashCode).getPlayerInfo();
        if (info != null) {
            tObj = info.getVideoInfo();
        }

        return tObj;
    }

    public boolean isVipVideo() {
        PlayerAlbumInfo aObj = getCurrentPlayVideoAObj();
        if (aObj == null) {
            return false;
        }

        // Any positive pc counts as VIP; missing album info means false.
        return aObj.getPc() > 0;
    }

    /**
     * This check and the next two compare the download level from getVipType with fixed values; a
     * missing block gives 0, which matches none of them.
     */
    public boolean isSportsVip() {
        return getVipType() == 120;
    }

    public boolean isTennisVip() {
        return getVipType() == 100;
    }

    public boolean isFunVip() {
        return getVipType() == 110;
    }

    public PlayerAlbumInfo getCurrentPlayVideoAObj() {
        PlayerAlbumInfo aObj = null;
        PlayerInfo info = PlayerDataCenter.getInstance(currentHashCode).getPlayerInfo();
        if (info != null) {
            aObj = info.getAlbumInfo();
        }
        return aObj;
    }

    private String getDownloadVideoTitle(@NonNull
                                                 DownloadObject downloadObject) {
        StringBuilder title = new StringBuilder();

        String maintitle = getMainTitle(downloadObject);
        if (!TextUtils.isEmpty(maintitle)) {
            title.append(maintitle);
        }

        // The space is added only with a non-empty subtitle, so an empty main title leaves a
        // leading space before the subtitle.
        String subtitle = downloadObject.getAppendedTitle(downloadObject, true);
        if (!TextUtils.isEmpty(subtitle)) {
            title.append(" ");
            title.append(subtitle);
        }

        return title.toString();
    }

    private String getMainTitle(DownloadObject v) {
        // VARIETY_TYPE uses clm, TV_TYPE and SPECIAL_TYPE use _a_t, and any other display type
        // gives an empty main title.
        switch (v.displayType) {
            case VARIETY_TYPE:
                return v.clm;
            case TV_TYPE:
            case SPECIAL_TYPE:
                return v._a_t;
        }
        return "";
    }

    private PlayerDataSizeInfo getPlayerDataSizeInfo(int rate, List<PlayerDataSizeInfo> playSizeList) {
        for (PlayerDataSizeInfo sizeInfo : playSizeList) {
            // An unparsable mDataType counts as 0; the first entry whose rate equals rate is
            // returned, or null if none does.
            int dateTye = StringUtils.toInt(sizeInfo.mDataType, 0);
            if (dateTye == rate) {
                return sizeInfo;
            }
        }
        return null;
    }

    /**
     * Walks from the data helper to the page manager, the play_detail card manager and its block;
     * if any step is null, the level is 0.
     */
    private int getVipType() {
        VideoContentDataV3Helper dataHelper = VideoContentDataV3Entry.getDataHelper(currentHashCode);
        Block block = null;
        if (dataHelper != null) {
            VideoContentPageV3DataMgr pageDataMgr = dataHelper.getPageDataMgr();
            if (pageDataMgr != null) {
                // Expects the card registered as play_detail to be a DetailCardV3DataMgr; any
                // other type throws ClassCastException here.
                DetailCardV3DataMgr detailDataMgr = (DetailCardV3DataMgr) pageDataMgr.getCardDataMgr(CardV3InternalName.play_detail);
                if (detailDataMgr != null) {
                    block = detailDataMgr.getBlock();
                }
            }
        }
        int dlLevel = 0;
        if (block != null) {
            dlLevel = DownloadableHelper.getDlLevel(block);
        }
        DebugLog.d("JumpToBuyVipTag", "the video deLevel = " + dlLevel);
        return dlLevel;
    }


    /**
     * Removes only this instance's own entry, then resets the current hashcode to 0. Other entries
     * stay in the map.
     */
    public void onDestroy() {
        if (!StringUtils.isEmptyMap(EXTRA_MAP)) {
            // Removes by value, because this instance does not store the key it was created under.
            EXTRA_MAP.values().remove(this);
        }
        // currentHashCode is static, so every cached instance reads hashcode 0 data until the next
        // getInstance call.
        currentHashCode = 0;
    }
}
