/*
 * Reads account and membership state from the passport module, reached through the ModuleManager
 * singleton, by asking for values selected by a numeric request code. It also starts purchase
 * flows by handing a PayExBean to the pay module. Each Boolean query treats any reply that is not
 * a Boolean, null included, as false. getUts turns the membership type string into an int array,
 * and isNeedBuyVip checks that array against the types a rate requires. Purchase calls go straight
 * to the module inside the host process and through the host-process channel otherwise, while
 * toSportsVip builds a JSON page description and opens it with ActivityRouter.
 */
package landario.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

public class DlanPassportUtils {
    /**
     * Public source-type constants; the purchase requests built in this class use only
     * FROM_TYPE_PLAYER as their fromtype.
     */
    public static final int FROM_TYPE_RATE = 0;
    public static final int FROM_TYPE_AD = 1;
    public static final int FROM_TYPE_OTHER = 2;
    /**
     * Written into fromtype on every PayExBean built here, so all purchase requests from these
     * helpers carry the same source value.
     */
    private static final int FROM_TYPE_PLAYER = 50000;


    public static boolean isVip() {
        // Short-circuit OR: the first check that returns true stops the remaining module queries.
        // The gold, Taiwan, silver and platinum checks play no part in this result.
        return isValidVip() || isFunVip() || isSportsVip()|| isTennisVip();
    }

    public static boolean isVipSuspended() {
        // getUts reads this flag first and returns null when it is true, so isNeedBuyVip then
        // treats the user as holding no membership type.
        Object object = ModuleManager.getInstance().getPassportModule()
            .getDataFromModule(PassportExBean.obtain(113));
        if (object instanceof Boolean) {
            return ((Boolean) object);
        }
        return false;
    }

