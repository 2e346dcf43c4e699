/*
 * Bundles per-card display settings: column count, background, separator styles and URLs, scroll
 * interval, float direction and an optional SplitView. All fields are public and read directly.
 * show_num starts at -1 on an instance created with new, while the other int fields default to 0.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 枚举全局控制参数到每个card
 */
public class ShowControl implements Serializable {

    /**
     * 是否全部显示  1 表示显示
     */
    public int show_all;

    /**
     * 显示卡片适应类型:垂直 “0”  水平"1"
     */
    public String show_type;

    /**
     * 显示卡片背景使用默认图  1表示使用该规则
     */
    public String use_default_background;

    /**
     * 每行显示卡片本数
     */
    public int show_num = -1;

    /**
     * 顶部分割线的类型
     */
    public String top_separate_style;

    public String top_separate_url;

    /**
     * 底部分割线的类型
     */
    public String bottom_separate_style;


    /**
     * 背景图
     */
    @SerializedName("bg_img")
    public Element.Background background;

    /**
     * 背景颜色
     */
    public String background_color;

    public String row_separate_url;

    public String row_separate_style;

    // 是否需要overlap,0/1
    public String show_state;

    /**
     * 0/1 含义不明
     */
    public String bottom_separate_dn;

    /**
     * bottom_separate_url
     */
    public String bottom_separate_url;

    /**
     * bottom_separate_url
     */
    private transient String original_bottom_separate_url;

    /**
     * 0 没有滚动动画 大于0 代表两次滚动开始的间隔时间
     */
    public int slide_interval;

    /**
     *  1 左图拉流 0 右图推流
     *  1 右图拉流 0 左图推流
     *  float_type = 1默认pull
     */
    public int float_type;

    /**
     * preload is a string, so any flag check has to compare text.
     */
    public String preload;

    /**
     * split_view is null when the data carries no split view, so callers must check it before
     * reading its fields.
     */
    public SplitView split_view;

}
