package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.http.CommonParams;

/**
 * The query of a third-party login page: the page's own part and the parameters every passport
 * request carries (CommonParams), the page's own values first.
 */
public class ThirdpartyUrlParams {

    public static String build(String query) {
        String withCommon = CommonParams.appendForH5("?" + query);
        return withCommon.startsWith("?") ? withCommon.substring(1) : withCommon;
    }
}
