/*
 * Builds the share URL for a ShareBean from the player JSON: web_url becomes the base and t_pc
 * becomes vip_tpc, then fixed query parameters and the values of getR, getTvid, getC1 and get_pc
 * are appended, and the result is stored with setUrl.
 */
package org.teldetix.video.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.constants.AppConstants;

public class PlayerShareTool
{
    public static final int FROM_TYPE_SUB_WEIXIN = 1;
    public static final int FROM_TYPE_WEIXIN = 27;
    public static final String WEIXIN_PARAM_MSRC = "3_31_56";
    
    public static void setPlayerObj(final ShareBean shareBean, final String playerJson) {
        String webUrl = "";
        String tpc = "";
        String vipTpc = webUrl;
        // An empty or unparseable playerJson still yields a URL, built on an empty base with
        // vip_tpc empty.
        if (!TextUtils.isEmpty(playerJson)) {
            try {
                final JSONObject jsonObject = new JSONObject(playerJson);
                webUrl = jsonObject.optString("web_url", "");
                vipTpc = (tpc = jsonObject.optString("t_pc", ""));
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                vipTpc = tpc;
            }
        }
        final StringBuilder sb = new StringBuilder(100);
        String baseUrl;
        if (TextUtils.isEmpty(webUrl)) {
            baseUrl = "";
        }
        else {
            baseUrl = webUrl;
        }
        sb.append(baseUrl);
        // 63 is the char code of '?', so one is added only when the base has none; with an empty
        // web_url the URL begins with "?key=".
        if (sb.toString().indexOf(63) < 0) {
            sb.append('?');
        }
        // msrc, ftype and subtype use the same values as WEIXIN_PARAM_MSRC, FROM_TYPE_WEIXIN and
        // FROM_TYPE_SUB_WEIXIN, written as literals.
        sb.append("key=").append(AppConstants.param_mkey_phone).append('&').append("msrc=").append("3_31_56").append('&').append("aid=").append(shareBean.getR()).append('&').append("tvid=").append(shareBean.getTvid()).append('&').append("cid=").append(shareBean.getC1()).append('&').append("identifier=").append("weixinv1").append('&').append("ftype=").append(27).append('&').append("subtype=").append(1).append('&').append("vip_pc=").append(shareBean.get_pc()).append('&').append("vip_tpc=").append(vipTpc).append('&').append("isrd=1");
        shareBean.setUrl(sb.toString());
    }
}
