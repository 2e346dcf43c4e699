/*
 * Plain record for one saved search row: id, search type, text and creation time, plus a tagged
 * debug string.
 */
package com.velreren.video.speaker.search.model;

/**
 * 本地搜索记录
 */

public class LocalSearch {
    public int id;


    public int type;//搜索类型

    /**
     *  搜索内容
     */
    public String content;
    /**
     * 创建时间
     */
    public long create_time;


    @Override
    public String toString() {
        return "tester::localSearch::"+id+", content::"+content+", create_time::"+create_time;
    }
}
