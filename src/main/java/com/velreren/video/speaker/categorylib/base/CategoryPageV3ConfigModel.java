/*
 * Configures requests for a category-library page. getCacheKey rewrites the URL from the category
 * manager's current category, sort and filter choices, and preBuildUrl adds recent feedback and a
 * feed-type flag on top of that key. beforeRequest stamps the start time that afterRequest
 * subtracts to record the request duration in the page statistics, so the two must run in that
 * order. Without a category manager set, the URL passes through getCacheKey unchanged.
 */
package com.velreren.video.speaker.categorylib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.categorylib.filter.CategoryLeafManager;
import com.velreren.video.speaker.categorylib.filter.CategoryLibHelper;
import com.velreren.video.speaker.categorylib.util.IfaceGetAlbumsUtils;

import org.velreren.android.card.v3.CardPingbackSource;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class CategoryPageV3ConfigModel extends PageV3ConfigModel {

    private static final String TAG = "category_v3";

    private CategoryLeafManager mCategoryManager;

    private long mReqStartTime;

    /**
     * Stored value is "millis&info" entries joined by ";"; the info of each entry younger than ten
     * minutes is kept and rejoined with ";". With "t1&a;t2&b" where only t2 is recent, the result
     * is "b". A time that fails to parse becomes 0 and so counts as long expired.
     */
    private String getFeedBackInfo() {
        String fb_info = SharedPreferencesFactory.get(QyContext.getAppContext(), "FEED_BACK_INFO_SP", "");
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(fb_info)) {
            String[] fbs = fb_info.split(";");
            for (int i = 0; i < fbs.length; i++) {
                String[] fb = fbs[i].split("&");
                long time = NumberUtils.toLong(fb[0], 0L);
                // 10分钟内反馈有效
                if ((System.currentTimeMillis() - time) / 1000 / 60 < 10) {
                    sb.append(fb[1]).append(";");
                }
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }

    /**
     * Fills positional slots for buildCategoryLibBaseUrl; unset slots stay null. Category-content
     * URLs fill slots 0, 1, 2, 5 and, when a leaf name exists, 14; any other URL fills only 0 and
     * 1. Requires mCategoryManager, which getCacheKey checks before calling.
     */
    private String[] prepareRequestParams(String baseUrl) {
        String[] params = new String[15];

        if(baseUrl.contains("categorylib_content")) {
            String filterStr = mCategoryManager.getFilterStr();
            String seq = mCategoryManager.getDefaultFilter();
            // The default filter goes after a "~": filter "a" with default "b" gives "a~b", an
            // empty filter gives just "b".
            if (!TextUtils.isEmpty(seq)) {
                filterStr = TextUtils.isEmpty(filterStr) ? seq
                        : filterStr + "~" + seq;
            }
            params[0] = baseUrl;
            params[1] = mCategoryManager.getCategoryId();
            params[2] = mCategoryManager.getSortStr();
            params[5] = filterStr;

            String filterLeafName = mCategoryManager.getFilterLeafName();
            if (!TextUtils.isEmpty(filterLeafName)) {
                params[14] = filterLeafName;
            }

        } else { // 非分类页面
            params[0] = baseUrl;
            params[1] = mCategoryManager.getCategoryId();
        }

        return params;
    }

    @Override
    public void afterRequest(RequestResult<Page> result) {
        super.afterRequest(result);
        // Milliseconds since beforeRequest, stored as a string in s_ct.
        long duration = System.currentTimeMillis() - mReqStartTime;
        if (result != null && result.page != null && result.page.getStatistics() != null) {
            result.page.getStatistics().s_ct = String.valueOf(duration);
        }
    }

    @Override
    public void beforeRequest() {
        super.beforeRequest();
        mReqStartTime = System.currentTimeMillis();
    }

    @Override
    public String getCacheKey(String url) {
        DebugLog.d(TAG, ">>> base=", url, "");
        if (mCategoryManager != null && !TextUtils.isEmpty(url)) {
            String[] params = prepareRequestParams(url);
            url = IfaceGetAlbumsUtils.buildCategoryLibBaseUrl(QyContext.getAppContext(), params);
            DebugLog.d(TAG, ">>> cache=", url, "");
        }
        return url;
    }

    @Override
    public CardPingbackSource initPingbackSource(
            Context context) {
        CardPingbackSource pingbackSource = super.initPingbackSource(context);
        if (pingbackSource != null && context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                // Pages opened with the "hasTab" extra set to true report from_block "tab_change".
                boolean hasTab = intent.getBooleanExtra("hasTab", false);
                if (hasTab) {
                    pingbackSource.from_block = "tab_change";
                }
            }
        }
        return pingbackSource;
    }

    @Override
    public String preBuildUrl(Context context, String url) {
        // Built from the cache key, so the feedback and feed_type parameters added below never
        // enter the cache key. Both are appended with "&", giving for example
        // "...&feedback=b&feed_type=1".
        String base = getCacheKey(url);
        String feedback = getFeedBackInfo();
        if (!StringUtils.isEmpty(feedback)) {
            base = base + "&feedback=" + feedback;
        }
        // The stored style defaults to "speed_unchange", so a missing preference alone never adds
        // feed_type.
        if (CategoryLibHelper.isCategoryFeedMode(getPageId()) || "feed_unchange".equals(SharedPreferencesFactory.get(QyContext.getAppContext(),"PIAN_KU_SHOW_STYLE", "speed_unchange"))) {
            base = base + "&feed_type=1";
        }
        return super.preBuildUrl(context, base);
    }

    @Override
    public boolean shouldUpdate(int errorCode) {
        return false;
    }

    public void setCategoryManager(CategoryLeafManager categoryManager) {
        mCategoryManager = categoryManager;
    }
}
