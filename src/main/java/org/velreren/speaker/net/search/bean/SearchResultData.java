/*
 * Holds one search-result item. Every field is a String with a getter and a setter, and each
 * accessor stores or returns the value unchanged. There is no parsing, validation or default, so
 * any field never set stays null and callers must handle that. Some values come in two forms, raw
 * and formatted, kept as separate fields that are not linked to each other.
 */
package org.velreren.speaker.net.search.bean;

public class SearchResultData {

    /**
     * Field names keep snake_case and the accessor names mirror them, so a renamed field needs its
     * getter and setter renamed to match.
     */
    private String id;
    private String title;
    /* 关键字：节目别名  */
    private String short_title;

    private String p_type;
    private String a_id;
    private String tv_id;
    /**
     * VIP flag kept as a String, so callers compare its text rather than test a boolean.
     */
    private String is_vip; // 节目vip标识.
    private String direct;
    /* 关键字：片源图片  */
    private String img;
    /* 关键字：节目当前集数  */
    private String update_num;
    /* 关键字：节目总集数  */
    private String total_num;
    /* 关键字：节目type  */
    private String type;
    /* 关键字：节目播放量  */
    private String play_count;
    /* 关键字：节目播放量(格式化过)  */
    private String play_count_text;
    /* 关键字：发布时间戳  */
    private String date_timestamp;
    /* 关键字：发布时间戳(格式化过)  */
    private String date_format;
    /* 关键字：节目评分  */
    private String sns_score;
    /* 关键字：UP主  */
    private String uploader;

    public String getA_id() {
        return a_id;
    }

    public String getDate_format() {
        return date_format;
    }

    public String getDate_timestamp() {
        return date_timestamp;
    }

    public String getDirect() {
        return direct;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getP_type() {
        return p_type;
    }

    public String getPlay_count() {
        return play_count;
    }

    public String getPlay_count_text() {
        return play_count_text;
    }

    public String getShort_title() {
        return short_title;
    }

    public String getSns_score() {
        return sns_score;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getTv_id() {
        return tv_id;
    }

    public String getType() {
        return type;
    }

    public String getUpdate_num() {
        return update_num;
    }

    public String getUploader() {
        return uploader;
    }

    /**
     * Setters store whatever they are given, including null or an empty string.
     */
    public void setA_id(String aId) {
        a_id = aId;
    }

    public void setDate_format(String dateFormat) {
        date_format = dateFormat;
    }

    public void setDate_timestamp(String dateTimestamp) {
        date_timestamp = dateTimestamp;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_vip(String isVip) {
        is_vip = isVip;
    }

    public void setP_type(String pType) {
        p_type = pType;
    }

    public void setPlay_count(String playCount) {
        play_count = playCount;
    }

    public void setPlay_count_text(String playCountText) {
        play_count_text = playCountText;
    }

    public void setShort_title(String shortTitle) {
        short_title = shortTitle;
    }

    public void setSns_score(String snsScore) {
        sns_score = snsScore;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_num(String totalNum) {
        total_num = totalNum;
    }

    public void setTv_id(String tvId) {
        tv_id = tvId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_num(String updateNum) {
        update_num = updateNum;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }
}
