/*
 * Answers account and membership questions for the player by querying the passport module through
 * ModuleManager. Each getter obtains a PassportExBean for a numeric request code and reads the
 * module's reply. Boolean and Integer queries check the reply's type and fall back to false or 0,
 * while the plain String and UserInfo getters cast the reply directly. Logout and the coupon page
 * are requests sent to the passport and pay modules. toLoginActivity starts the login screen
 * through an implicit intent.
 */
package passport2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import player.adapter.PassportAdapter;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerPassport extends PassportAdapter {
    /**
     * Plug values for the login intent: toLoginActivity sends plugAlt when alternatePlug is true,
     * otherwise plugDefault.
     */
    private final String plugDefault;
    private final String plugAlt;
    /**
     * Log tag for DebugLog output in getUserId and toLoginActivity.
     */
    private final String logTag7;

    public PlayerPassport() {
        plugDefault = "211";
        plugAlt = "212";
        logTag7 = "PlayerPassportImpl";
    }

    @Override
    public String getAllVipTypes() {
        // Any reply that is not a String, including null, becomes an empty string rather than
        // null.
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(258));
        if (obj instanceof String) {
            return (String) obj;
        }
        return "";
    }

    @Override
    public String getAuthCookie() {
        // Unchecked cast: a null reply is returned as null, and a reply of another type throws
        // ClassCastException. The icon, user info, name and deadline getters behave the same way.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }

    @Override
    public int getLoginType() {
        // Unlike the other queries, this one reads from the host-process module; any reply that is
        // not an Integer yields 0.
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(122));
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        return 0;
    }

    @Override
    public String getUserIcon() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(105));
    }

    @Override
    public String getUserId() {
        // A failure here, such as a ClassCastException from the cast, is rethrown when DebugLog
        // reports debug mode. Otherwise its stack trace and message are logged and null is
        // returned.
        try {
            return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                DebugLog.e(this.logTag7, "getUserId, error = " + e.getMessage());
                return null;
            }
        }
    }

    @Override
    public UserInfo getUserInfo() {
        return (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    @Override
    public String getUserName() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(104));
    }

    @Override
    public String getVipDeadline() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(119));
    }

    @Override
    public boolean isChildenVip() {
        // Always false; no module query is made.
        return false;
    }

    @Override
    public boolean isFunVip() {
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(241));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isGoldVip() {
        // Only a Boolean reply is used; anything else, including null, counts as false. The other
        // Boolean membership queries below work the same way.
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(108));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isLogin() {
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isPlatinumVip() {
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(474));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isSilverVip() {
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(111));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isSportVip() {
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(250));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isStudentVip() {
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(133));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isTWVip() {
        // Issues the same request code as isTaiwanVip, but falls back to false for a reply that is
        // not a Boolean.
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(109));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isTaiwanVip() {
        // Unboxes the reply directly, so a null reply throws NullPointerException and a
        // non-Boolean reply throws ClassCastException instead of yielding false.
        return ((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(109))).booleanValue();
    }

    @Override
    public boolean isTennisVip() {
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(227));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isValidVip() {
        // Sends the same request as isVipValid, so both read the same module answer.
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isVip() {
        // True when any of six membership checks is true, each a separate module query. Evaluation
        // stops at the first true: if gold and tennis are false and platinum is true, three
        // queries run. Silver, Taiwan, validity and suspension are not consulted.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportVip() || isStudentVip();
    }

    @Override
    public boolean isVipSuspended() {
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(113));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isVipValid() {
        Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    @Override
    public void jumpToCouponNative(Context context, int fromType) {
        // Fills a PayExBean with the caller's context, a fixed partner and source fields, and the
        // unchanged fromType, then hands it to the pay module without reading a reply.
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean obtain = PayExBean.obtain(110);
        obtain.context = context;
        obtain.isFromMyTab = false;
        obtain.partner = "player";
        obtain.fromtype = fromType;
        obtain.fr = "W-VIP-0002";
        obtain.fc = "a38a0fc3dcfde5dd";
        payModule.sendDataToModule(obtain);
    }

    @Override
    public void logout() {
        // Only sends the request to the passport module; no result is read here.
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    @Override
    public void toLoginActivity(Context context, String rpage, String block, String rseat, boolean alternatePlug, boolean reserved) {
        // A null context is ignored without any error.
        if (context != null) {
            try {
                Intent intent = new Intent();
                // The action string includes the caller's package name, so the intent targets
                // whatever activity declares that exact action.
                intent.setAction("com.iqiyi.intent.action.passport." + context.getPackageName());
                intent.putExtra("actionid", 1);
                intent.putExtra("snhm", true);
                intent.putExtra("rpage", rpage);
                intent.putExtra("block", block);
                intent.putExtra("rseat", rseat);
                // For example, alternatePlug true sends "212" and false sends "211".
                String plug = alternatePlug ? this.plugAlt : this.plugDefault;
                intent.putExtra("plug", plug);
                DebugLog.i(this.logTag7, " toLoginActivity rpage = ", rpage, " block = ", block, " rseat = ", rseat, " plug = ", plug);
                if (!(context instanceof Activity)) {
                    // FLAG_ACTIVITY_NEW_TASK, needed when starting from a non-activity context
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // If no activity handles the action, the ActivityNotFoundException is printed and
                // the method returns without starting anything.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
