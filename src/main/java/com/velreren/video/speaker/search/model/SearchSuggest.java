/*
 * Mutable holder for one search suggestion, made of an app id, element kind, input text, display
 * position and app name, with plain getters and setters and no checks on any value.
 */
package com.velreren.video.speaker.search.model;

/**
 * app搜索提示 model
 */
public class SearchSuggest {
    //引擎返回搜索关键字在AppStore中对应到的App ID
    private int aid;
//    PAGE页底下展现点击该key的元素类型：  P:普通文字 | AG:DPA商详图文广告  | AV:DPA商详视频广告 |  AP:PA应用广告
    private String bkt;
// 用户搜索的关键字
    private String inputStr;
//关键字在页底展现提示的位置，如1,2,3
    private int position;
//引擎返回搜索关键字在AppStore中对应到的App名称
    private String name;

    public int getAid() {
        return aid;
    }

    public String getBkt() {
        return bkt;
    }

    public String getInputStr() {
        return inputStr;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setBkt(String bkt) {
        this.bkt = bkt;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SearchSuggest() {
    }

    /**
     * Sets only the name; aid and position stay 0, and bkt and inputStr stay null until their
     * setters are called.
     */
    public SearchSuggest(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Prints only aid and name; bkt, inputStr and position are left out of the text.
     */
    @Override
    public String toString() {
        return "SearchSuggest{" +
                "aid=" + aid +
                ", name='" + name + '\'' +
                '}';
    }
}
