/*
 * Holds one filter tag name and when it was added, in milliseconds.
 */
package com.velreren.video.speaker.categorylib.base;

/**
 * 筛选标签的类似于record
 */

public class FilterTag {
    public String name;
    public long addTime;//记录添加时间,用来判断是否过期


    public FilterTag(String name, long addTime) {
        this.name = name;
        this.addTime = addTime;
    }
}
