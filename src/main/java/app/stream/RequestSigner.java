/*
 * Adds a security signature header to outgoing requests and removes internal marker headers.
 * signRequest reads the "qdsf_header" marker, signs the url with the HttpManager signer when the
 * marker is "1", and then removes the marker. stripWscHeader removes the "wsc_header" entry.
 */
package app.stream;

import android.text.TextUtils;

import java.util.Map;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;


public class RequestSigner {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static void stripWscHeader(Request request) {
        if (request.getHeaders().containsKey("wsc_header")) {
            request.getHeaders().remove("wsc_header");
        }
    }

    public static String signRequest(Request request, String url) {
        // url签名;
        String requestUrl = url;
        Map<String, String> headers = request.getHeaders();
        String useGlobalHeader = null;
        // The marker is removed whenever it is present, whatever its value, so it is not sent on.
        // A "1" with no signer configured leaves the request unsigned, and the url is always
        // returned as given.
        Object object = headers.get("qdsf_header");
        if (object != null) {
            useGlobalHeader = (String) object;
        }
        // Only the exact value "1" turns signing on. The url's signature is stored under "qdsf",
        // replacing any earlier value.
        if ((!TextUtils.isEmpty(useGlobalHeader)) && useGlobalHeader.equals("1")) {
            app.net.callback.RequestSigner signer = HttpManager.getInstance().getSecuritySigner();
            if (signer != null) {
                String qdsf = signer.getSecuritySign(requestUrl);
                headers.put("qdsf", qdsf);
            }
        }
        if (object != null) {
            headers.remove("qdsf_header");
        }
        return requestUrl;
    }
}
