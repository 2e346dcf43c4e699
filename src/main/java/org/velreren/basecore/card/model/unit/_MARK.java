package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

/**
 * Serializable with serialVersionUID fixed at 1, so stored or passed instances stay readable only
 * across field changes that serialization treats as compatible.
 */
public class _MARK implements Serializable {

    /**
     * 是否生效属性，若此属性为false，则不调用此类
     */
    public boolean effective = true;

    /**
     * 当前状态
     */
    public String local_state = "";

    private static final long serialVersionUID = 1L;

    /**
     * Position keys for a mark. The bottom block key is spelled out as "bottom", unlike the
     * two-letter corner keys.
     */
    public static final String MARK_KEY_TL = "tl";             //top left
    public static final String MARK_KEY_TR = "tr";             //top right
    public static final String MARK_KEY_BL = "bl";             //bottom left
    public static final String MARK_KEY_BR = "br";             //bottom right
    public static final String MARK_KEY_BB = "bottom";         //bottom block
    public static final String MARK_KEY_TAG = "mark";

    /**
     * 角标图标地址
     */
    public String img;

    /**
     * 角标名称
     */
    public String n;

    /**
     * 角标文字
     */
    public String t;

    /**
     * 字体颜色
     */
    public String t_color;

    /**
     * 字体左上情况
     */
    public String top_t;

    /**
     * 角标type
     */
    public int type;

    /**
     * 右边文字
     */
    public String r_t;

    /**
     * 底部文字背景颜色
     */
    public String t_bg;

    public String w, h;
}
