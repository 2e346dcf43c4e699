/*
 * Static helpers that read a Video's play flags and gather short videos to preload. One preload
 * method walks the pre/next links of a starting video, and the other scans adapter positions
 * forward. Both preload methods are synchronized on the class, so calls to them never overlap. A
 * short video is one with a valid tv id whose click event marks it short or whose duration is
 * under 900.
 */
package org.velreren.basecard.v3.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewmodel.row.AbsViewModel;

public final class CardV3VideoUtils {

    /**
     * slide_play "1" means slide play and "2" means auto play, so for a given video at most one of
     * these two returns true.
     */
    public static boolean canSlidePlay(Video video) {
        if (video == null) {
            return false;
        }
        return "1".equals(video.slide_play);
    }

    public static boolean canAutoPlay(Video video) {
        if (video == null) {
            return false;
        }
        return "2".equals(video.slide_play);
    }

    public static boolean canSequentPlay(Video video) {
        if (video == null) {
            return false;
        }
        return "1".equals(video.continue_play);
    }

    /**
     * Returns false for anything that is not a CardV3VideoData, or one whose data is null.
     */
    public static boolean isShortVideo(CardVideoData cardVideoData) {
        // A video also needs click event data and a tv id that passes the validity check.
        if (!(cardVideoData instanceof CardV3VideoData)) {
            return false;
        }
        Video video = ((CardV3VideoData) cardVideoData).data;
        if (video == null) {
            return false;
        }
        Event videoEvent = video.getClickEvent();
        if (videoEvent == null) {
            return false;
        }
        Event.Data videoEventData = videoEvent.data;
        if (videoEventData == null) {
            return false;
        }
        if (CardVideoDataUtils.notValidVideoId(cardVideoData.getTvId())) {
            return false;
        }
        if (videoEventData.is_short == 1) {
            return true;
        }
        // An unparsable duration counts as 0 and so as short. For example "600" is short, while
        // "1200" with is_short 0 is not.
        if (StringUtils.toInt(video.duration, 0) < 900) {
            return true;
        }
        return false;
    }

    /**
     * Collects, in order, the video itself, up to two steps back through the pre links, then
     * forward through the next links until count short videos are found. Returns null for a null
     * video or a non-positive count, where the adapter variant returns an empty list. Example with
     * count 3 and all short: self leaves 2, previous leaves 1, the one before returns.
     */
    public synchronized static List<CardVideoData> getPreLoadVideoData(CardVideoData videoData, int count) {
        if (videoData == null) {
            return null;
        }
        if (count <= 0) {
            return null;
        }
        List<CardVideoData> cardVideoDataList = new ArrayList<>();
        if (isShortVideo(videoData)) {
            cardVideoDataList.add(videoData);
            count = count - 1;
            if (count <= 0) {
                return cardVideoDataList;
            }
        }

        CardVideoData preVideo = videoData.getPreCardVideoData();
        if (preVideo != null) {
            if (isShortVideo(preVideo)) {
                cardVideoDataList.add(preVideo);
                count = count - 1;
                if (count <= 0) {
                    return cardVideoDataList;
                }
            }
            // The second step back happens even if the first previous video was not short.
            preVideo = preVideo.getPreCardVideoData();
            // isShortVideo returns false for null, so stepping past the start of the chain is
            // harmless.
            if (isShortVideo(preVideo)) {
                cardVideoDataList.add(preVideo);
                count = count - 1;
                if (count <= 0) {
                    return cardVideoDataList;
                }
            }
        }

        CardVideoData nextVideo = videoData.getNextCardVideoData();
        while (nextVideo != null) {
            if (isShortVideo(nextVideo)) {
                cardVideoDataList.add(nextVideo);
                count = count - 1;
                // Here count is at least 1 on entering the loop and drops by one per add, so
                // checking for 0 is enough.
                if (count == 0) {
                    break;
                }
            }
            nextVideo = nextVideo.getNextCardVideoData();
        }
        return cardVideoDataList;
    }

    /**
     * Scans adapter positions from start to the end, keeping short CardV3VideoData until count are
     * found. Invalid input gives an empty list.
     */
    public synchronized static List<CardVideoData> getPreLoadVideoData(ICardAdapter adapter, int start, int count) {
        CardLog.e("CardVideoPlayer", " count: ", count);
        if (count <= 0) {
            return Collections.emptyList();
        }
        int dataCount = adapter.getDataCount();
        if (start < 0 || dataCount <= 0 || start >= dataCount) {
            // -1 is not a valid index!
            return Collections.emptyList();
        }
        List<CardVideoData> cardVideoDataList = new ArrayList<>();

        IViewModel iViewModel;
        AbsViewModel absViewModel;
        CardV3VideoData videoData;

        while (start < dataCount) {
            iViewModel = adapter.getItemModel(start);
            if (!(iViewModel instanceof AbsViewModel)) {
                start = start + 1;
                continue;
            }
            // The full-list check runs only after an AbsViewModel is found, so non-AbsViewModel
            // rows are skipped without ending the scan.
            if (count <= cardVideoDataList.size()) {
                break;
            }
            absViewModel = (AbsViewModel) iViewModel;
            CardVideoData originVideoData = absViewModel.getVideoData();
            if (!(originVideoData instanceof CardV3VideoData)) {
                start = start + 1;
                continue;
            }
            videoData = (CardV3VideoData) originVideoData;
            if (isShortVideo(videoData)) {
                cardVideoDataList.add(videoData);
            }
            start = start + 1;
        }
        return cardVideoDataList;
    }

    public static Page getPage(CardVideoData videoData) {
        if (videoData instanceof CardV3VideoData) {
            Video video = ((CardV3VideoData) videoData).data;
            if (video != null) {
                // The page is taken from the card that owns the video's item.
                return video.item.card.page;
            }
        }
        return null;
    }
}
