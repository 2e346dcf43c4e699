/*
 * Sends an interaction show request carrying fixed user, device and client parameters plus any the
 * caller adds. The response body is turned into a ShowResult and passed to the listener.
 */
package app.vip.interact;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;

import passport.module.PassportModuleHelper;
import security2.SecureStrings;
import vip.common.OperatorCodeHelper;
import com.velreren.baselib.utils.NumberUtils;

public class InteractShowRequest {

    /**
     * 请求互动展示数据
     *
     * @param interfaceCodes 接口号
     * @param parameters     参数
     * @param listener       回调
     */
    public static void sendShowRequest(String interfaceCodes, Map<String, String> parameters, IHttpCallback<ShowResult> listener) {
        final Request.Builder builder = new Request.Builder<>();
        builder.url("https://act.vip.example/interact/api/v2/show");
        builder.addParam("interfaceCode", interfaceCodes);
        builder.addParam("", PassportModuleHelper.getUserId());
        builder.addParam("platform", "");
        builder.addParam("", QyContext.getQiyiId());
        builder.addParam("version", QyContext.getClientVersion(QyContext.getAppContext()));
        builder.addParam("lang", "");
        builder.addParam("app_lm", "");
        // The device model is URL-encoded with the platform default charset before it is added.
        builder.addParam("cellphoneModel", URLEncoder.encode(Build.MODEL));
        builder.addParam("phoneOperator", OperatorCodeHelper.getOperatorCode());
        builder.addParam("", SecureStrings.getLegacyValueAlt(QyContext.getAppContext()));
        builder.addParam("", SecureStrings.getLegacyValue(QyContext.getAppContext()));
        builder.addParam("", "" + SecureStrings.getVersion());

        builder.parser(new ShowResponseConverter());
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                // The "timeOut" entry is not sent as a parameter. Its value sets the read, connect
                // and write timeouts, and 10000 is used when it does not parse. For example "5000"
                // gives 5000 for all three.
                if (TextUtils.equals(key, "timeOut")) {
                    int time = NumberUtils.toInt(parameters.get(key), 10000);
                    builder.readTimeOut(time);
                    builder.connectTimeOut(time);
                    builder.writeTimeOut(time);
                } else {
                    // Caller parameters are added after the fixed ones.
                    builder.addParam(key, parameters.get(key));
                }
            }
        }
        builder.build(ShowResult.class).sendRequest(listener);
    }

    private static class ShowResponseConverter implements IResponseConvert<ShowResult> {

        @Override
        public ShowResult convert(byte[] bytes, String charSet) {
            try {
                // The body is decoded with the charset the response gives. An unsupported charset
                // returns null, which isSuccessData then rejects.
                String result = new String(bytes, charSet);
                return new ShowResult(result);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public boolean isSuccessData(ShowResult strategyCodes) {
            return strategyCodes != null;
        }
    }
}
