/*
 * Static helpers that classify category pages by page id, page_st, tab click event type or URL,
 * and derive preference keys and refresh parameters from them. Page ids take the form
 * prefix.suffix, as createPageId builds them, and isHttpDnsAbTestCategory reads the suffix back.
 * The HTTP DNS id set is shared static state: initHttpDnsCategory fills it from SharedPreferences
 * and isHttpDnsAbTestCategory reads it, so the init call must come first.
 */
package com.velreren.video.speaker.categorylib.util;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class CategoryPageUtils {
    public static final String LOHAS_PAGE_ID = "lohas";
    public static final String HOTSPOT_PAGE_ID = "category_home.8196";
    public static final String INFO_PAGE_ID = "category_home.25";

    /**
     * Keys are the prefix plus the page id; for example, HOTSPOT_PAGE_ID gives
     * update_span_category_home.8196.
     */
    public static String getUpdateSpanFlag(String pageId) {
        return "update_span_" + pageId;
    }

    public static String getRhVersionFlag(String pageId) {
        return "rh_version_" + pageId;
    }

    public static boolean isHotspot(String pageId) {
        return HOTSPOT_PAGE_ID.equals(pageId);
    }

    /**
     * Compares the number's decimal string, so isEQ(8196, "8196") is true, while null or a padded
     * value such as "08196" is false.
     */
    public static boolean isEQ(int key, String value) {
        return String.valueOf(key).equals(value);
    }

    public static boolean isHotspotPage(String page_st) {
        return isEQ(8196, page_st);
    }

    /**
     * Hotspot and lohas ids both map to "8196", the info id maps to "25", and any other id gives
     * an empty string.
     */
    public static String getRefreshC1(String pageId) {
        String c1 = "";
        if (isHotspot(pageId) || isLohas(pageId)) {
            c1 = "8196";
        } else if (isInformation(pageId)) {
            c1 = "25";
        }
        return c1;
    }

    /**
     * Unlike in getRefreshC1, lohas has its own value here; unknown ids give an empty string.
     */
    public static String getRfreshRpage(String pageId) {
        String rpage = "";
        if (isHotspot(pageId)) {
            rpage = HOTSPOT_PAGE_ID;
        } else if (isLohas(pageId)) {
            rpage = "504091_findnew";
        } else if (isInformation(pageId)) {
            rpage = "category_home.cid_25";
        }
        return rpage;
    }

    /**
     * Returns the same block value for every page; both arguments are ignored.
     */
    public static String getRefreshBlock(String pageId, Page page) {
        return "O:0281960040";
    }

    public static boolean isInformation(String pageId) {
        return INFO_PAGE_ID.equals(pageId);
    }

    public static boolean isLohas(String pageId) {
        return LOHAS_PAGE_ID.equals(pageId);
    }

    public static boolean isLohasOrHotspot(String pageId) {
        return LOHAS_PAGE_ID.equals(pageId) || HOTSPOT_PAGE_ID.equals(pageId);
    }

    /**
     * Null until initHttpDnsCategory runs.
     */
    public static Set<String> mHttpDnsCategoryIds;
    /**
     * 初始化sp中需要使用httpdns频道的id数据
     */
    public static void initHttpDnsCategory(){
        String categoryIds = SharedPreferencesFactory.get(QyContext.getAppContext(),"http_dns_category_ids","");
        mHttpDnsCategoryIds = new HashSet<>();
        // An empty or missing preference falls back to ids 28 and 30. Otherwise the comma list is
        // used untrimmed; for example, "28,41" gives {"28", "41"}, and "28, 41" keeps " 41" with
        // its space.
        if(TextUtils.isEmpty(categoryIds)){
            mHttpDnsCategoryIds.add(String.valueOf(28));
            mHttpDnsCategoryIds.add(String.valueOf(30));
        }else{
            String[] ids = categoryIds.split(",");
            if(!CollectionUtils.isEmptyArray(ids)){
                mHttpDnsCategoryIds.addAll(Arrays.asList(ids));
            }
        }
    }

    public static boolean retryHttp() {
        // Only a stored value of exactly 1 enables the retry; the default is 0.
        int val = SharedPreferencesFactory.get(QyContext.getAppContext(),"retry_http_card_host", 0);
        if ( val == 1) {
            return true;
        }

        return false;
    }

    /**
     * 是否为需要使用httpdns的频道
     * @return true 需要使用httpdns
     */
    public static boolean isHttpDnsAbTestCategory(String categoryId){
        if(CollectionUtils.isEmptyCollection(mHttpDnsCategoryIds)){
            return false;
        }
        if(TextUtils.isEmpty(categoryId)){
            return false;
        }
        // Only an id with exactly one dot is checked, using the part after the dot.
        // "category_home.28" tests "28" and matches the default set, while "28", "a.b.28" or
        // "category_home." give false.
        String[] ids = categoryId.split("\\.");
        String id = null;
        if(ids.length ==2){
            id = ids[1];
        }
        if(TextUtils.isEmpty(id)){
            return false;
        }
        return mHttpDnsCategoryIds.contains(id);
    }

    public static String createPageId(String prefix, String suffix) {
        return prefix + "." + suffix;
    }

    public static boolean isXinying(EVENT clickEvent) {
        return clickEvent != null && clickEvent.data != null && "17".equals(clickEvent.data.page_st);
    }

    /**
     * Needs page_st 17 and a vip_sport value of 1 in the tab's other info; the _B overload below
     * checks only for page_st 17 on the tab's click event.
     */
    public static boolean isXinyingSport(BasePageConfig<?, _B> pageConfig) {
        if (pageConfig != null && pageConfig.getTabData() != null && isEQ(17, pageConfig.page_st) &&
                pageConfig.getTabData().getIntOtherInfo("vip_sport") == 1) {
            return true;
        }
        return false;
    }

    public static boolean isXinyingSport(_B tab) {
        if (tab == null || tab.click_event == null || tab.click_event.data == null) {
            return false;
        }
        return "17".equals(tab.click_event.data.page_st);
    }

    /**
     * 通用rn频
     */
    public static boolean isCommonRnPage(BasePageConfig<?, _B> pageConfig) {
        // Event types 134 and 135 both count here, while the _B overload accepts only 134.
        if (pageConfig != null && pageConfig.getTabData() != null && pageConfig.getTabData().click_event != null) {
            EVENT clickEvent = pageConfig.getTabData().click_event;
            return 134 == clickEvent.type || 135 == clickEvent.type;
        }
        return false;
    }

    /**
     * 通用rn频
     */
    public static boolean isCommonRnPage(_B metaType) {
        return metaType != null && metaType.click_event != null && metaType.click_event.type == 134;
    }

    /**
     * 通用短视频独立频道
     */
    public static boolean isLittleVideoTab(BasePageConfig<?, _B> pageConfig) {
        if (pageConfig != null) {
            _B tab = pageConfig.getTabData();
            if (tab != null) {
                EVENT event = tab.click_event;
                if (event != null) {
                    // Only click event type 138 marks such a tab; a null at any step gives false.
                    return 138 == event.type;
                }
            }
        }
        return false;
    }

    public static boolean isVariety(String pageSt) {
        return "6".equals(pageSt);
    }


    public static boolean isHotChildModePage(String url) {
        // url must be non-null. Both fragments must occur, so a levo URL without &mode=1 is false.
        return url.contains("views_hot/3.0/levo?") && url.contains("&mode=1");
    }


    /**
     * 短视频频道
     */
    public static boolean isShortVideoPage(String pageSt) {
        // Matches the page_st values 5, 7, 8, 9, 10, 13, 20, 21, 22, 24, 25, 26, 27, 28, 29, 30,
        // 32 and 33, compared as decimal strings; null gives false.
        return String.valueOf(22).equals(pageSt)
                || String.valueOf(7).equals(pageSt)
                || String.valueOf(25).equals(pageSt)
                || String.valueOf(29).equals(pageSt)
                || String.valueOf(10).equals(pageSt)
                || String.valueOf(27).equals(pageSt)
                || String.valueOf(21).equals(pageSt)
                || String.valueOf(5).equals(pageSt)
                || String.valueOf(13).equals(pageSt)
                || String.valueOf(26).equals(pageSt)
                || String.valueOf(9).equals(pageSt)
                || String.valueOf(30).equals(pageSt)
                || String.valueOf(24).equals(pageSt)
                || String.valueOf(28).equals(pageSt)
                || String.valueOf(8).equals(pageSt)
                || String.valueOf(32).equals(pageSt)
                || String.valueOf(20).equals(pageSt)
                || String.valueOf(33).equals(pageSt)
                ;
    }

    /**
     * url 中 feed_type 为 0 的页面
     */
    public static boolean isShortVideoOverridePage(String url) {
        // True only when the feed_type query parameter reads exactly "0".
        if ("0".equals(StringUtils.getParamByKey(url, "feed_type"))) {
            return true;
        }
        return false;
    }

    public static boolean isShortVideoPage(String pageSt, String url) {
        // A short-video page_st still gives false when its URL carries feed_type=0, which is the
        // case isShortVideoOverridePage reports.
        return isShortVideoPage(pageSt) && !"0".equals(StringUtils.getParamByKey(url, "feed_type"));
    }

}
