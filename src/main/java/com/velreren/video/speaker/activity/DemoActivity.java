/*
 * Shows a QR code for an opt-key login. onCreate binds mQrImg and calls getOptKey, which POSTs the
 * user id and device values to optGenUrl. When the JSON reply carries code A00000, the opt_key
 * from its data object goes to genOptLoginUrl. That method appends the key and the same device
 * values as a query string on optLoginUrl, adds h5PayUrl as the url parameter, and renders the
 * result as a 200 by 200 QR bitmap into mQrImg. Request errors are only logged, and the image
 * stays empty.
 */
package com.velreren.video.speaker.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velreren.baselib.utils.MapUtils;
import com.velreren.video.speaker.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.QrCodeUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

import passport.module.PassportModuleHelper;

public class DemoActivity extends AppCompatActivity {

    private String TAG = "DemoActivity";
    String optGenUrl = "https://login.example/apis/user/generate_opt.action";
    String optLoginUrl = "https://login.example/apis/user/opt_login.action";
    String h5PayUrl = "https://pay.example/cashier/cashier/cashier.html?vipType=1";


    /**
     * Target for the QR bitmap. It is assigned in onCreate before getOptKey runs, so it is already
     * set when a response reaches genOptLoginUrl.
     */
    ImageView mQrImg;

    /**
     * Only the url value is percent-encoded; opt_key, agenttype, ptid, qyid and dfp are appended
     * as returned. Encoding matters for h5PayUrl because its own ? and = would otherwise read as
     * separators of the login query. Encoded, they become %3F and %3D, so the whole pay address
     * stays one parameter.
     */
    private void genOptLoginUrl(String optKey) throws UnsupportedEncodingException {
        String loginUrl = new StringBuffer(optLoginUrl)
                .append("?")
                .append("opt_key").append("=").append(optKey).append("&")
                .append("agenttype").append("=").append(QyContextUtils.getAgentType(QyContext.getAppContext())).append("&")
                .append("ptid").append("=").append(QyContextUtils.getPtid(QyContext.getAppContext())).append("&")
                .append("qyid").append("=").append(QyContext.getQiyiId(QyContext.getAppContext())).append("&")
                .append("dfp").append("=").append(getDfp()).append("&")
                .append("url").append("=").append(URLEncoder.encode(h5PayUrl,"utf-8")).toString();

        Bitmap qrCode = QrCodeUtils.createQrBitmapDefaultMargin(loginUrl, 200, 200, true);
        mQrImg.setImageDrawable(new BitmapDrawable(qrCode));

    }

    /**
     * Reads the dfp value from the fingerprint module through ModuleManager. The request is a
     * FingerPrintExBean carrying the application context, and the result is cast to String.
     */
    private String getDfp() {
        FingerPrintExBean exBean2 = new FingerPrintExBean(102);
        exBean2.context = QyContext.getAppContext();
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean2);
    }

    private void getOptKey() {
        // Sent as POST with authcookie from PassportModuleHelper.getUserId plus agenttype, ptid,
        // qyid and dfp. These are the same device values that are later placed in the login URL.
        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(optGenUrl)
                .disableAutoAddParams()
                .method(Request.Method.POST)
                .addParam("authcookie", PassportModuleHelper.getUserId())
                .addParam("agenttype", QyContextUtils.getAgentType(QyContext.getAppContext()))
                .addParam("ptid",QyContextUtils.getPtid(QyContext.getAppContext()))
                .addParam("qyid", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("dfp",getDfp())
                .build(JSONObject.class);
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.i(TAG, "onErrorResponse: " + e);
            }

            @Override
            public void onResponse(JSONObject optResult) {
                DebugLog.i(TAG, "optResult: " + optResult);
                if (optResult != null) {
                    String code = MapUtils.getString(optResult, "code");
                    if ("A00000".equals(code)) {
                       JSONObject data=  optResult.optJSONObject("data");
                       String optKey=MapUtils.getString(data,"opt_key");
                        try {
                            genOptLoginUrl(optKey);
                        } catch (UnsupportedEncodingException e) {
                            // The checked encoding exception from genOptLoginUrl cannot be
                            // declared by the callback method, so it is rethrown unchecked.
                            throw new RuntimeException(e);
                        }

                    }
                }
            }
        });
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.activity_demo);
        mQrImg = findViewById(R.id.qrcode_view);

        getOptKey();
    }

}
