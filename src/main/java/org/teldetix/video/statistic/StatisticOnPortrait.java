package org.teldetix.video.statistic;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.constants.VIDEO_TYPE;

/**
 * Pingbacks of the portrait (half screen) player page and its panels: page shows ("t=22"),
 * block shows ("t=21") and clicks and slides ("t=20"). Each names its page (rpage: the caller's,
 * or "full_ply"/"half_ply" from the orientation, "half_ply" by default), its block and, for
 * clicks, its seat (the caller's, or the action the method is named after); the other arguments
 * go along under their own names.
 */
public final class StatisticOnPortrait {

    private StatisticOnPortrait() {
    }

    private static void send(Map<String, String> map) {
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void OnLongyuanShowFeedShare(String rpage, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("type", String.valueOf(type));
        map.put("block", "show_feed_share");
        send(map);
    }

    public static void OnLongyuanShowFeedSubjectCard(String rpage, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("type", String.valueOf(type));
        map.put("block", "show_feed_subject_card");
        send(map);
    }

    public static void onLongyuanClickDetailCircle(String rpage) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", rpage);
        map.put("block", "click_detail_circle");
        map.put("rseat", "click_detail_circle");
        send(map);
    }

    public static void onLongyuanClickEpisodeNumber() {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("block", "click_episode_number");
        map.put("rseat", "click_episode_number");
        send(map);
    }

    public static void onLongyuanClickEpisodeNumberRightLandscapeEpisode(int topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("topicId", String.valueOf(topicId));
        map.put("block", "click_episode_number_right_landscape_episode");
        map.put("rseat", "click_episode_number_right_landscape_episode");
        send(map);
    }

    public static void onLongyuanClickEventWords() {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("block", "click_event_words");
        map.put("rseat", "click_event_words");
        send(map);
    }

    public static void onLongyuanClickFeedDetailFlayerClose(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("type", String.valueOf(type));
        map.put("block", "click_feed_detail_flayer_close");
        map.put("rseat", "click_feed_detail_flayer_close");
        send(map);
    }

    public static void onLongyuanClickFeedMsg(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("type", String.valueOf(type));
        map.put("block", "click_feed_msg");
        map.put("rseat", "click_feed_msg");
        send(map);
    }

    public static void onLongyuanClickMetaEnterPaopao(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("type", String.valueOf(type));
        map.put("block", "click_meta_enter_paopao");
        map.put("rseat", "click_meta_enter_paopao");
        send(map);
    }

