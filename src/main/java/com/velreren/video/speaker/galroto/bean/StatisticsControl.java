package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;

/**
 * 监测点全局控制字段，在card中使用
 */
public class StatisticsControl implements Serializable {
    /**
     * 如果值为1，表示block作为一个整体发送，其中的element只展示，不需要点击事件；
     * 默认为0，表示需要发送element中的点击子事件；
     */
    public int block_show_pingback = 0;

    /**
     * 标识block整体（cards+top_view_card）发送请求的时间差（以秒为单位）
     */
    public int block_send_time = 0;

    /**
     * 0:默认，block_show_pingback的合并方式；1：需要将整个section合并发送
     */
    public int block_merge_send = 0;

    /**
     * 规定了block中哪些事件需要同同一block一起发送：
     * 0,默认表示关闭整个事件子事件的发送；
     * 非0，则按照{bit-0}，{bit-1}算法进行判定：实现方式为将其中的每两位作一次与操作；为零表示关闭该子事件的发送
     * bit-0：视频授权播放触发事件
     * bit-1：视频持续播放触发事件
     * 表示了哪些子事件需要合并发送
     */
    public String show_pingback_elements;
}
