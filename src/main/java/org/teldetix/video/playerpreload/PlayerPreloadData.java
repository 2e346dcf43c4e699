/*
 * Holds a card Page produced by a preload; it counts as valid only while a page is set, and
 * release clears it back to null.
 */
package org.teldetix.video.playerpreload;

import org.velreren.basecard.v3.data.Page;

public class PlayerPreloadData {
    private Page page;

    public Page getPage() {
        return page;
    }

    /**
     * 判断获取的预加载数据是否有效
     * @return
     */
    public boolean isValid() {
        return page != null;
    }


    /**
     * 把数据置空
     */
    public void release() {
        this.page = null;
    }

    public void setPage(Page page) {
        this.page = page;
    }


}
