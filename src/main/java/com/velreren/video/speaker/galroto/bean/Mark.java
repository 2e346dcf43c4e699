package com.velreren.video.speaker.galroto.bean;

/**
 * Adds image, size, validity and text fields to a Button. The MARK_KEY_ constants are the keys
 * naming each slot a mark can occupy. effective defaults to true, so a mark that omits it counts
 * as valid. w and h are strings and need parsing before use.
 */
public class Mark extends Button {
    /********************* 页面点位类型 ********************/
    public static final String MARK_KEY_TL = "lu_mark"; //左上角标签 "lu_mark":  <图片+文本内容>
    public static final String MARK_KEY_TR = "ru_mark"; //右上角标记点 "ru_mark":<图片+文本内容>
    public static final String MARK_KEY_CT = "ct_mark"; // 居中靠下标签"ct_mark":<图片+文本内容>
    /**
     * This key is distinct from rd_mark. Both can be present on one item and must be looked up
     * separately.
     */
    public static final String MARK_KEY_BR_2 = "rd_mark_2"; // iOS的“右下角标签”或“专辑右下封面”"rd_mark_2": <图片+文本内容>
    public static final String MARK_KEY_BR = "rd_mark"; //  右下角标签"rd_mark":  <图片+文本内容>
    public static final String MARK_KEY_BB = "bt_mark"; //  底部标签 "bt_mark": <图片+文本内容> 和底部标题同行显示，优先别显示
    public static final String MARK_KEY_BL = "ld_mark"; // 左下角标签 "ld_mark":<图片+文本内容>

    /**
     * 图片url地址
     */
    public String img;
    /**
     * 图片宽，例子：”10”
     */
    public String w;
    /**
     * 图片高，例子：”10”
     */
    public String h;
    /**
     * 有效可配置标记“1”，
     * 无效可配置标记“0”，
     * 对于控制指令“m”无效则表示此标签暂时下线，恢复有效的话表示此标签恢复
     */
    public boolean effective = true;
    /**
     * 标签内容类型 1代表纯图标记，2代表图文
     * 下面字段根据标签内容类型有区分
     * 类型为1时所有字段都可选（均可选择）
     * 类型为2时字段均为必选
     * 说明：若图标记和文本都可选，则图标在前面文本在后面
     */
    public int type;

    /**
     * "导航栏目监测点类型：
     * 0：表示是webview拦截然后获取监测点；
     * 1：表示 是 iOS视图执行脚本的第一种模式（标签展示位置样式数据在监测点中）
     * 2：表示 是 iOS视图执行脚本的第二种模式：
     * 4：表示 是 jellybean以上的视图执行脚本的第一种模式（标签展示位置样式数据在监测点中）
     * 5：表示 是jellybean以上的视图执行脚本的第二种模式：
     * 6：表示 插件aapt控件；
     * 7：表示 插件ddp控件"
     */
    public String r_t;
    /**
     * 文本内容（字数不限）
     */
    public String t;
    /**
     * 文本颜色：RGB值，例子：“#66ffcc”
     */
    public String t_color;
    /**
     * 文本背景（字体背景的颜色）
     */
    public String t_bg;

}
