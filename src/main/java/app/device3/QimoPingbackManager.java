/*
 * Turns an action id and a string map into one pingback URL and sends it through DeliverHelper2.
 * Ids 1 and 2 report push success and failure, with many fields copied from the map plus the login
 * state. Ids 3, 7 and 8 build short URLs that get the second parameter set. Ids 5 and 6 get the
 * common set. Ids 4 and 9 are sent as built. The static pushSource and opType are set through the
 * setters and read only by ids 1 and 2, so they must be set before deliver for their values to
 * appear.
 */
package app.device3;

import android.content.Context;
import android.text.TextUtils;

import app.device2.Logger2;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class QimoPingbackManager {

	/**
	 * While null, the pushsource parameter is left out.
	 */
	private static String pushSource;
	/**
	 * Defaults to "0" and is always appended by ids 1 and 2.
	 */
	public static String opType = "0";

	public static void deliver(int actionId, HashMap<String, String> params) {
		// An empty map sends nothing for every id, and the log line below is skipped.
		if (params.isEmpty()) {
			return;
		}
		Logger2.info("QimoPingbackManager", "QimoPingbackManager # pushSuccess ");

		switch (actionId) {
			case 1: // push success
				String playerString;
				// A missing or empty "ms" counts as 0. tm1 later uses integer division into whole
				// seconds; for example "2500" gives tm1=2.
				long spent = Integer.parseInt(TextUtils.isEmpty(params.get("ms")) ? "0" : params.get("ms"));
				String tvid = params.get("aid");
				String qpid = params.get("tid");
				String playerType = params.get("type");
				String psdetp = params.get("psdetp");
				String xytp = params.get("xytp");
				String phoneModel = params.get("ma");
				String phoneSystem = params.get("na");
				String deviceVersion = params.get("deviceversion");
				String stream = params.get("stream");
				String hu = ClientInfo.getLoginState();
				String qimoNum = params.get("qimoNum");
				String dlnaNum = params.get("dlnaNum");
				String foundTm = params.get("foundTm");

				// When the map has no "type", the player module's string is used instead, or "" if
				// that is not a String.
				if (TextUtils.isEmpty(playerType)) {
					ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
					if (iCommunication.getDataFromHostProcessModule(PlayerExBean.obtain(509)) instanceof String) {
						playerString = (String) iCommunication.getDataFromHostProcessModule(PlayerExBean.obtain(509));
					} else {
						playerString = "";
					}
					playerType = playerString;
				}

				StringBuilder builder = new StringBuilder();
				// Map values are appended without encoding, and a missing key shows up as the text
				// "null", because StringBuilder writes a null String that way.
				builder.append("http://pingback.example/v5").append("/mbd/sjzs?");
				builder.append("t=").append("2ndscreen_050909").append("&");
				builder.append("action=").append("3").append("&");
				builder.append("hu=").append(hu).append("&");
				builder.append("result=").append("0").append("&");
				builder.append("xytp=").append(xytp).append("&");
				builder.append("psdetp=").append(psdetp).append("&");
				builder.append("aid=").append(tvid).append("&");
				builder.append("qpid=").append(qpid).append("&");
				builder.append("type=").append(playerType).append("&");
				builder.append("ec=").append("&");
				builder.append("ecd=").append("&");
				builder.append("ma=").append(phoneModel).append("&");
				builder.append("na=").append(phoneSystem).append("&");
				builder.append("deviceversion=").append(deviceVersion).append("&");
				builder.append("stream=").append(stream).append("&");
				builder.append("tm1=").append(spent / 1000);
				if (pushSource != null) {
					builder.append("&pushsource=").append(pushSource);
				}
				// dlnaNum and foundTm are guarded by the same qimoNum test, so they are added only
				// when qimoNum is non-empty.
				if (!TextUtils.isEmpty(qimoNum)) {
					builder.append("&qimoNum=").append(qimoNum);
				}
				if (!TextUtils.isEmpty(qimoNum)) {
					builder.append("&dlnaNum=").append(dlnaNum);
				}
				if (!TextUtils.isEmpty(qimoNum)) {
					builder.append("&foundTm=").append(foundTm);
				}
				builder.append("&op_type=").append(opType);
				String pushSuccessSend = builder.toString();
				Logger2.info("QimoPingbackManager", "deliver PushSuccessSend: " + pushSuccessSend);
				// The URL already contains "?", so the common parameters are joined after it with
				// "&".
				DeliverHelper2.sendWithCommonParams(QyContext.getAppContext(), pushSuccessSend);
				break;
			case 2: // push fail
				long spentFail = Integer.parseInt(TextUtils.isEmpty(params.get("ms")) ? "0" : params.get("ms"));
				// A missing error code becomes 0. Text that is not numeric makes parseInt throw
				// NumberFormatException.
				int errorCode = Integer.parseInt(TextUtils.isEmpty(params.get("errorcode")) ? "0" : params.get("errorcode"));
				String errorDesc = params.get("errordesc");
				String ucd = params.get("ucd");
				String upnpDesc = params.get("upnpdesc");
				String fna = params.get("na");
				String fma = params.get("ma");
				String ftvid = params.get("aid");
				String fqpid = params.get("tid");
				String fplayerType = params.get("type");
				String fpsdetp = params.get("psdetp");
				String fxytp = params.get("xytp");
				String fdeviceVersion = params.get("deviceversion");
				String fstream = params.get("stream");
				String fhu = ClientInfo.getLoginState();


				if (TextUtils.isEmpty(fplayerType)) {
					ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
					if (iCommunication.getDataFromHostProcessModule(PlayerExBean.obtain(509)) instanceof String) {
						// playerString is the variable declared under id 1. All switch cases share
						// one scope, so here it is only assigned.
						playerString = (String) iCommunication.getDataFromHostProcessModule(PlayerExBean.obtain(509));
					} else {
						playerString = "";
					}
					fplayerType = playerString;
				}
				StringBuilder builderFail = new StringBuilder();
				builderFail.append("http://pingback.example/v5").append("/mbd/sjzs?");
				builderFail.append("t=").append("2ndscreen_050909").append("&");
				builderFail.append("action=").append("3").append("&");
				builderFail.append("hu=").append(fhu).append("&");
				builderFail.append("result=").append("1").append("&");
				// Failure reports use result=1 and ec=2, with the numeric error code sent as ecd.
				builderFail.append("ec=").append("2");
				builderFail.append("&ecd=").append(errorCode);
				builderFail.append("&errordesc=").append(errorDesc);
				builderFail.append("&ucd=").append(ucd);
				builderFail.append("&upnpdesc=").append(upnpDesc);
				builderFail.append("&na=").append(fna);
				builderFail.append("&ma=").append(fma);
				builderFail.append("&xytp=").append(fxytp).append("&");
				builderFail.append("psdetp=").append(fpsdetp).append("&");
				builderFail.append("aid=").append(ftvid).append("&");
				builderFail.append("qpid=").append(fqpid).append("&");
				builderFail.append("type=").append(fplayerType).append("&");
				builderFail.append("deviceversion=").append(fdeviceVersion).append("&");
				builderFail.append("stream=").append(fstream).append("&");
				builderFail.append("tm1=").append(spentFail / 1000);
				if (pushSource != null) {
					builderFail.append("&pushsource=").append(pushSource);
				}
				builderFail.append("&op_type=").append(opType);

				String pushFailSend = builderFail.toString();
				Logger2.info("QimoPingbackManager", "deliver PushFailSend: " + pushFailSend);
				DeliverHelper2.sendWithCommonParams(QyContext.getAppContext(), pushFailSend);
				break;
			case 3: // push fail device

				String planguage = params.get("psdetp");
				String pxytp = params.get("xytp");
				// Sends ec=4 with empty ecd, na, ma and tm1 values. Passing true below adds
				// action=3 through the second parameter set.
				String pushFailDevice = "http://pingback.example/v5" + "/mbd/sjzs?result=1&ec=4&ecd=&na=&ma="
						+ "&xytp=" + pxytp
						+ "&psdetp=" + planguage + "&tm1=";
				Logger2.info("QimoPingbackManager", "deliver PushFailDevice: " + pushFailDevice);
				DeliverHelper2.sendWithMoreParams(QyContext.getAppContext(), pushFailDevice, true);
				break;
			case 4: // push time
				// "spent" is required: a missing or non-numeric value makes parseLong throw. tm is
				// float seconds, so 1500 ms gives 1.5.
				long pushTime = Long.parseLong(params.get("spent"));
				String push = "http://pingback.example/yb" + "?t=" + "11"
						+ "&ct=" + "16040701_smpush"
						+ "&pf=" + "3"
						+ "&f=" + "39"
						+ "&p1=" + "222"
						+ "&qyidv2=" + ClientInfo.getQyidV2(QyContext.getAppContext())
						+ "&tm=" + pushTime / 1000F;
				Logger2.info("QimoPingbackManager", "deliver Pingback R4634: " + push);
				// Sent without any appended parameter set.
				DeliverHelper2.send(push);
				break;
			case 5: // search device

				String searchFailedStr = params.get("searchFailedStr");
				// The caller's string becomes the whole query as given; a missing key yields
				// "null".
				String search = "http://pingback.example/v5" + "/mbd/tpss?" + searchFailedStr;
				Logger2.info("QimoPingbackManager", "deliver Search Device Pingback: " + search);
				DeliverHelper2.sendWithCommonParams(QyContext.getAppContext(), search);
				break;
			case 6: // add dongle
				String rseat = params.get("rseat");
				// An empty mcnt becomes "", while rseat is used as given.
				String mcnt = TextUtils.isEmpty(params.get("mcnt")) ? "" : params.get("mcnt");
				String addDongleUrl = "http://pingback.example/v5" + "/alt/act?rseat="
						+ rseat + "&mcnt=" + mcnt + "&t=20";
				Logger2.info("QimoPingbackManager", "deliver Add Dongle: " + addDongleUrl);
				DeliverHelper2.sendWithCommonParams(QyContext.getAppContext(), addDongleUrl);
				break;
			case 7: // controller success
				String planguageController = params.get("psdetp");
				String controllerSuccess = "http://pingback.example/v5" + "/mbd/sjzs?result="
						+ "0" + "&ec="
						+ "&psdetp=" + planguageController;
				Logger2.info("QimoPingbackManager", "deliver ControllerSuccess: " + controllerSuccess);
				// Passing false sets action=4 in the second parameter set, the same as for id 8.
				DeliverHelper2.sendWithMoreParams(QyContext.getAppContext(), controllerSuccess, false);
				break;
			case 8: // controller failed
				String planguageControllerFailed = params.get("psdetp");
				String controllerFailed = "http://pingback.example/v5" + "/mbd/sjzs?result=1&ec=&psdetp="
						+ planguageControllerFailed;
				Logger2.info("QimoPingbackManager", "deliver ControllerFailed: " + controllerFailed);
				DeliverHelper2.sendWithMoreParams(QyContext.getAppContext(), controllerFailed, false);
				break;
			case 9: // mojing
				String m_qpid = "";
				String m_block = "";
				String m_t = "";
				String m_rpage = "";
				// Each key here is appended at the end with an empty value, as "&c1=&s2=" and so
				// on.
				String[] argv = new String[]{"c1", "s2", "s3", "position", "purl", "s4", "qpid", "mcnt", "aid", "rclktp", "rtype", "batch", "ext"};
				m_qpid = params.get("rseat");
				m_block = params.get("block");
				m_t = params.get("t");
				m_rpage = params.get("rpage");
				// Despite its name, this holds the login-state code and is sent as hu.
				String userId2 = ClientInfo.getLoginState();
				UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(
						PassportExBean.obtain(101));
				Context context = QyContext.getAppContext();
				StringBuilder sbuilder = new StringBuilder();
				sbuilder.append("http://pingback.example/v5").append("/alt/act");
				// p1 depends on whether the app is the HD package.
				sbuilder.append(ApkInfoUtil.isQiyiHdPackage(context) ? "?p1=2_21_212" : "?p1=2_22_222").append("&");
				sbuilder.append("u=").append(StringUtils2.toQueryValue(ClientInfo.getQyid(context))).append("&");
				// pu is "" when there is no login response; userInfo itself is dereferenced
				// without a check.
				sbuilder.append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&");
				sbuilder.append("v=").append(QyContext.getClientVersion(context)).append("&");
				sbuilder.append("de=").append(ClientInfo.getSid(context)).append("&");
				sbuilder.append("hu=").append(userId2).append("&");
				sbuilder.append("bstp=").append(0).append("&");
				sbuilder.append("mkey=").append(QyContext.getAppChannelKey()).append("&");
				sbuilder.append("stime=").append(System.currentTimeMillis()).append("&");
				sbuilder.append("mod=").append(ClientInfo.getAreaMode(context)).append("&");
				sbuilder.append("t=").append(TextUtils.isEmpty(m_t) ? "" : m_t).append("&");
				sbuilder.append("rpage=").append(TextUtils.isEmpty(m_rpage) ? "" : m_rpage).append("&");
				sbuilder.append("qyidv2=").append(ClientInfo.getQyidV2(context)).append("&");
				sbuilder.append("rseat=").append(TextUtils.isEmpty(m_qpid) ? "" : m_qpid).append("&");
				sbuilder.append("block=").append(TextUtils.isEmpty(m_block) ? "" : m_block);
				for (String key : argv) {
					sbuilder.append("&").append(key).append("=");
				}
				Logger2.info("QimoPingbackManager", "deliver MoJing: " + sbuilder);
				// Sent as built, because this URL already carries its own identifiers and
				// versions.
				DeliverHelper2.send(sbuilder.toString());
				break;
			default:
				Logger2.error("QimoPingbackManager", "deliver ActionId is wrong");
				break;

		}
	}

	/**
	 * The value is appended as op_type by later id 1 and 2 reports.
	 */
	public static void setOpType(String opType) {
		QimoPingbackManager.opType = opType;
	}

	/**
	 * Passing null removes pushsource from later id 1 and 2 reports.
	 */
	public static void setPushSource(String pushSource) {
		QimoPingbackManager.pushSource = pushSource;
	}
}
