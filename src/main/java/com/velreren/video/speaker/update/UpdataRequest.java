/*
 * Asks the upgrade server whether a newer build exists and, if so, shows the normal upgrade
 * dialog. getUrl assembles the query from the shared common parameters, app-version time stamps,
 * screen density, the logged-in user id and device-fingerprint fields. request sends it with the
 * upgrade-info parser. A response holding a full-upgrade entry is wrapped in a PopInfo, given to
 * UpgradeController, and checked with isNewVersionForUpdate before the dialog is built on the
 * caller's Activity.
 */
package com.velreren.video.speaker.update;

import android.app.Activity;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.update.model.PopInfo;
import com.velreren.video.speaker.update.model.UpgradeInfo;
import com.velreren.video.speaker.update.model.UpgradeinfoParser;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamsUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.DeviceInfoUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class UpdataRequest {
    private static final String TAG = "UpdataRequest";
    /**
     * Separators used to join each query pair onto the URL, as in &cupid=1.
     */
    final static String EQ = "=";
    final static String AND = "&";
    private static String getUrl(){
        StringBuffer sbURL = new StringBuffer(
                "https://control.example/upgrade/1.0/init");
        CommonParamsUtils.appendCommonParams(sbURL, QyContext.getAppContext(), 3);
        // Both values come from the app-version map under "time", and each is appended only when
        // it is non-null.
        String its = (String)SharedPreferencesFactory.getAppVersion("").get("time");
        String uts = (String)SharedPreferencesFactory.getAppVersion("").get("time");
        sbURL.append(AND).append("cupid").append(EQ).append("1");
        if(its != null){
            sbURL.append(AND).append("its").append(EQ)
                    .append(its);
        }
        if(uts != null ){
            sbURL.append(AND).append("uts").append(EQ)
                    .append(uts);
        }
        sbURL.append(AND).append("scrn_dpi").append(EQ).append(DeviceInfoUtils.getDensityDpi());
        // The user id is read from the passport module and is sent only when the login response
        // carries a non-empty id, for example &uid=42.
        UserInfo user = (UserInfo)ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        String uid = "";
        if(user != null && user.getLoginResponse() != null && user.getLoginResponse().getUserId() != null) {
            uid = user.getLoginResponse().getUserId();
        }
        if (!StringUtils.isEmpty(uid))
            sbURL.append(AND).append("uid").append(EQ)
                    .append(uid);
        FingerPrintExBean exbean = new FingerPrintExBean(105);
        exbean.context = QyContext.getAppContext();
        // When the fingerprint module returns a JSON object, five pairs are added. optString
        // yields an empty string for a missing key, so a pair such as dfp= with no value can
        // appear. The dim field is sent under the name envinfo.
        JSONObject result = (JSONObject)ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exbean);
        if (result != null) {
            sbURL.append(AND).append("dfp").append(EQ)
                    .append(result.optString("dfp"));
            sbURL.append(AND).append("envinfo").append(EQ)
                    .append(result.optString("dim"));
            sbURL.append(AND).append("ver").append(EQ)
                    .append(result.optString("ver"));
            sbURL.append(AND).append("sig").append(EQ)
                    .append(result.optString("sig"));
            sbURL.append(AND).append("plat").append(EQ)
                    .append(result.optString("plat"));
        }
        return sbURL.toString();
    }

    public static void request(final Activity activity){
        // The request allows one retry and is tagged with the home module.
        Request<UpgradeInfo> request = new Request.Builder<UpgradeInfo>()
                .url(getUrl())
                .maxRetry(1)
                .parser(new UpgradeinfoParser())
                .build(UpgradeInfo.class);
        request.setModule("home");

        request.sendRequest(new IHttpCallback<UpgradeInfo>() {
            @Override public void onResponse(final UpgradeInfo info) {
                if(info != null) {
                    // Only a response with a full-upgrade entry leads anywhere.
                    // UpgradeController.init keeps the first PopInfo it receives, so later
                    // responses here do not replace it.
                    if(info != null && info.content != null&& info.content.up_full != null) {
                        PopInfo popInfo = new PopInfo();
                        popInfo.fullUpgradeResponse = info.content.up_full;
                        UpgradeController.getInstance().init(popInfo);
                        // Promote types 1 and 2 count as a new version, and the dialog is then
                        // built on the Activity passed to request.
                        boolean bLog = UpgradeController.getInstance().isNewVersionForUpdate();
                        if(bLog) {
                            UpgradeController.getInstance().normalUpgrade(activity);
                        }
                    }
                }
            }

            // Failures are only logged; no dialog follows.
            @Override public void onErrorResponse(final HttpException e) {
                DebugLog.e(TAG, e.toString());
            }
        });
    }

}
