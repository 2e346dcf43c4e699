/*
 * Gathers client state for pingback URLs: a login-state code from the passport module, an area and
 * script code, identifiers from the context provider, and a player string from the player module.
 * Identifiers read from the context provider are turned into "" when null or empty, so callers can
 * append them directly. The passport module is queried in two ways: through the host-process call
 * for login flags, and through the direct module call for user info and the passport string.
 */
package app.device3;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.context.mode.AreaMode;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class ClientInfo {

	/**
	 * Reads six boolean flags by action code and maps them to one code by priority: juhIsLogin
	 * gives "5"; otherwise phoneIsLogin picks "3", "4", "2" or "1" from mobileIsLogin,
	 * baiduIsLogin and weixinIsLogin in that order; otherwise iqyIsLogin gives "0"; with no flag
	 * set the result is "-1". Example: phone and weixin true, mobile and baidu false gives "2".
	 */
	public static String getLoginState(){

		ICommunication iCommunication = ModuleManager.getInstance().getPassportModule();

		boolean iqyIsLogin = (boolean) iCommunication.getDataFromHostProcessModule(PassportExBean.obtain(113));
		boolean phoneIsLogin = (boolean) iCommunication.getDataFromHostProcessModule(PassportExBean.obtain(107));
		boolean mobileIsLogin = (boolean) iCommunication.getDataFromHostProcessModule(PassportExBean.obtain(108));
		boolean baiduIsLogin = (boolean) iCommunication.getDataFromHostProcessModule(PassportExBean.obtain(112));
		boolean weixinIsLogin = (boolean) iCommunication.getDataFromHostProcessModule(PassportExBean.obtain(111));
		boolean juhIsLogin = (boolean) iCommunication.getDataFromHostProcessModule(PassportExBean.obtain(227));

		if(juhIsLogin){
			return "5";
		}

		if(phoneIsLogin){
			if(mobileIsLogin)
				return "3";
			else if(baiduIsLogin)
				return "4";
			else if(weixinIsLogin)
				return "2";
			else
				return "1";
		}
		else if(iqyIsLogin)
			return "0";
		else
			return "-1";
	}

	/**
	 * Two flags give four codes; for example, Taiwan mode with traditional script returns "tw_t",
	 * and the non-Taiwan simplified case returns "cn_s".
	 */
	public static String getAreaMode(Context context){
		AreaMode areaMode = (AreaMode) QyContextProvider.obtain(context, "areamode");
		if(areaMode.isTaiwanMode()){
			if(!areaMode.isTraditional()){
				return "tw_s";
			}
			else{
				return "tw_t";
			}
		}else{
			if(!areaMode.isTraditional()){
				return "cn_s";
			}
			else{
				return "cn_t";
			}
		}

	}

	public static String getQyid(Context context) {
		String qyid = (String) QyContextProvider.obtain(context, "common/qyid");
		if (TextUtils.isEmpty(qyid)) {
			qyid = "";
		}
		return qyid;
	}

	public static  String getQyidV2(Context context) {
		String qyidV2 = (String) QyContextProvider.obtain(context, "common/qyidv2");
		if (TextUtils.isEmpty(qyidV2)) {
			qyidV2 = "";
		}
		return qyidV2;
	}

	public static  String getSid(Context context) {
		String sid = (String) QyContextProvider.obtain(context, "common/sid");
		if (TextUtils.isEmpty(sid)) {
			sid = "";
		}
		return sid;
	}

	public static String getPlayerString(){
		String playerString;
		ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
		// The module is queried twice, once to check that the value is a String and once to fetch
		// it; any other value gives "".
		if(iCommunication.getDataFromHostProcessModule(PlayerExBean.obtain(509)) instanceof String){
			playerString = (String) iCommunication.getDataFromHostProcessModule(PlayerExBean.obtain(509));
		}
		else{
			playerString = "";
		}
		return playerString;
	}

	/**
	 * Uses the direct module call rather than the host-process call. The user id is read only when
	 * the flag is true; otherwise the result stays "".
	 */
	public static String getUserId2(){
		String userId2 = "";

		ICommunication iCommunication = ModuleManager.getInstance().getPassportModule();
		UserInfo userInfo = (UserInfo)iCommunication.getDataFromModule(PassportExBean.obtain(101));
		boolean isphonelLogin = (boolean)iCommunication.getDataFromModule(PassportExBean.obtain(100));

		if(isphonelLogin){
			userId2 = userInfo.getLoginResponse().getUserId();
		}

		return userId2;
	}

	/**
	 * The value is returned as the module gives it, without the empty-string fallback used for the
	 * identifiers.
	 */
	public static String getPassportString(){
		return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
				PassportExBean.obtain(103));
	}

	public static String getAqyid(Context context) {
		String aqyid = (String) QyContextProvider.obtain(context, "common/aqyid");
		if (TextUtils.isEmpty(aqyid)) {
			aqyid = "";
		}
		return aqyid;
	}
}
