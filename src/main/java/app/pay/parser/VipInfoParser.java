/*
 * Fills a CouponList from the VIP info response. parseJsonObject copies the top-level code and
 * msg, then fillVipInfo reads the "data" object. That object provides an expiry tip, a flattened
 * list of groups and their entries, and a list of auto-renew records.
 */
package app.pay.parser;

import java.util.ArrayList;

import app.vipinfo.CouponList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipInfoParser extends BaseParser<CouponList> {

    /**
     * Does nothing for a null json, but info must not be null. The groups list is replaced with a
     * new one whenever json exists, even if it has no vipTypeGroups.
     */
    public static void fillVipInfo(CouponList info, JSONObject json) {
        if (json != null) {

            info.footer = json.optString("vipExpireRuleTip");

            JSONArray arr2 = json.optJSONArray("vipTypeGroups");
            info.groups = new ArrayList<CouponList.CouponGroup>();
            if (arr2 != null && arr2.length() > 0) {
                for (int i = 0; i < arr2.length(); i++) {
                    JSONObject obj2 = arr2.optJSONObject(i);
                    if (obj2 != null) {
                        CouponList.CouponGroup group = new CouponList.CouponGroup();
                        group.id = obj2.optString("name");
                        JSONArray arr3 = obj2.optJSONArray("datas");
                        if (arr3 != null && arr3.length() > 0) {
                            // A group is added only if its "datas" array is non-empty. Its entries
                            // are then added right after it in the same list, so headers and items
                            // alternate in one flat sequence.
                            info.groups.add(group);
                            for (int j = 0; j < arr3.length(); j++) {
                                JSONObject obj3 = arr3.optJSONObject(j);
                                if (obj3 != null) {
                                    CouponList.CouponGroup groupItem = new CouponList.CouponGroup();
                                    groupItem.name = obj3.optString("start");
                                    groupItem.code = obj3.optString("expire");
                                    groupItem.color = obj3.optString("iconUrl");
                                    groupItem.desc = obj3.optString("vipTypeName");
                                    info.groups.add(groupItem);
                                }
                            }
                        }
                    }
                }

                // autoRenews is read only inside the non-empty vipTypeGroups branch, so coupons
                // stay unset when vipTypeGroups is missing or empty.
                JSONArray arr4 = json.optJSONArray("autoRenews");
                if(arr4 != null && arr4.length() > 0) {
                    info.coupons = new ArrayList<CouponList.CouponItem>();
                    for (int i = 0; i < arr4.length(); i++) {
                        JSONObject obj4 = arr4.optJSONObject(i);
                        if(obj4 != null) {
                            CouponList.CouponItem item = new CouponList.CouponItem();
                            item.value = obj4.optString("doPayTime");
                            item.id = obj4.optString("productName");
                            info.coupons.add(item);
                        }
                    }
                }

            }
        }
    }

    /**
     * json itself must not be null. A missing key passes null on, and fillVipInfo then leaves info
     * untouched.
     */
    public static void fillVipInfoByKey(CouponList info, JSONObject json, String jsonKey) {
        fillVipInfo(info, json.optJSONObject(jsonKey));
    }

    @Override
    public CouponList parseJsonObject(JSONObject json) {
        final CouponList info = new CouponList();
        info.title = json.optString("code");
        info.subtitle = json.optString("msg");

        fillVipInfoByKey(info, json, "data");
        return info;
    }
}
