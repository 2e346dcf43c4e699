/*
 * Holds HTTP method-name constants and a static request-signing helper built on MD5Algorithm.
 */
package org.teldetix.video.tools;

import com.velreren.baselib.security.MD5Algorithm;

public class SignUtils {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /** 签名密钥 */
    private final static String KEY = "YOUR_SIGN_KEY";

    /**签名计算规则为：在转化为大写的Method+后缀+ KEY后做md5计算
     * @param method get或者post,大小写均可
     * @param suffix 主要是请求的参数
     */
    public static String createSign(String method, String suffix) {

        // method must be non-null, and uppercasing uses the default locale. Example: "get" with
        // suffix "a=1" hashes "GETa=1" followed by the key.
        StringBuilder sb = new StringBuilder(method.toUpperCase());
        sb.append(suffix);
        sb.append(KEY);
        String sign = MD5Algorithm.md5(sb.toString());
        return sign;
    }
}
