/*
 * Builds the request address for fetching an ad list for one slot and turns the JSON reply into a
 * NewAdInfoResult that holds one AD per entry. getUrl stores the slot id in _slotid as a side
 * effect, and paras later stamps that value onto the result and onto each AD. So getUrl must run
 * on the same instance before paras, or the slot shows as -1 or as a stale value from an earlier
 * call. parseViewObject is a separate path that hands the raw text to the card JSON parser instead
 * of building AD objects.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;

import hessian.ViewObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.model.NewAdInfoResult;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceGetNewAdInfoTask extends BaseIfaceDataTask {
    /**
     * Slot id captured by getUrl for use by paras; it stays -1 until an Integer slot has been
     * passed in.
     */
    private int _slotid = -1;

    public IfaceGetNewAdInfoTask() {
    }

    protected int getMethod() {
        return 4151;
    }

    protected String getUrl(Context ctx, Object... params) {
        // With no params at all there is no slot to ask for, so no address is built and null is
        // returned.
        if(StringUtils.isEmptyArray(params)) {
            return null;
        } else {
            // Only an Integer updates _slotid; any other type still goes into the slotid query
            // value through params[0] but leaves the stored slot unchanged.
            if(params[0] instanceof Integer) {
                this._slotid = ((Integer)params[0]).intValue();
            }

            // its and uts come from stored preferences and are 0 when never saved.
            long checkUpdateTimeIts = SharedPreferencesFactory.get(ctx, "checkUpdateTime_its", 0L);
            long checkUpdateTimeUts = SharedPreferencesFactory.get(ctx, "checkUpdateTime_uts", 0L);
            // An optional slot is read only when isEmptyArray, given the count one past its index,
            // is false: page_number falls back to an empty value and batch to 0, while page_size
            // is always 30. pps is 1 only when the app id equals the PPS package name. Only the
            // IMEI goes through StringUtils.encoding; the other values are appended as returned.
            StringBuffer requestUrl = (new StringBuffer(URLConstants.getIFACE_URI()))
                    .append("getNewAdInfo").append("?")
                    .append("key").append("=").append(AppConstants.param_mkey_phone).append("&")
                    .append("version").append("=").append(QyContext.getClientVersion(ctx)).append("&")
                    .append("id").append("=").append(StringUtils.encoding(QyContext.getIMEI(ctx))).append("&")
                    .append("type=json").append("&")
                    .append("slotid").append("=").append(params[0]).append("&")
                    .append("page_number").append("=").append(StringUtils.isEmptyArray(params, 2)?"":params[1]).append("&")
                    .append("page_size").append("=").append(30).append("&")
                    .append("udid").append("=").append(QyContext.getOpenUDID(ctx)).append("&")
                    .append("openudid").append("=").append(QyContext.getOpenUDID(ctx)).append("&")
                    .append("uniqid").append("=").append(QyContext.getEncodedMacAddress(ctx)).append("&")
                    .append("qyid").append("=").append(QyContext.getQiyiId(ctx)).append("&")
                    .append("its").append("=").append(checkUpdateTimeIts).append("&")
                    .append("uts").append("=").append(checkUpdateTimeUts).append("&")
                    .append("batch").append("=").append(StringUtils.isEmptyArray(params, 3)?Integer.valueOf(0):params[2]).append("&")
                    .append("pps").append("=").append(ApkInfoUtil.getAppId(ctx).equals(ApkInfoUtil.PPS_PACKAGE_NAME)?1:0);
            DebugLog.log("IfaceGetNewAdInfoTask", new Object[]{"requestUrl = ", requestUrl});
            return requestUrl.toString();
        }
    }

    /**
     * Null or an Integer gives null; anything else is expected to be a String.
     */
    public Object paras(Context ctx, Object object) {
        if(object != null && !(object instanceof Integer)) {
            String result = (String)object;
            DebugLog.log("IfaceGetNewAdInfoTask", new Object[]{"result = ", result});

            try {
                JSONObject root = new JSONObject(result);
                JSONObject response = JsonUtil.readObj(root, "response");
                JSONObject header = JsonUtil.readObj(response, "header");
                // The result always carries the slot id, reason and respcode from the header, even
                // when no ads follow.
                NewAdInfoResult adResult = new NewAdInfoResult();
                adResult.setSlotid(this._slotid);
                adResult.setReason(JsonUtil.readString(header, "reason"));
                adResult.setRespcode(JsonUtil.readInt(header, "respcode"));
                // respcode -1000, -999, -1 and any unlisted code return the header-only result;
                // only 0 goes on to read ads. For example, respcode 0 with a result.adinfo array
                // of two objects yields two ADs, while respcode 0 with no result object yields
                // none.
                switch(JsonUtil.readInt(header, "respcode")) {
                    case -1000:
                    case -999:
                    case -1:
                        return adResult;
                    case 0:
                        JSONObject gsonResult = JsonUtil.readObj(response, "result");
                        if(gsonResult == null) {
                            return adResult;
                        }

                        // A missing adinfo array leaves the ad list empty but still returns the
                        // result.
                        JSONArray arr = JsonUtil.readArray(gsonResult, "adinfo");
                        if(arr != null) {
                            for(int i = 0; i < arr.length(); ++i) {
                                JSONObject item = arr.getJSONObject(i);
                                AD ad = new AD();
                                ad.ad_id = JsonUtil.readInt(item, "id");
                                ad.partner_id = JsonUtil.readInt(item, "partner_id");
                                ad.type = JsonUtil.readInt(item, "type");
                                ad.is_qiyi = JsonUtil.readInt(item, "is_qiyi");
                                ad.open_type = JsonUtil.readInt(item, "open_type");
                                ad.ad_name = JsonUtil.readString(item, "ad_name", "");
                                ad.ad_desc = JsonUtil.readString(item, "ad_desc", "");
                                ad.pack_name = JsonUtil.readString(item, "pack_name", "");
                                ad.pack_version = JsonUtil.readString(item, "pack_version", "");
                                // Fields beyond the common ones depend on the type. Types 0 and 1
                                // carry link and picture fields, and 0 adds app details and
                                // app_dp. Types 3 to 5 carry icon fields with an album, column or
                                // page id, 15 carries a tv and album id, and 16 carries subject
                                // fields. Type 2 and unknown types keep only the common fields.
                                switch(ad.type) {
                                    case 0:
                                        ad.ad_link = JsonUtil.readString(item, "ad_link", "");
                                        ad.app_details = JsonUtil.readString(item, "app_details", "");
                                        ad.app_dp = JsonUtil.readString(item, "app_dp", "");
                                        ad.list_logo = JsonUtil.readString(item, "list_logo", "");
                                        ad.banner_pic = JsonUtil.readString(item, "banner_pic", "");
                                        // popup_pic is read without the empty-string default used
                                        // by the neighbouring fields, as are the subject fields of
                                        // type 16.
                                        ad.popup_pic = JsonUtil.readString(item, "popup_pic");
                                        break;
                                    case 1:
                                        ad.ad_link = JsonUtil.readString(item, "ad_link", "");
                                        ad.list_logo = JsonUtil.readString(item, "list_logo", "");
                                        ad.banner_pic = JsonUtil.readString(item, "banner_pic", "");
                                        ad.popup_pic = JsonUtil.readString(item, "popup_pic");
                                        break;
                                    case 3:
                                        ad.album_id = JsonUtil.readInt(item, "album_id");
                                        ad.t_icon = JsonUtil.readString(item, "t_icon", "");
                                        ad.t_icon_only = JsonUtil.readInt(item, "t_icon_only");
                                        ad.b_icon = JsonUtil.readString(item, "b_icon", "");
                                        break;
                                    case 4:
                                        ad.scolumn_id = JsonUtil.readInt(item, "scolumn_id");
                                        ad.album_id = JsonUtil.readInt(item, "album_id");
                                        ad.t_icon = JsonUtil.readString(item, "t_icon", "");
                                        ad.t_icon_only = JsonUtil.readInt(item, "t_icon_only");
                                        ad.b_icon = JsonUtil.readString(item, "b_icon", "");
                                        break;
                                    case 5:
                                        ad.page_id = JsonUtil.readString(item, "page_id", "");
                                        ad.t_icon = JsonUtil.readString(item, "t_icon", "");
                                        ad.t_icon_only = JsonUtil.readInt(item, "t_icon_only");
                                        ad.b_icon = JsonUtil.readString(item, "b_icon", "");
                                        break;
                                    case 15:
                                        ad.tv_id = JsonUtil.readInt(item, "tv_id");
                                        ad.album_id = JsonUtil.readInt(item, "album_id");
                                        break;
                                    case 16:
                                        ad.subject_id = JsonUtil.readString(item, "subject_id");
                                        ad.subject_title = JsonUtil.readString(item, "subject_title");
                                        break;
                                    case 2:
                                    default:
                                        break;
                                }

                                // Every AD is tagged with the slot from the preceding getUrl call.
                                ad.slotid = this._slotid;
                                adResult.addAD(ad);
                            }
                        }

                        return adResult;
                    default:
                        return adResult;
                }
            } catch (Exception ex) {
                // An entry that is not an object, or any other JSON error, discards everything
                // parsed so far and the call returns null rather than a partial list.
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Non-String input gives null. Text before the first '{' is dropped before logging and
     * parsing.
     */
    public ViewObject parseViewObject(Context ctx, Object object) {
        if(!(object instanceof String)) {
            return null;
        } else {
            int contentIndex = ((String)object).indexOf("{");
            // With no '{' the text passes on whole and nothing is logged.
            if(contentIndex >= 0) {
                object = ((String)object).substring(contentIndex);
                DebugLog.d("IfaceGetNewAdInfoTask", new Object[]{"content-->", object});
            }

            // The common-param tool sees the trimmed text before JSonUtilCard parses it into the
            // ViewObject that is returned.
            UrlAppendCommonParamTool.paras(ctx, object);
            return JSonUtilCard.paras(ctx, object);
        }
    }
}
