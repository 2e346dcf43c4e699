/*
 * Decides which portrait-page cards to refresh after a click, returning CardV3InternalName values
 * chosen by the click reason. getRefeshCardList switches on the reason and hands off to one
 * private builder per case. Each builder allocates a fresh ArrayList, while an unmatched reason
 * gets the immutable Collections.emptyList(). A list holding only all_card asks for the whole
 * page; other lists name specific cards. The guess-you-like builder reads shared state from
 * VideoContentDataV3Entry and the passed page manager, and the episode builder reads the current
 * tvId from the PlayerDataCenter instance chosen by mark.
 */
package com.iqiyi.qyplayercardview.logic;

import com.iqiyi.qyplayercardview.repositoryv3.DetailCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.RecommendCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentPageV3DataMgr;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.velreren.android.corejar.debug.DebugLog;

import static com.iqiyi.qyplayercardview.util.CardV3InternalName.*;

public class PortraitV3RefreshStrategy {
    private static final String           TAG              = "PortraitV3RefreshStrategy";

    //点击触发原因
    public static List<CardV3InternalName> getRefeshCardList(VideoContentPageV3DataMgr videoContentPageV3DataMgr, int click_reason, int mark) {
        // Only the guess-you-like reasons (14, -101 and 7) use videoContentPageV3DataMgr, and only
        // the episode reason uses mark; the other parameters are ignored on each path.
        switch (click_reason) {
            case 6://分集
                return getRefeshCardListByClickEpisode(mark);
            case 76://大屏某个tab页
                return getRefeshCardListByClickBigPlayHot();
            case 14://猜你喜欢
            case -101:
                return getRefeshCardListByClickGuess(videoContentPageV3DataMgr);
            case 7:
                return getRefeshCardListByClickGuess(videoContentPageV3DataMgr);
            case 38://相关
                return getRefeshCardListByClickRelated();
        }
        // Any reason not listed above lands here; the result is immutable, so a caller that adds
        // to it would get UnsupportedOperationException.
        return Collections.emptyList();
    }

