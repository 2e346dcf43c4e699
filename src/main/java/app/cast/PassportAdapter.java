/*
 * Answers the player's account and membership questions by forwarding them to the passport module,
 * which getPassportApi looks up through ModuleManager on each call instead of caching. Most
 * methods delegate one-to-one, isVip and isBaseVip combine several tier checks, and isChildenVip
 * and isLiteVip are fixed to false. getUserInfo and logout send numbered PassportExBean requests
 * to the passport module instead. jumpToCouponNative sends a request to the pay module, and
 * toLoginActivity opens the login page through the activity router. A single shared instance is
 * built lazily by the holder class.
 */
package app.cast;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PassportAdapter implements IPassportAdapter {
    private static final String TAG = "b";
    private final String defaultVipType;
    private PassportAdapter(){
        defaultVipType="18";
    }

    /**
     * The JVM initializes this holder only when getInstance first reads it, so the instance is
     * created lazily and exactly once without explicit locking.
     */
    private static final class InstanceHolder {
        private static final PassportAdapter INSTANCE = new PassportAdapter();
    }
    public static PassportAdapter getInstance(){
        return InstanceHolder.INSTANCE;
    }
    private IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }
    @Override
    public String getAgentType() {
        return getPassportApi().getAgentType();
    }

    @Override
    public String getAllVipTypes() {
        return getPassportApi().getAllVipTypes();
    }

    @Override
    public String getAuthCookie() {
        return getPassportApi().getAuthcookie();
    }

    @Override
    public int getLoginType() {
        return getPassportApi().getLoginType();
    }

    @Override
    public String getUserIcon() {
        return getPassportApi().getUserIcon();
    }

    @Override
    public String getUserId() {
        return getPassportApi().getUserId();
    }

    @Override
    public UserInfo getUserInfo() {
        // Uses request 101 rather than the passport API and casts the untyped result to UserInfo.
        return (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    @Override
    public String getUserName() {
        return getPassportApi().getUserName();
    }

    @Override
    public String getVipDeadline() {
        return getPassportApi().getVipDeadline();
    }

    @Override
    public String getVipLevel() {
        return getPassportApi().getVipLevel();
    }

    @Override
    public boolean isBaijinVip() {
        // Backed by the API's platinum check; isPlatinumVip below returns the diamond check
        // instead.
        return getPassportApi().isPlatinumVip();
    }

    @Override
    public boolean isBaseVip() {
        // True if any of gold, fun, student, platinum (via isBaijinVip) or diamond holds. Unlike
        // isVip it leaves out tennis and sport, and it does not consult isBasicVip.
        return isGoldVip() || isFunVip() || isStudentVip() || isBaijinVip() || isDiamondVip();
    }

    @Override
    public boolean isBasicVip() {
        return getPassportApi().isBasicVip();
    }

    @Override
    public boolean isChildenVip() {
        return false;
    }

    @Override
    public boolean isDiamondVip() {
        return getPassportApi().isDiamondVip();
    }

    @Override
    public boolean isFunVip() {
        return getPassportApi().isFunVip();
    }

    @Override
    public boolean isGoldVip() {
        return getPassportApi().isHuangjinVip();
    }

    @Override
    public boolean isLiteVip() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return getPassportApi().isLogin();
    }

    @Deprecated
    @Override
    public boolean isPlatinumVip() {
        // Returns the same result as isDiamondVip.
        return getPassportApi().isDiamondVip();
    }

    @Override
    public boolean isSilverVip() {
        return getPassportApi().isBaiyinVip();
    }

    @Override
    public boolean isSportVip() {
        return getPassportApi().isSportVip();
    }

    @Override
    public boolean isStudentVip() {
        return getPassportApi().isStudentVip();
    }

    @Override
    public boolean isSuperiorSportVip() {
        return getPassportApi().isVipVaildByType("18");
    }

    @Override
    public boolean isTWVip() {
        return getPassportApi().isTaiwanVip();
    }

    @Override
    public boolean isTaiwanVip() {
        // Gives the same answer as isTWVip, since both call isTaiwanVip on the API.
        return getPassportApi().isTaiwanVip();
    }

    @Override
    public boolean isTennisVip() {
        return getPassportApi().isTennisVip();
    }

    @Override
    public boolean isValidVip() {
        return getPassportApi().isVipValid();
    }

    @Override
    public boolean isVip() {
        // The checks short-circuit in order, so a gold member costs one API call while a
        // non-member costs seven.
        return isGoldVip() || isTennisVip()|| isFunVip() || isSportVip() || isStudentVip() || isBaijinVip() || isDiamondVip();
    }

    @Override
    public boolean isVipSuspended() {
        return getPassportApi().isVipSuspended();
    }

    @Override
    public boolean isVipValid() {
        // Same query as isValidVip.
        return getPassportApi().isVipValid();
    }

    @Override
    public void jumpToCouponNative(Context context, int fromtype) {
        // Sends pay request 110 with fixed partner and fr/fc source values; only the context and
        // fromtype come from the caller.
        ICommunication payMoudle = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(110);
        bean.context = context;
        bean.isFromMyTab = false;
        bean.partner = "player";
        bean.fromtype = fromtype;
        bean.fr = "W-VIP-0002";
        bean.fc = "a38a0fc3dcfde5dd";
        payMoudle.sendDataToModule(bean);
    }

    @Override
    public void logout() {
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    @Override
    public void toLoginActivity(Context context, String rpage, String block, String rseat, boolean partnerLogin, boolean isVip) {
        // A null context returns before any intent is built.
        if (context == null) {
            return;
        }
        QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
        intent.withParams("actionid", 1);
        intent.withParams("actionid", 1);
        intent.withParams("snhm", true);
        intent.withParams("rpage", rpage);
        intent.withParams("block", block);
        intent.withParams("rseat", rseat);
        // plug is "211" for a normal login and "212" when partnerLogin is set.
        String plug = "211";
        if (partnerLogin) {
            plug = "212";
        }
        intent.withParams("plug", plug);
        DebugLog.d(TAG, " toLoginActivity rpage = ", rpage, " block = ", block, " rseat = ", rseat, " plug = ", plug);
        ActivityRouter.getInstance().start(context, intent);
    }
}
