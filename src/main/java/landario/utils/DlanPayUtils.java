/*
 * Starts a purchase by filling a PayExBean with request code 100 and the player source value, then
 * sending it to the pay module. Unlike DlanPassportUtils.toGoldVip, it always calls
 * sendDataToModule whatever the process, and it takes no optional subtype.
 */
package landario.utils;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class DlanPayUtils {
    private static final int FROM_TYPE_PLAYER = 50000;

    public static final String VIP_GOLDPACKAGE = "a0226bd958843452";
    public static final String SERVICECODE_VIP = "lyksc7aq36aedndk";

    public static void toGoldVip(String pid, String r_area, String aid, String fr, String fc) {
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean payExBean = PayExBean.obtain(100);
        payExBean.pid = pid;
        payExBean.serviceCode = r_area;
        payExBean.albumId = aid;
        payExBean.fromtype = FROM_TYPE_PLAYER;
        payExBean.fr = fr;
        payExBean.fc = fc;
        iCommunication.sendDataToModule(payExBean);
    }
}
