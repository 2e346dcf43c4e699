package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

public class STYLE implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The color ints default to 0 when absent, so an unset color cannot be told apart from one set
     * to 0.
     */
    public int bg_color = 0;
    public boolean bg_transparent = false;
    public int card_name_color = 0;
    public int divider_color = 0;
    public boolean divider_transparent = false;
    /**
     * Starts as an empty string, not null.
     */
    public String skin = "";
    public int point_color = 0;
    public String bg_img; /* background picture */
    /** 关注btn */
    public String btn_text;
    public String btn_icon;
    public int btn_text_color;
    public int btn_color;
    /** 已关注btn */
    public String btn_selected_text;
    public String btn_selected_icon;
    public int btn_text_selected_color;
    public int btn_selected_color;

    /** 时间轴的LINE的颜色 */
    public int timeline_color;
}
