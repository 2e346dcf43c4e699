package org.velreren.basecore.card.model.unit;

import org.velreren.basecore.card.model.item._ITEM;
import com.velreren.video.speaker.galroto.v2.bean._EXTRA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡片中显示的一条文字或者图片，其中文字的样式由stype控制
 */
public class TEXT extends _ITEM implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public int max_line;


    /**
     * style type,use to describe the font,color,underline ...
     */
    public int stype;
    /**
     * Separate from the meta and click_event fields inherited from _ITEM.
     */
    public String _id;
    // 用于额外字段的扩展
    public _ITEM item;

    public int extra_type;
    /**
     * Its kind is given by extra_type, which sits outside Extra.
     */
    public Extra extra;


    public static class Extra implements Serializable{
        private static final long serialVersionUID = 1L;
        public int verified;
        public String rank;
        public String relative_date;
        public String relative_date_icon;
        public String spaceShowTemplate;
        public int verifiedType;
        public int reward_total; //总额；
        public String reward_user; //打赏用户
        public String head_icon;
        public String alert;
        public String alert_color;
        public String biz_plugin;
        public boolean requesting;
        public String biz_id;
        public String bg_color;
        public int font_size;
        public int txt_size;
        public String txt;
        public int type;
        public String txt_color;
        public int r_type;
        public String r_img;
        public String r_txt;
        public String r_n;
        public String r_color;

        public String avatar; // ugc头像
        public String user_type; //用户类型标识
        public String name; // ugc uploader name
        public String special_desc;

        public String start;
        public String title;
        public String desc;
        public String url;
        public String is_biz;
        public boolean btn;
        public String id;
        public String image;
        public String text;
        public String rseat_head;
        public String rseat_sub;
        public String qy_score;
        public String vv;
        public String vv_m;
        public String vv_f;
        public String vv_p;
        public String vv_t;
        public long start_time;
        public long end_time;
        public String img;

        public String n;

        public String highlight_color;

        public String is_bold;
        public String is_italic;
        public String border_color;
        public String subTitle;
        public int border_type;
        public String pm25_color;
        public String temperature;
        public String weather_icon;
        public String weather;
        public String vv_icon;

        public String pm25;
        public String min_temp;
        public String max_temp;
        public String price;

        public String plugin_params_string;
        public String color;
        /**
         * The list starts empty, not null, so a new instance can be appended to without a
         * null check.
         */
        public List<_EXTRA> _extras = new ArrayList<_EXTRA>();

        public String charactersJsonArrayString;
        public int iconType;
    }
}
