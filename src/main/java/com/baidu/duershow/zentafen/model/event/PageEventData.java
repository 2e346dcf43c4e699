/*
 * Serializable record of one page lifecycle step, naming the page, the step, the token that links
 * it to a request, and a time.
 */
package com.baidu.duershow.zentafen.model.event;

import java.io.Serializable;

/**
 * 页面数据实体
 */
public class PageEventData  implements Serializable {
    public String page;
    /**
     * onCreate，onLaunched
     */
    public String pageLifecycleName;
    public String token;
    /**
     * Set from System.currentTimeMillis when the object is constructed, so it records when the
     * event was built.
     */
    public long time = System.currentTimeMillis();

    @Override
    public String toString() {
        return "PageEventData{" +
                "page='" + page + '\'' +
                ", token='" + token + '\'' +
                ", pageLifecycleName='" + pageLifecycleName + '\'' +
                ", time=" + time +
                '}';
    }
}
