/*
 * Builds the label text and the request parameters for a search filter card from its category
 * groups. For each group, allTagString and createRequestTagString both pick the chosen leaf, or
 * the first leaf when selectIndex is -1. Both skip leaves whose hideThumbnail is 1, so the label
 * on the card and the filter sent to the server cover the same leaves. getFilterSearchUrl turns
 * the request form into a full URL, and getEmptyViewModel supplies the row shown when loading
 * fails.
 */
package org.velreren.android.card.v3.utils;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.qybasepage.R;

import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.element.CategoryLeaf;
import org.velreren.basecard.v3.viewmodel.row.EmptyViewRowModel;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;

/**
 * 筛选模块用到的一些通用工具
 */

public class SearchFilterUtils {
    private static final String EQ = "=";
    private static final String SPLIT_STR_FOR_REQUEST = "~";

    //搜索卡片上面tag信息的合成（多个tag连接在一起）
    public static String allTagString(List<CategoryGroup> group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.size(); i++) {
            CategoryGroup cg = group.get(i);
            // Each group needs at least one leaf, because get(0) or get(selectIndex) would throw
            // on an empty list; a null leaf is skipped below.
            CategoryLeaf item = cg.selectIndex == -1 ? cg.categoryLeafList.get(0)
                    : cg.categoryLeafList.get(cg.selectIndex);
            if ((item != null) && (item.hideThumbnail != 1)) {
                if (sb.length() > 0) {
                    sb.append("  \u2022  ");//圆点分隔符
                }
                sb.append(item.leafName);
            }
        }
        return sb.toString();
    }

    private static String createRequestTagString(List<CategoryGroup> group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.size(); i++) {
            CategoryGroup cg = group.get(i);
            CategoryLeaf item = cg.selectIndex == -1 ? cg.categoryLeafList.get(0)
                    : cg.categoryLeafList.get(cg.selectIndex);
            if ((item != null) && (item.hideThumbnail != 1)) {
                sb.append(cg.subId);
                sb.append(EQ);
                sb.append(item.leafId);
                sb.append(SPLIT_STR_FOR_REQUEST);
            }
        }
        String requestString = sb.toString();
        // Drops only the trailing separator. For example, two visible groups with subId 3 and 5
        // and leafId 12 and 7 build "3=12~5=7~", which is returned as "3=12~5=7". With no visible
        // leaf the result is an empty string.
        return requestString.endsWith(SPLIT_STR_FOR_REQUEST) ? requestString.substring(0, sb.lastIndexOf(SPLIT_STR_FOR_REQUEST)) : requestString;
    }

    public static EmptyViewRowModel getEmptyViewModel() {
        EmptyViewRowModel model = new EmptyViewRowModel();
        model.setText(QyContext.sAppContext.getString(R.string.phone_category_fail));
        model.setDrawable(ContextCompat.getDrawable(QyContext.sAppContext, R.drawable.search_error));
        model.setTopMargin(0);
        model.setBottomMargin(UIUtils.dip2px(25.0f));
        return model;
    }

    /**
     * 获得频道筛选的请求链接
     *
     * @param card 筛选所在的卡片
     * @return Url
     */
    public static String getFilterSearchUrl(Card card) {
        String append = "";
        if (card.kvPair != null && card.kvPair.get("append_para") != null) {
            append = card.kvPair.get("append_para");
        }
        String paramToString = SearchFilterUtils.createRequestTagString(card.categoryGroups);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The card's append_para value follows an ampersand inside the same filter_tags value.
        // When it is absent the value ends in "&", as in "3=12~5=7&".
        params.put("filter_tags", paramToString + "&" + append);
        String url = StringUtils.appendOrReplaceUrlParameter(URLConstants.getSearchV3Url(), params);
        url = CardHttpRequest.getHttpClient().appendCommonParams(QyContext.sAppContext,
                url, 50);
        return url;
    }
}
