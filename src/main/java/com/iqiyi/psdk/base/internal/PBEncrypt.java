/*
 * Signs request parameters. Each entry point adds a qd_sg value built from device id, app version,
 * current time and user id. It then joins the parameters in key order as key=value pairs separated
 * by '&' and passes that string to the getter's getQdsc to get qd_sc. The URL form rebuilds and
 * returns the query string, while the map forms add qd_sc, and for mobile login possibly qd_ec, to
 * the caller's TreeMap.
 */
package com.iqiyi.psdk.base.internal;

import android.text.TextUtils;

import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.utils.PBSpUtil;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PBEncrypt {

    public static String appendEncrypParams(String url){
        String qd_sg = getQd_sg();

        // Everything up to and including the '?' is kept verbatim; only the part after it is
        // parsed and re-sorted.
        int index = url.indexOf('?') + 1;
        String before = url.substring(0, index); //?前
        String after = url.substring(index, url.length()); //?后

        TreeMap params = new TreeMap();
        String strArray[] = after.split("&");
        for (int i = 0; i < strArray.length; i++) {
            int equalIndex = strArray[i].indexOf("=");
            int len = strArray[i].length();
            // Pairs without '=' or with an empty value are dropped. For "a?b=2&c=&a=1" the map
            // holds a=1 and b=2, and the result is "a?a=1&b=2&qd_sg=...&qd_sc=...".
            if (equalIndex != -1 && equalIndex + 1 < len) {
                params.put(strArray[i].substring(0, equalIndex),
                        strArray[i].substring(equalIndex + 1, len));
            }
        }
        params.put("qd_sg", qd_sg);

        StringBuilder sb = new StringBuilder();
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = (Map.Entry) it.next();
            String key = entry.getKey();
            String value = entry.getValue();

            sb.append(key).append("=").append(value).append("&");
        }

        // Removes the trailing '&'. The map is never empty here because qd_sg was just added.
        sb.deleteCharAt(sb.length()-1);
        String str = sb.toString();
        // The signature is computed over the decoded string, while the returned URL keeps the
        // undecoded form.
        String qd_sc = PB.getter().getQdsc(PBUtils.decoding(str));

        sb.setLength(0);
        sb.append(before).append(str).append("&qd_sc=").append(qd_sc);

        return sb.toString();
    }

    public static void appendEncrypParams(TreeMap<String, String> params) {
        params.put("qd_sg", getQd_sg());

        StringBuilder builder = new StringBuilder();
        for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = (Map.Entry) it.next();
            String key = entry.getKey();
            String value = entry.getValue();

            // Unlike the URL form, null or empty values are kept and signed as "key=".
            if (PBUtils.isEmpty(value)) {
                value = "";
            }
            builder.append(key).append("=").append(value).append("&");
        }

        builder.deleteCharAt(builder.length() - 1);
        String str = builder.toString();
        String encryptValue = PB.getter().getQdsc(str);

        params.put("qd_sc", encryptValue);
    }

    public static void appendParamsForMobileLogin(TreeMap<String, String> params) {
        params.put("qd_sg", getQd_sg());

        StringBuilder builder = new StringBuilder();
        for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = (Map.Entry) it.next();
            String key = entry.getKey();
            String value = entry.getValue();

            if (PBUtils.isEmpty(value)) {
                value = "";
            }
            builder.append(key).append("=").append(value).append("&");
        }

        builder.deleteCharAt(builder.length() - 1);
        String source = builder.toString();
        String qd_sc = "";
        String qd_ec = "";
        // When the stored switch is on, one call is expected to return "qd_sc,qd_ec". Any other
        // shape leaves both empty.
        if (isPassportMobileLoginObtainQdec()) {
            String encryptValue = PB.getter().getQdscAndQdec(source);

            if (!TextUtils.isEmpty(encryptValue)) {
                String[] arr = encryptValue.split(",");
                if (arr.length == 2) {
                    qd_sc = arr[0];
                    qd_ec = arr[1];
                }
            }
        }

        // Falls back to the plain signature when the combined call was skipped or gave nothing
        // usable. So qd_sc is always put, while qd_ec is added only when present.
        if(TextUtils.isEmpty(qd_sc)){
            qd_sc = PB.getter().getQdsc(source);
        }
        params.put("qd_sc",qd_sc);

        if(!TextUtils.isEmpty(qd_ec)){
            params.put("qd_ec", qd_ec);
        }
    }

    public static String getQd_sg() {
        // Example: device "d1", version "9.1", time 1700 and user "42" give "d1-9.1-1700-42". With
        // no login response the last part is empty and the value ends in '-'. Because the time is
        // included, each call yields a different value and signature.
        return String.format(
            "%s-%s-%s-%s",
            PB.getter().getDeviceId(),
            PBUtils.getVersionName(PB.app()),
            System.currentTimeMillis() + "",
            PB.user().getLoginResponse() != null ? PB.user().getLoginResponse().getUserId() : ""
        );
    }

    public static boolean isPassportMobileLoginObtainQdec() {
        return PBSpUtil.isPassportMobileLoginObtaiinQdsc();
    }
}
