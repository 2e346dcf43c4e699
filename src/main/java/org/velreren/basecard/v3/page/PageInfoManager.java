/*
 * Tracks the page currently shown and reports its page id, null when no page is set.
 */
package org.velreren.basecard.v3.page;

public class PageInfoManager {
    private BasePage page;
    private volatile static PageInfoManager sInstance;

    public static PageInfoManager get() {
        if (sInstance == null) {
            synchronized (PageInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new PageInfoManager();
                }
            }
        }
        return sInstance;
    }

    public String getCurPageId() {
        return page != null ? page.getPageRpage() : null;
    }

    public void removePage(BasePage page) {
        // Identity check, so a page leaving after another became current does not clear the newer
        // one.
        if (this.page == page) {
            this.page = null;
        }
    }

    public void setCurPage(BasePage page) {
        this.page = page;
    }
}
