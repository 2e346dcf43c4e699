/*
 * Static checks that classify a purchase button by its purchase type, button type, text and
 * registry address; a null purchase info gives false in every check.
 */
package app.masklayer2;

import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.video.router.registry.RegistryBean;

import org.velreren.video.router.registry.RegistryJsonUtil;

public class PurchaseInfoUtils {

    public static boolean isVipButton(QYPurchaseInfo purchaseInfo) {
        if (purchaseInfo == null) {
            return false;
        }
        // Purchase type 25 is enough on its own; otherwise the button text must contain the fixed
        // substring.
        return purchaseInfo.getPurchaseType() == 25
                || purchaseInfo.getButtonText() != null && purchaseInfo.getButtonText().contains("买会员");
    }

    public static boolean isSpecialButton(QYPurchaseInfo purchaseInfo) {
        if (purchaseInfo == null) {
            return false;
        }
        return "7".equals(purchaseInfo.getButtonType());
    }

    public static boolean isQyRegistryPurchase(QYPurchaseInfo purchaseInfo) {
        if (purchaseInfo == null) {
            return false;
        }
        // Types 29 and 25 with button type "2" need a parsed registry address with biz id "100"
        // and sub id "1004" or "1000". Types 27 and 26 pass unless the button type is "5", and
        // anything else is false.
        if ((purchaseInfo.getPurchaseType() == 29 || purchaseInfo.getPurchaseType() == 25)
                && "2".equals(purchaseInfo.getButtonType())) {
            RegistryBean bean = RegistryJsonUtil.parse(purchaseInfo.getButtonAddr());
            if (bean != null) {
                if (("100".equals(bean.biz_id) && "1004".equals(bean.biz_sub_id)) || ("100".equals(bean.biz_id) && "1000".equals(bean.biz_sub_id))) {
                    return true;
                }
            }
        } else if (purchaseInfo.getPurchaseType() == 27 || purchaseInfo.getPurchaseType() == 26) {
            return !"5".equals(purchaseInfo.getButtonType());
        }
        return false;
    }


}
