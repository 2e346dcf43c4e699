/*
 * Wraps passport and pay module requests as static helpers, each sending a numbered exchange bean
 * through ModuleManager. The flag queries accept only a Boolean answer and fall back to false for
 * anything else, including null. getVipTypeIds parses the comma-separated VIP type text, and
 * isNotInBlockList compares those ids with a rate item's vuts to decide whether the item is open
 * to the current user. The three payment starters fill a PayExBean alike, with fromtype always
 * 50000. They differ only in the request number and in whether a first extra is copied.
 */
package app.cast;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import passport.VipStatus;
import app.player2.DlanPlayDataCenter;
import user.UserManager;

public class PassportUtils {

    public static String getVipTypeData() {
        // Request 258 returns the VIP types as raw text, which getVipTypeIds splits on commas.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(258));
    }
    public static String getAuthCookie() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }
    public static String getUserIconUrl() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
    }
    public static UserInfo getUserInfo() {
        return (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }


    /**
     * Returns null in teen mode or when the type text is null or empty, and callers must treat
     * null as no ids. Each piece is parsed with -1 passed as the default, so "4,16" gives two ids
     * and text without a comma gives one. String.split drops trailing empty pieces, so "4,16,"
     * also gives two.
     */
    public static int[] getVipTypeIds() {
        int index = 0;
        if (isTeenMode()) {
            return null;
        }
        String vipTypeData = getVipTypeData();
        if (TextUtils.isEmpty(vipTypeData)) {
            return null;
        }
        if (vipTypeData.contains(",")) {
            String[] split = vipTypeData.split(",");
            int length = split.length;
            int[] ids = new int[length];
            while (index < length) {
                ids[index] = StringUtils.toInt(split[index], -1);
                index++;
            }
            return ids;
        } else {
            return new int[]{StringUtils.toInt(vipTypeData, -1)};
        }
    }

    public static boolean isAutoRenewEnabled() {
        Object dataFromModule = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(241));
        if (dataFromModule instanceof Boolean) {
            return ((Boolean) dataFromModule).booleanValue();
        }
        return false;
    }

    public static boolean isPushEnabled() {
        Object dataFromModule = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(108));
        if (dataFromModule instanceof Boolean) {
            return ((Boolean) dataFromModule).booleanValue();
        }
        return false;
    }

    /**
     * Linear scan; a null or empty array contains nothing.
     */
    private static boolean containsId(int[] ids, int i) {
        if (ids == null || ids.length <= 0) {
            return false;
        }
        for (int index = 0; index < ids.length; index++) {
            if (ids[index] == i) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true only for an enabled item with at least one vut, none of which matches the
     * user's VIP type ids. With no ids, as in teen mode, any enabled item with vuts passes.
     * Example: vuts {1, 4} and ids {4} give false, while ids {16} give true.
     */
    public static boolean isNotInBlockList(DlanPlayDataCenter.RateItem rateItem) {
        if (rateItem == null || !rateItem.getEnabled()) {
            return false;
        }
        int[] vuts = rateItem.getVuts();
        if (vuts == null || vuts.length <= 0) {
            return false;
        }
        int[] vipTypeIds = getVipTypeIds();
        if (vipTypeIds != null && vipTypeIds.length > 0) {
            for (int i : vipTypeIds) {
                if (containsId(vuts, i)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isChildModeEnabled() {
        Object dataFromModule = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(112));
        if (dataFromModule instanceof Boolean) {
            return ((Boolean) dataFromModule).booleanValue();
        }
        return false;
    }

    public static boolean isTeenMode() {
        Object dataFromModule = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(113));
        if (dataFromModule instanceof Boolean) {
            return ((Boolean) dataFromModule).booleanValue();
        }
        return false;
    }

    public static boolean isKidsMode() {
        Object dataFromModule = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(227));
        if (dataFromModule instanceof Boolean) {
            return ((Boolean) dataFromModule).booleanValue();
        }
        return false;
    }

    /**
     * The checks short-circuit left to right, so later queries run only while earlier ones return
     * false. The last two come from VipStatus and UserManager rather than the passport module.
     */
    public static boolean hasAnyPrivilege() {
        return isPushEnabled() || isKidsMode() || isChildModeEnabled() || isAutoRenewEnabled() || VipStatus.isVip() || UserManager.hasPrivilege();
    }

    public static boolean isLimitedAccount() {
        Object dataFromModule = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(250));
        if (dataFromModule instanceof Boolean) {
            return ((Boolean) dataFromModule).booleanValue();
        }
        return false;
    }

    public static void startSinglePay(String pid, String serviceCode, String albumId, String fr, String fc) {
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(115);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        // In the host process the bean goes straight to the pay module; from another process it is
        // routed to the host process's pay module.
        if (ModuleManager.getInstance().isHostProcess()) {
            payModule.sendDataToModule(bean);
        } else {
            payModule.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Only a first extra that is a non-empty String is kept, in bean.test; other types and any
     * further extras are dropped.
     */
    public static void startPayment(String pid, String serviceCode, String albumId, String fr, String fc, Object... extras) {
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        if (!StringUtils.isEmptyArray(extras, 1)) {
            Object first = extras[0];
            if (first instanceof String) {
                String asString = first.toString();
                if (!TextUtils.isEmpty(asString)) {
                    bean.test = asString;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            payModule.sendDataToModule(bean);
        } else {
            payModule.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Same as startPayment, but with request 107 instead of 100.
     */
    public static void startPaymentAlt(String pid, String serviceCode, String albumId, String fr, String fc, Object... extras) {
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(107);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        if (!StringUtils.isEmptyArray(extras, 1)) {
            Object first = extras[0];
            if (first instanceof String) {
                String asString = first.toString();
                if (!TextUtils.isEmpty(asString)) {
                    bean.test = asString;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            payModule.sendDataToModule(bean);
        } else {
            payModule.sendDataToHostProcessModule(bean);
        }
    }
}
