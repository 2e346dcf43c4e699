/*
 * Initialises the passport stack from the Application in fixed order: module helper, then SDK,
 * then account UI.
 */
package passport.host;

import android.app.Application;

import com.iqiyi.passportsdk.PassportInit;
import passport.module.PassportModuleHelper;

public class PassportBootstrap {

    public static void init(Application application) {
        PassportModuleHelper.initPassportModule(application);
        PassportInit.init(application);
        login.ui.AccountSdkInit.init();
    }
}
