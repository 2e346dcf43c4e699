package sign;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.speaker.util.Utility;

/** Signs passport requests and completes the passport's web page addresses. */
public class SignUtils {

    private SignUtils() {
    }

    /** Puts "sign": the md5 of the other parameters, sorted by key as "k=v" joined by "&", followed by key. */
    public static void addSign(Map<String, String> params, String key) {
        params.put("sign", Utility.md5(sortedQuery(params) + (key == null ? "" : key)));
    }

    /** Puts "sign": the md5 of the request address followed by "?" and the sorted parameters. */
    public static void appendSign(Map<String, String> params, String url) {
        params.put("sign", Utility.md5((url == null ? "" : url) + "?" + sortedQuery(params)));
    }

    /** The url with the app's common request parameters added (those it lacks). */
    public static String appendCommonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return CommonParamsBuilder.appendCommonParams(url, QyContext.getAppContext(), 0);
    }

    private static String sortedQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