    public static void onLongyuanClickNewTopicEntranceFeed(String rseat, String area, String plistId, String plistName) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("rseat", rseat);
        map.put("area", String.valueOf(area));
        map.put("plistId", String.valueOf(plistId));
        map.put("plistName", String.valueOf(plistName));
        map.put("block", "click_new_topic_entrance_feed");
        send(map);
    }

    public static void onLongyuanClickPanelEpisodeTab(boolean isLandScape, int topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", isLandScape ? "full_ply" : "half_ply");
        map.put("topicId", String.valueOf(topicId));
        map.put("block", "click_panel_episode_tab");
        map.put("rseat", "click_panel_episode_tab");
        send(map);
    }

    public static void onLongyuanClickPanelOldProgramTab(boolean isLandScape, int topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", isLandScape ? "full_ply" : "half_ply");
        map.put("topicId", String.valueOf(topicId));
        map.put("block", "click_panel_old_program_tab");
        map.put("rseat", "click_panel_old_program_tab");
        send(map);
    }

    public static void onLongyuanClickPortraitLiveHotRecommendedItem(boolean isFromPortrait, String pageType, int livePageType, int index) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("isFromPortrait", String.valueOf(isFromPortrait));
        map.put("pageType", String.valueOf(pageType));
        map.put("livePageType", String.valueOf(livePageType));
        map.put("index", String.valueOf(index));
        map.put("block", "click_portrait_live_hot_recommended_item");
        map.put("rseat", "click_portrait_live_hot_recommended_item");
        send(map);
    }

    public static void onLongyuanClickPortraitUgcLiveTaVideoItem(boolean isFromPortrait, String pageType, int livePageType, int index) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("isFromPortrait", String.valueOf(isFromPortrait));
        map.put("pageType", String.valueOf(pageType));
        map.put("livePageType", String.valueOf(livePageType));
        map.put("index", String.valueOf(index));
        map.put("block", "click_portrait_ugc_live_ta_video_item");
        map.put("rseat", "click_portrait_ugc_live_ta_video_item");
        send(map);
    }

    public static void onLongyuanClickPublishClick(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("type", String.valueOf(type));
        map.put("block", "click_publish_click");
        map.put("rseat", "click_publish_click");
        send(map);
    }

    public static void onLongyuanClickTopicEntranceFeed() {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("block", "click_topic_entrance_feed");
        map.put("rseat", "click_topic_entrance_feed");
        send(map);
    }

    public static void onLongyuanClickVoiceClick(String rseat, String position) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("rseat", rseat);
        map.put("position", String.valueOf(position));
        map.put("block", "click_voice_click");
        send(map);
    }

    public static void onLongyuanDetailCircleShow() {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", "half_ply");
        map.put("block", "detail_circle_show");
        send(map);
    }

    public static void onLongyuanDetailCircleShow(String rpage, String block, String rseat, String r) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("r", String.valueOf(r));
        send(map);
    }

    public static void onLongyuanFoucusDetailShow(String rpage, String block, String subtype, String rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("subtype", String.valueOf(subtype));
        map.put("rseat", rseat);
        send(map);
    }

    public static void onLongyuanIntoCircleClick(String block) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("block", block);
        map.put("rseat", "into_circle_click");
        send(map);
    }

    public static void onLongyuanLandPaopaoIconClick() {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("block", "land_paopao_icon_click");
        map.put("rseat", "land_paopao_icon_click");
        send(map);
    }

    public static void onLongyuanNewPingbackOutSiteLandPlayClick(HashMap<String, String> params) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        if (params != null) {
            map.putAll(params);
        }
        send(map);
    }

    public static void onLongyuanNewPingbackOutSiteLandPlayShow(HashMap<String, String> params) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        if (params != null) {
            map.putAll(params);
        }
        send(map);
    }

    public static void onLongyuanPicPanelClick(String rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("rseat", rseat);
        map.put("block", "pic_panel_click");
        send(map);
    }

    public static void onLongyuanRefreshDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("block", "refresh_detail");
        map.put("rseat", "refresh_detail");
        send(map);
    }

    public static void onLongyuanShowComment(String rpage, String block, String rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        send(map);
    }

    public static void onLongyuanShowCommentPanel(String rpage, String block, String rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        send(map);
    }

    public static void onLongyuanShowFeedCircle(String rpage, String block, String rseat, String r) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("r", String.valueOf(r));
        send(map);
    }

    public static void onLongyuanShowFeedDetailComment(String rpage, String block, String rseat, String r) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("r", String.valueOf(r));
        send(map);
    }

    public static void onLongyuanShowFeedDetailPublish(String rpage, String block, String rseat, String r) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("r", String.valueOf(r));
        send(map);
    }

    public static void onLongyuanShowLandPage(boolean is_hot) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "22");
        map.put("rpage", "half_ply");
        map.put("is_hot", String.valueOf(is_hot));
        map.put("block", "show_land_page");
        send(map);
    }

    public static void onLongyuanShowLandPaopao() {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", "half_ply");
        map.put("block", "show_land_paopao");
        send(map);
    }

    public static void onLongyuanShowPortraitPage(boolean is_hot) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "22");
        map.put("rpage", "half_ply");
        map.put("is_hot", String.valueOf(is_hot));
        map.put("block", "show_portrait_page");
        send(map);
    }

    public static void onLongyuanShowPublishCard(String rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", "half_ply");
        map.put("rseat", rseat);
        map.put("block", "show_publish_card");
        send(map);
    }

    public static void onLongyuanShowRelateCirle(String rpage, String block, String rseat, String r) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("r", String.valueOf(r));
        send(map);
    }

    public static void onLongyuanShowTopicEntranceFeed() {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", "half_ply");
        map.put("block", "show_topic_entrance_feed");
        send(map);
    }

    public static void onLongyuanShowTopicEntranceNew(String rseat, String plistId, String plistName, String session) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", "half_ply");
        map.put("rseat", rseat);
        map.put("plistId", String.valueOf(plistId));
        map.put("plistName", String.valueOf(plistName));
        map.put("session", String.valueOf(session));
        map.put("block", "show_topic_entrance_new");
        send(map);
    }

    public static void onLongyuanSlipDownEpisodePanelNew(String tvId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("tvId", String.valueOf(tvId));
        map.put("block", "slip_down_episode_panel_new");
        map.put("rseat", "slip_down_episode_panel_new");
        send(map);
    }

    public static void onLongyuanSlipDownOldProgramPanel(String tvid, boolean isPortrait, int viewpointId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("tvid", String.valueOf(tvid));
        map.put("isPortrait", String.valueOf(isPortrait));
        map.put("viewpointId", String.valueOf(viewpointId));
        map.put("block", "slip_down_old_program_panel");
        map.put("rseat", "slip_down_old_program_panel");
        send(map);
    }

    public static void onLongyuanSlipDownRightLandscapeEpisode(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("type", String.valueOf(type));
        map.put("block", "slip_down_right_landscape_episode");
        map.put("rseat", "slip_down_right_landscape_episode");
        send(map);
    }

    public static void onLongyuanSlipLeftEpisodePanel(boolean isLandScape, int topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", isLandScape ? "full_ply" : "half_ply");
        map.put("topicId", String.valueOf(topicId));
        map.put("block", "slip_left_episode_panel");
        map.put("rseat", "slip_left_episode_panel");
        send(map);
    }

    public static void onLongyuanSlipLeftPortraitEpisode(boolean isLandScape, int topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", isLandScape ? "full_ply" : "half_ply");
        map.put("topicId", String.valueOf(topicId));
        map.put("block", "slip_left_portrait_episode");
        map.put("rseat", "slip_left_portrait_episode");
        send(map);
    }

    public static void onLongyuanSlipUpOldProgramPanel(String tvid, boolean isPortrait, int viewpointId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("tvid", String.valueOf(tvid));
        map.put("isPortrait", String.valueOf(isPortrait));
        map.put("viewpointId", String.valueOf(viewpointId));
        map.put("block", "slip_up_old_program_panel");
        map.put("rseat", "slip_up_old_program_panel");
        send(map);
    }

    public static void onLongyuanSlipUpRightLandscapeEpisode(int topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("topicId", String.valueOf(topicId));
        map.put("block", "slip_up_right_landscape_episode");
        map.put("rseat", "slip_up_right_landscape_episode");
        send(map);
    }

    public static void onLongyuanVideoShowCard(String rseat, int index) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", "half_ply");
        map.put("rseat", rseat);
        map.put("index", String.valueOf(index));
        map.put("block", "video_show_card");
        send(map);
    }

    public static void onLongyuanVoiceCardShow(String rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", "half_ply");
        map.put("rseat", rseat);
        map.put("block", "voice_card_show");
        send(map);
    }

    public static void onStatisticCardSeeMoreClick(String rpage, String block, String rseat, String albumId, int index) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("albumId", String.valueOf(albumId));
        map.put("index", String.valueOf(index));
        send(map);
    }

    public static void onStatisticDownloadButtomShow(String portraitRpage) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", "half_ply");
        map.put("portraitRpage", String.valueOf(portraitRpage));
        map.put("block", "download_buttom_show");
        send(map);
    }

    public static void onStatisticDownloadPanelVideo(boolean isLandscape, VIDEO_TYPE videoType, int channelId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", isLandscape ? "full_ply" : "half_ply");
        map.put("videoType", String.valueOf(videoType));
        map.put("channelId", String.valueOf(channelId));
        map.put("block", "download_panel_video");
        map.put("rseat", "download_panel_video");
        send(map);
    }

    public static void onStatisticDownloadVideo(boolean isLandscape, VIDEO_TYPE videoType, int channelId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", isLandscape ? "full_ply" : "half_ply");
        map.put("videoType", String.valueOf(videoType));
        map.put("channelId", String.valueOf(channelId));
        map.put("block", "download_video");
        map.put("rseat", "download_video");
        send(map);
    }

    public static void onStatisticEducationPackageBuyClick(String rpage, String block, String rseat, String albumId, int mIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("albumId", String.valueOf(albumId));
        map.put("mIndex", String.valueOf(mIndex));
        send(map);
    }

    public static void onStatisticEducationPanelShow(String rpage, String block, int rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", String.valueOf(rseat));
        send(map);
    }

    public static void onStatisticEpisodePanelScrollDragTag(int tagIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("tagIndex", String.valueOf(tagIndex));
        map.put("block", "episode_panel_scroll_drag_tag");
        map.put("rseat", "episode_panel_scroll_drag_tag");
        send(map);
    }

    public static void onStatisticEpisodeUserClickTagChange(int tagIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("tagIndex", String.valueOf(tagIndex));
        map.put("block", "episode_user_click_tag_change");
        map.put("rseat", "episode_user_click_tag_change");
        send(map);
    }

    public static void onStatisticEpisodeUserScrollTag(int tagIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("tagIndex", String.valueOf(tagIndex));
        map.put("block", "episode_user_scroll_tag");
        map.put("rseat", "episode_user_scroll_tag");
        send(map);
    }

    public static void onStatisticPortraitEpisodeScrollDragTag(int tagIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", "half_ply");
        map.put("tagIndex", String.valueOf(tagIndex));
        map.put("block", "portrait_episode_scroll_drag_tag");
        map.put("rseat", "portrait_episode_scroll_drag_tag");
        send(map);
    }

    public static void onStatisticShowVVGraph(int channelId) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", "half_ply");
        map.put("channelId", String.valueOf(channelId));
        map.put("block", "show_v_v_graph");
        send(map);
    }
}