    //猜你喜欢
    private static List<CardV3InternalName> getRefeshCardListByClickGuess(VideoContentPageV3DataMgr videoContentPageV3DataMgr) {
        List<CardV3InternalName> list = new ArrayList<>();

        //判断播放列表类型
        RecommendCardV3DataMgr recommendCardDataMgr = VideoContentDataV3Entry.getRecommendCardV3DataMgr();
        // A subject playing list takes precedence over everything below, even a null page manager:
        // it returns a fixed card set without looking at the page's cards.
        if (recommendCardDataMgr != null && recommendCardDataMgr.isSubjectPlayingList()) {
            list.add(CardV3InternalName.play_subscribe);
            list.add(CardV3InternalName.play_ip);
            list.add(CardV3InternalName.play_renew);
            list.add(CardV3InternalName.music);
            list.add(CardV3InternalName.play_ad);
            list.add(CardV3InternalName.play_native_ad);
            list.add(CardV3InternalName.play_skip_pre_ad);
            list.add(CardV3InternalName.play_detail);
            list.add(CardV3InternalName.play_around);
            list.add(CardV3InternalName.play_reward);
            list.add(CardV3InternalName.play_comment);
            list.add(CardV3InternalName.play_presenter);
            list.add(CardV3InternalName.star);
            list.add(CardV3InternalName.paopao_play_star);
            list.add(CardV3InternalName.paopao_play_star_1);
            list.add(CardV3InternalName.paopao_play_star_2);
            list.add(CardV3InternalName.play_relate_circle);
            list.add(CardV3InternalName.play_game_topic);
            list.add(CardV3InternalName.play_cut_video);
            DebugLog.d(TAG, "current is subject playing list");
            return list;
        }

        // Without a page manager no card can be inspected, so the whole page is refreshed.
        if (videoContentPageV3DataMgr == null) {
            list.add(CardV3InternalName.all_card);
            return list;
        }
        RecommendCardV3DataMgr guessDataMgr =
                (RecommendCardV3DataMgr) videoContentPageV3DataMgr.getCardDataMgr(CardV3InternalName.play_rec);
        RecommendCardV3DataMgr taDataMgr =
                (RecommendCardV3DataMgr) videoContentPageV3DataMgr.getCardDataMgr(CardV3InternalName.play_ta_video);
        // Each recommendation manager counts only if it exists, is non-empty and its card's
        // alias_name resolves back to its own slot name; if either one qualifies, everything is
        // refreshed.
        if ((guessDataMgr != null && !guessDataMgr.isEmpty() && CardV3InternalName.valueOfwithDefault(guessDataMgr.mCard.alias_name) == CardV3InternalName.play_rec)
                || (taDataMgr != null && !taDataMgr.isEmpty() && CardV3InternalName.valueOfwithDefault(taDataMgr.mCard.alias_name) == CardV3InternalName.play_ta_video)) {
            //当前是猜你喜欢状态
            list.add(CardV3InternalName.all_card);
            return list;
        }

        DetailCardV3DataMgr detailCardV3DataMgr = (DetailCardV3DataMgr) videoContentPageV3DataMgr.getCardDataMgr(
                CardV3InternalName.play_detail);
        // The episode manager is looked up under four names in turn, play_collection,
        // play_multi_collection, play_old_program, then play_section, and the first non-null one
        // is kept.
        EpisodeCardV3DataMgr episodeCardV3DataMgr = (EpisodeCardV3DataMgr) videoContentPageV3DataMgr.getCardDataMgr(
                CardV3InternalName.play_collection);
        if(episodeCardV3DataMgr == null) {
            episodeCardV3DataMgr = (EpisodeCardV3DataMgr) videoContentPageV3DataMgr.getCardDataMgr(
                    CardV3InternalName.play_multi_collection);
        }
        if(episodeCardV3DataMgr == null) {
            episodeCardV3DataMgr = (EpisodeCardV3DataMgr) videoContentPageV3DataMgr.getCardDataMgr(
                    CardV3InternalName.play_old_program);
        }
        if(episodeCardV3DataMgr == null) {
            episodeCardV3DataMgr = (EpisodeCardV3DataMgr) videoContentPageV3DataMgr.getCardDataMgr(
                    CardV3InternalName.play_section);
        }

        if (detailCardV3DataMgr != null) {
            // The isDebug guard keeps the string concatenation out of non-debug runs.
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "current channelId = " + detailCardV3DataMgr.getChannelId());
            }
            // Channels 1, 2, 3, 4 and 6 break out of the switch and reach the all_card fallback;
            // any other channel returns the fixed list below only when there is no episode card or
            // it is empty, otherwise it also falls through to all_card.
            switch (detailCardV3DataMgr.getChannelId()) {
                //这些频道刷新全部卡片
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                    break;
                default:
                    if (episodeCardV3DataMgr == null || episodeCardV3DataMgr.isEmpty()) {
                        list.add(CardV3InternalName.play_ip);
                        list.add(CardV3InternalName.play_ad);
                        list.add(CardV3InternalName.play_native_ad);
                        list.add(CardV3InternalName.play_skip_pre_ad);
                        list.add(CardV3InternalName.play_renew);
                        list.add(CardV3InternalName.play_subscribe);
                        list.add(CardV3InternalName.music);
                        list.add(CardV3InternalName.play_detail);
                        list.add(CardV3InternalName.play_around);
                        list.add(CardV3InternalName.play_reward);
                        list.add(CardV3InternalName.play_comment);
                        list.add(CardV3InternalName.play_presenter);
                        list.add(CardV3InternalName.star);
                        list.add(CardV3InternalName.paopao_play_star);
                        list.add(CardV3InternalName.paopao_play_star_1);
                        list.add(CardV3InternalName.paopao_play_star_2);
                        list.add(CardV3InternalName.play_relate_circle);
                        list.add(CardV3InternalName.play_game_topic);
                        list.add(CardV3InternalName.play_cut_video);
                        DebugLog.d(TAG, "refreshlist: play_detail, play_around, play_subscibe, ", "play_comment,play_presenter,music,star");
                        return list;
                    }
            }
        }
        // Reached when there is no detail manager, when the channel is one of those listed in the
        // switch, or when a non-empty episode card exists.
        list.add(CardV3InternalName.all_card);
        return list;
    }

    //切换视频源
    private static List<CardV3InternalName> getRefeshCardListByClickMultiCamera() {
        List<CardV3InternalName> list = new ArrayList<>();
        list.add(all_card);
        return list;
    }

    //分集
    private static List<CardV3InternalName> getRefeshCardListByClickEpisode(int mark) {
        List<CardV3InternalName> list = new ArrayList<>();

        // mark selects the PlayerDataCenter instance that supplies the tvId checked against the
        // episode manager below.
        String currentTvId = PlayerDataCenter.getInstance(mark).getCurrentPlayVideoTvId();
        EpisodeCardV3DataMgr episodeCardV3DataMgr = VideoContentDataV3Entry.getEpisodeCardMgr();
        list.add(play_detail);
        // play_focus and music are added only when an episode manager exists and reports the
        // current tvId is not a foreshow; with no episode manager both are left out.
        if (episodeCardV3DataMgr != null && !episodeCardV3DataMgr.isForeShow(currentTvId)) {
            list.add(play_focus);
            list.add(music);
        }
        // Of the builders here, only this one adds play_star and play_focus, and unlike the guess
        // and related lists it leaves out play_native_ad.
        list.add(play_star);
        list.add(play_renew);
        list.add(play_subscribe);
        list.add(play_ad);
        list.add(play_ip);
        list.add(play_skip_pre_ad);
        list.add(paopao_play_star);
        list.add(paopao_play_star_1);
        list.add(paopao_play_star_2);
        list.add(play_relate_circle);
        list.add(play_comment);
        list.add(play_presenter);
        list.add(play_reward);
        list.add(play_cut_video);
        list.add(play_game_topic);
        list.add(play_little_theatre);
        return list;
    }

    //相关
    private static List<CardV3InternalName> getRefeshCardListByClickRelated() {
        List<CardV3InternalName> list = new ArrayList<>();
        // A related click never refreshes play_detail, play_around or any star card; the list is
        // fixed and reads no state.
        list.add(play_comment);
        list.add(play_presenter);
        list.add(play_ip);
        list.add(play_subscribe);
        list.add(play_renew);
        list.add(music);
        list.add(play_ad);
        list.add(play_native_ad);
        list.add(play_skip_pre_ad);
        list.add(paopao_play_star);
        list.add(paopao_play_star_1);
        list.add(paopao_play_star_2);
        list.add(play_relate_circle);
        list.add(play_game_topic);
        list.add(play_reward);
        list.add(play_cut_video);
        list.add(play_little_theatre);
        return list;
    }

    //大屏tab页刷新
    private static List<CardV3InternalName> getRefeshCardListByClickBigPlayHot() {
        List<CardV3InternalName> list = new ArrayList<>();
        // The big-screen tab case always asks for every card, whatever the page state.
        list.add(all_card);
        return list;
    }
}