    public static String getAllVipTypes() {

        // The reply is cast straight to String, so null passes through as null. getUts parses it
        // as either one value or comma-separated values such as "1,4".
        String allTypes = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(258));
        return allTypes;
    }

    public static boolean isValidVip() {
        Object object = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(107));
        // instanceof is also false for null, so a missing reply falls through to false, as in
        // every Boolean check in this class.
        if (object instanceof Boolean) {
            return ((Boolean) object);
        }
        return false;
    }

    public static boolean isGoldVip() {
        Object object = ModuleManager.getInstance().getPassportModule()
            .getDataFromModule(PassportExBean.obtain(108));
        if (object instanceof Boolean) {
            return ((Boolean) object);
        }
        return false;
    }

    public static boolean isTaiwanVip() {
        Object object = ModuleManager.getInstance().getPassportModule()
            .getDataFromModule(PassportExBean.obtain(109));
        if (object instanceof Boolean) {
            return ((Boolean) object);
        }
        return false;
    }

    public static boolean isSilverVip() {
        Object object = ModuleManager.getInstance().getPassportModule()
            .getDataFromModule(PassportExBean.obtain(111));
        if (object instanceof Boolean) {
            return ((Boolean) object);
        }
        return false;
    }

    public static boolean isPlatinumVip() {
        Object object = ModuleManager.getInstance().getPassportModule()
            .getDataFromModule(PassportExBean.obtain(112));
        if (object instanceof Boolean) {
            return ((Boolean) object);
        }
        return false;
    }

    public static boolean isFunVip() {
        // Together with isValidVip, isSportsVip and isTennisVip, this is one of the four checks
        // that isVip ORs together.
        Object object = ModuleManager.getInstance().getPassportModule()
            .getDataFromModule(PassportExBean.obtain(241));
        if (object instanceof Boolean) {
            return ((Boolean) object);
        }
        return false;
    }

    public static boolean isSportsVip() {
        Object object = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(250));
        if (object instanceof Boolean) {
            return ((Boolean) object);
        }
        return false;
    }

    public static boolean isTennisVip() {
        Object object = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(227));
        if (object instanceof Boolean) {
            return ((Boolean) object);
        }
        return false;
    }



    public static String getUserId() {
        // A null reply is returned as null; any reply that is not a String fails at the cast with
        // ClassCastException.
        String userId = (String) ModuleManager.getInstance().getPassportModule()
            .getDataFromModule(PassportExBean.obtain(103));
        return userId;
    }

    public static String getAuthCookie() {
        String authCookie = (String) ModuleManager.getInstance().getPassportModule()
            .getDataFromModule(PassportExBean.obtain(102));
        return authCookie;
    }

    public static UserInfo getUserInfo() {
        // Same pattern as getUserId: an unchecked cast, with null passed through.
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
            .getDataFromModule(PassportExBean.obtain(101));
        return userInfo;
    }

    public static void toGoldVip(String pid, String r_area, String aid, String fr, String fc, Object... objects) {
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        // Request code 100 selects this purchase flow; the caller's r_area goes into serviceCode
        // and aid goes into albumId.
        PayExBean payExBean = PayExBean.obtain(100);
        payExBean.pid = pid;
        payExBean.serviceCode = r_area;
        payExBean.albumId = aid;
        payExBean.fromtype = FROM_TYPE_PLAYER;
        payExBean.fr = fr;
        payExBean.fc = fc;
        // Only the first optional argument is read, and only when
        // StringUtils.isEmptyArray(objects, 1) reports the array as non-empty and that element is
        // a String. For example, a trailing "sub" sets test to "sub", while a trailing 5 or ""
        // leaves test unset.
        if (!StringUtils.isEmptyArray(objects, 1)
                && objects[0] instanceof String) {
            String from_subtype = objects[0].toString();
            if (!TextUtils.isEmpty(from_subtype)) {
                payExBean.test = from_subtype;
            }
        }
        // Inside the host process the pay module is called directly; from any other process the
        // same bean is routed through sendDataToHostProcessModule.
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    /**
     * Same flow as toGoldVip, but with request code 115 and no optional subtype argument.
     */
    public static void toFunVip(String pid, String r_area, String aid, String fr, String fc) {
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean payExBean = PayExBean.obtain(115);
        payExBean.pid = pid;
        payExBean.serviceCode = r_area;
        payExBean.albumId = aid;
        payExBean.fromtype = FROM_TYPE_PLAYER;
        payExBean.fr = fr;
        payExBean.fc = fc;
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    /**
     * Returns true only when the rate is a VIP rate that lists at least one required type and none
     * of the user's types appears in that list. Example: rate vut {1,4} with user types {3,4}
     * matches on 4 and gives false, while user types {3}, or null from getUts, give true. A null
     * rate, a non-VIP rate or an empty vut gives false.
     */
    public static boolean isNeedBuyVip(DlanPlayDataCenter.DlanVideoRate rate) {
        if (null != rate && rate.isVipRate()) {
            int[] rateVipType = rate.getVut();
            if (null != rateVipType && rateVipType.length > 0) {
                int[] userVipType = getUts();
                if (null != userVipType && userVipType.length > 0) {
                    for (int i = 0; i < userVipType.length; i++) {
                        if (isInclude(rateVipType, userVipType[i])) {
                            return false;
                        }
                    }
                }
                // Reached both when the user has no types (getUts returned null or an empty array)
                // and when the loop found no match.
                return true;
            }
        }
        return false;
    }

    /**
     * 判断值是否在数组中
     */
    private static boolean isInclude(int[] a, int i) {
        // A null or empty array contains nothing, so the scan is skipped and false is returned.
        if (null != a && a.length > 0) {
            for (int j = 0; j < a.length; j++) {
                if (a[j] == i) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int[] getUts() {
        // A suspended membership is reported as no types at all, before the type string is even
        // read.
        if (isVipSuspended()) {
            return null;
        }

        String allTypes = getAllVipTypes();
        // Both a null and an empty type string give null here rather than an empty array.
        if (TextUtils.isEmpty(allTypes)) {
            return null;
        }
        if (allTypes.contains(",")) {
            // String.split drops trailing empty parts, so "1,4," gives {1,4}, while ",4" keeps a
            // leading empty part that becomes -1. Each part is converted with -1 passed as
            // StringUtils.toInt's fallback.
            String[] types = allTypes.split(",");
            int[] ret = new int[types.length];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = StringUtils.toInt(types[i], -1);
            }
            return ret;
        } else {
            // A string without commas becomes a one-element array, for example "3" gives {3}.
            return new int[] { StringUtils.toInt(allTypes, -1) };
        }
    }

    /**
     * 跳转体育V视界
     * @param context
     * @param source 0、1 只展示mem弹层，其他值不限
     */
    public static void toSportsVip(Context context, int source) {
        try {
            // Sources 0 and 1 pick the second pre-encoded string; every other source value picks
            // the first.
            String initParams = source != 0 && source != 1
                    ? "%7BisLive%3A0%2CisShowMemOnly%3A0%2CqyId%3A238729374%7D"
                    : "%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A238729374%7D";

            // The page object nests the params object under biz_params, and its string form is the
            // single argument passed to ActivityRouter.
            JSONObject page = new JSONObject();
            page.put("biz_id", "100");
            page.put("plugin", "qiyibase");
            JSONObject params = new JSONObject();
            params.put("biz_sub_id", "106");
            params.put("biz_params", "bizId=xinying&componentName=TYSingleMatchShopPage");
            // The chosen string is appended without further encoding.
            params.put("biz_dynamic_params", "initParams=" + initParams);
            params.put("biz_extend_params", "");
            params.put("biz_statistics", "");
            page.put("biz_params", params);
            ActivityRouter.getInstance().start(context, page.toString());
        } catch (JSONException e) {
            // A JSONException from put is only logged at debug level, so no page is opened.
            DebugLog.d("DlanPassportUtils toSportsVip", e);
        }
    }

    /**
     * Same flow as toGoldVip, including the optional subtype argument and the process check, but
     * with request code 107.
     */
    public static void toTennisVip(String pid, String r_area, String aid, String fr, String fc, Object... objects) {
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean payExBean = PayExBean.obtain(107);
        payExBean.pid = pid;
        payExBean.serviceCode = r_area;
        payExBean.albumId = aid;
        payExBean.fromtype = FROM_TYPE_PLAYER;
        payExBean.fr = fr;
        payExBean.fc = fc;
        if (!StringUtils.isEmptyArray(objects, 1) && objects[0] instanceof String) {
            String from_subtype = objects[0].toString();
            if (!TextUtils.isEmpty(from_subtype)) {
                payExBean.test = from_subtype;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }
}
