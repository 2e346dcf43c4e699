/*
 * Reads login state through the passport module and custom-service switches from shared
 * preferences under the application context.
 */
package playrecord;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils2;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Passport相关工具类,判断登录态等
 */
public class PassportUtils {

	public static String getLoginCookie(){
		String qiyiCookie = "";
		// Request code 101 yields a UserInfo. With no user, no login response or an empty cookie,
		// the method returns an empty string rather than null.
		UserInfo userInfo = (UserInfo)ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
		if(userInfo != null && userInfo.getLoginResponse() != null && !StringUtils2.isEmpty(userInfo.getLoginResponse().cookie_qencry)){
			qiyiCookie = userInfo.getLoginResponse().cookie_qencry;
		}
		return qiyiCookie;
	}

	public static boolean isLoggedIn() {
		return (Boolean)ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
	}

    public static boolean isCustomServiceEnabled() {
        // True only when the setting string is "1" and the boolean stored under key "1016" is
        // true, which defaults to false.
        return isCustomServiceSetting() && SharedPreferencesFactory.get(QyContext.getAppContext(),
                "1016", false);
    }

    public static boolean isCustomServiceSetting() {
        // An absent setting reads as "-1", so it counts as off.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }
}
