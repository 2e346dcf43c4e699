package vip;

/**
 * The signed-in user's VIP state as the VIP and pay layers read it; the same facade as
 * passport.VipStatus.
 */
public class VipStatus extends passport.VipStatus {

    public static boolean isVipUser() {
        return isVip();
    }

    public static boolean isVipValid() {
        return org.velreren.android.coreplayer.util.PlayerPassportUtils.isVipValid();
    }

    /** The user's first VIP type, "" when there is none. */
    public static String getVipType() {
        String types = getVipTypes();
        if (types == null || types.isEmpty()) {
            return "";
        }
        int comma = types.indexOf(',');
        return comma < 0 ? types : types.substring(0, comma);
    }

    /** When the user's VIP ends, "" without a passport. */
    public static String getExpireDate() {
        com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter adapter = getPassportAdapter();
        return adapter != null ? adapter.getVipDeadline() : "";
    }
}
