/*
 * Reacts to passport activity lifecycle events. Three account screens, matched by exact class
 * name, get immersive styling applied on create and released on pause. Resumed screens opened with
 * ftype "27" notify the client module, and new intents that carry a push value send a pingback.
 * The class-name lists in onActivityCreate and onActivityPause must stay identical, or a screen
 * would be styled without a release, or released without being styled.
 */
package passport.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.lookup.IntentExtras;
import app.passport.PassportHost;
import app.pingback.Pingback2;
import com.velreren.baselib.immersion.ImmersionHelper;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ReferrerUtils;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportActivityHelper implements PassportHost.ActivityCallbacks {

    @Override
    public void onActivityCreate(Activity activity) {
        String fullName = activity.getClass().getName();
        if (fullName.equals("org.velreren.android.video.ui.account.inspection.PWebViewActivity")
                || fullName.equals("org.velreren.android.video.ui.account.lite.LiteAccountActivity")
                || fullName.equals("org.velreren.android.video.ui.account.areacode.AreaCodeListActivity")) {
            ImmersionHelper.with(activity).apply();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        String[] array = ReferrerUtils.getFtypeAndSubtype(activity.getIntent());
        // Index 1 is read for the subtype, so the returned array must have at least two entries. A
        // null array or any other ftype sends nothing.
        if (array != null && "27".equals(array[0])) {
            ICommunication modulePlay = ModuleManager.getInstance().getClientModule();
            // Client bean 173 carries the ftype, the subtype, a start_page of 10 and the
            // activity's referrer.
            ClientExBean payExBean = new ClientExBean(173);
            payExBean.mBundle = new Bundle();
            payExBean.mBundle.putString("ftype", array[0]);
            payExBean.mBundle.putString("subtype", array[1]);
            payExBean.mBundle.putInt("start_page", 10);
            payExBean.mBundle.putString("referrer", ReferrerUtils.getReferrer(activity));
            modulePlay.sendDataToModule(payExBean);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        String fullName = activity.getClass().getName();
        if (fullName.equals("org.velreren.android.video.ui.account.inspection.PWebViewActivity")
                || fullName.equals("org.velreren.android.video.ui.account.lite.LiteAccountActivity")
                || fullName.equals("org.velreren.android.video.ui.account.areacode.AreaCodeListActivity")) {
            ImmersionHelper.with(activity).release();
        }
    }

    @Override
    public void onNewIntent(Intent intent, String s) {
        // A missing or empty extra sends no pingback. Otherwise the value and the caller-supplied
        // s go into Pingback2 together with the fixed "22".
        String value = IntentExtras.getSafeStringExtra(intent, "key_vip_pages_fv_push");
        if (!TextUtils.isEmpty(value)) {
            Pingback2.send(QyContext.getAppContext(), "", s, "", value, "22");
        }
    }

    @Override
    public void onDestroy() {
    }
}
