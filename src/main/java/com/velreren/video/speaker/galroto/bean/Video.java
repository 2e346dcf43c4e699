/*
 * Describes a playable video element: identifiers, bitstream and rate choices, buttons, images,
 * metas, playback flags and scroll ratios. Player events such as start, pause, complete or error
 * each map from a fixed JSON key to a VideoLayer. Each VideoLayer lists layers to show and to
 * hide, with an optional delay and animation per layer. Layer blocks are held by name in the
 * layers map. The transient button array and button map are skipped by serialization and Gson, so
 * they are null after parsing until assigned.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video
 */
public class Video extends Element {
    public String cid;
    public String size;
    public String bitstream;
    /**
     * Buttons arrive as a flat list under "buttons"; it is the only button field filled from JSON.
     */
    @SerializedName("buttons")
    public List<Button> buttonItemList;
    public transient ArrayList<List<Button>> buttonItemArray; // buttonItemList中被转化为二维数组
    public transient HashMap<String, List<Button>> buttonItemMap; // buttonItemList中被转化为Map 可以根据object_key快速查找该视图依赖的按钮
    /**
     * A single end layer read from "end_layer"; the per-event VideoLayer fields below are separate
     * from it.
     */
    @SerializedName("end_layer")
    @Deprecated
    public VideoLayerBlock endLayerBlock;
    //video处理结束图层
    @SerializedName("on_video_ad_show")
    public VideoLayer onVideoAdShowLayers;
    @SerializedName("on_video_start")
    public VideoLayer onVideoStartLayers;
    @SerializedName("on_video_playing")
    public VideoLayer onVideoPlayingLayers;
    @SerializedName("on_video_paused")
    public VideoLayer onVideoPausedLayers;
    @SerializedName("on_video_loading_stopped")
    public VideoLayer onVideoLoadingStoppedLayers;
    @SerializedName("on_video_complete")
    public VideoLayer onVideoCompleteLayers;
    @SerializedName("on_video_destroy")
    public VideoLayer onVideoDestroyLayers;
    @SerializedName("on_video_prepare")
    public VideoLayer onVideoPrepareLayers;
    @SerializedName("on_video_error")
    public VideoLayer onVideoErrorLayers;
    @SerializedName("on_video_ad_end")
    public VideoLayer onVideoAdEndLayers;
    @SerializedName("on_show_controller")
    public VideoLayer onShowControllerLayers;
    @SerializedName("on_hide_controller")
    public VideoLayer onHideControllerLayers;
    @SerializedName("on_video_player_shared")
    public VideoLayer onVideoPlayerSharedLayers;
    @SerializedName("on_network_changed")
    public VideoLayer onNetworkChangedLayers;

    @SerializedName("on_bind_data")
    public VideoLayer onBindDataLayers;
    @SerializedName("on_detach_video")
    public VideoLayer onDetachVideoLayers;
    @SerializedName("on_video_player_recover")
    public VideoLayer onVideoPlayerRecoverLayers;

    @SerializedName("layers")
    public Map<String, VideoLayerBlock> layers;


    public String history_read;
    public String history_write;
    public String history_write_delay;
    public String mute;
    @SerializedName("images")
    public List<Image> imageItemList;
    /**
     * 视频时长
     */
    @SerializedName("duration")
    public String duration;
    public String title;

    @SerializedName("metas")
    public List<Meta> metaItemList;

    public String need_vv;
    public String slide_play;
    public String scroll_resume_play;
    /**
     * These ratios are primitive floats, so absent values read as 0f.
     */
    public float slide_pause_ratio;
    public float slide_play_ratio;
    public float auto_scroll_ratio;

    /**
     * 是否支持流量提醒再播放
     */
    public String continue_play;

    /**
     * 是否支持循环播放
     */
    public String loop_play;

    public int speed_play;

    public int continue_delay_time;

    /**
     * 视频状态通知
     */
    public static class VideoLayer {
        /**
         * Either list is null when its key is missing from the data, so callers must check both.
         */
        @SerializedName("show_layers")
        public List<LayerItem> showLayers;
        @SerializedName("hide_layers")
        public List<LayerItem> hideLayers;
    }

    /**
     * LayerItem
     */
    public static class LayerItem {
        @SerializedName("key")
        public String layerKey;
        /**
         * delay is an int that reads 0 when absent.
         */
        @SerializedName("delay")
        public int delay;
        @SerializedName("animation")
        public LayerAnimation animation;
    }

    /**
     * 简易动画
     */
    public static class LayerAnimation {
        public long duration;
        public long delay;
        public int repeatTimes;
        public int repeatMode;
        public float pivotX;
        public float pivotY;
        public boolean repeat;

        public List<LayerAnimationItem> items;
    }

    /**
     * LayerAnimationItem
     */
    public static class LayerAnimationItem {
        public String type;
        public float[] values;
    }

    /**
     * 视频码流资源
     */
    public Map<String, Rate> rates;

    /**
     * scale_type starts at -1 on an instance created with new, so an unassigned value differs from
     * an explicit 0.
     */
    public int scale_type = -1;

    public String default_bitstream_wifi;

    public String default_bitstream_data;

    public String localPath;

    public String vertical;

    /**
     * The need_*_vv fields start at Integer.MIN_VALUE on an instance created with new, so an
     * unassigned value is distinguishable from an explicit 0.
     */
    public int need_bi_vv = Integer.MIN_VALUE;

    public int need_ir_vv = Integer.MIN_VALUE;

    public int need_sdk_vv = Integer.MIN_VALUE;
}
