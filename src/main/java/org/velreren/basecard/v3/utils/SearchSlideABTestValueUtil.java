/*
 * Builds a page's abtest value. When the stored "is_slide" preference is "true", it appends the
 * fixed "651_B" entry to the abtest parameter read from the page's pb_str statistics; otherwise it
 * returns an empty string.
 */
package org.velreren.basecard.v3.utils;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class SearchSlideABTestValueUtil {

    public static String getABTestValue(Page page) {
        String abtestValue = "";

        if (page == null || page.pageBase == null) {
            return abtestValue;
        }

        String isSlide = SharedPreferencesFactory.get(QyContext.getAppContext(), "is_slide", "");

        String serverAbtest = "";
        if (page.pageBase.getStatisticsMap() != null && page.pageBase.getStatisticsMap().get("pb_str") instanceof String) {
            serverAbtest = StringUtils.getParamValue((String) page.pageBase.getStatisticsMap().get("pb_str"), "abtest");
        }

        // When both the statistics object and the statistics map are present, the object's pb_str
        // value replaces the one read from the map.
        if (page.pageBase.getStatistics() != null) {
            serverAbtest = StringUtils.getParamValue(page.pageBase.getStatistics().pb_str, "abtest");
        }

        // For example, a server value "x" gives "x,651_B", while an empty server value gives just
        // "651_B".
        if ("true".equals(isSlide)) {
            if (StringUtils.isEmpty(serverAbtest)) {
                abtestValue = "651_B";
            } else {
                abtestValue = serverAbtest + "," + "651_B";
            }
        }
        return abtestValue;
    }
}
