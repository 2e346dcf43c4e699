/*
 * Builds a signed request URL for the product float endpoint. Identity, version, device and app
 * parameters go into a map. The map is signed with the TkCloud key, the signature is added as
 * "sig", and every entry becomes a query parameter.
 */
package com.velreren.video.speaker.aop;

import android.content.Context;
import android.net.Uri;

import app.player.bridge.CommonParameterHelper;
import device.DeviceUtil2;

import java.util.HashMap;
import java.util.Map;

import vip.VipStatus;

import signing.ParamSigner;

import org.velreren.context.QyContext;

public class TkCloudGetContentBuyTask {

        public String getRequestUrl(final Context context, String qipuId, String vid) {
            Map<String, String> params = new HashMap<>();
            params.put("qipuId", qipuId);
            // requestId, ts and nonce each read the clock separately, so their values may differ
            // by a few milliseconds.
            params.put("requestId", String.valueOf(System.currentTimeMillis()));
            params.put("version", QyContext.getClientVersion(context));
            params.put("ck", VipStatus.getAuthCookie());
            params.put("os", "Android " + DeviceUtil2.getOsVersion());
            params.put("src", "hm");
            params.put("qyid", QyContext.getQiyiId(context));
            params.put("platform", "Android");

            params.put("dfp", CommonParameterHelper.getDfp());
            params.put("appid", CommonParameterHelper.getTkCloudAppId());
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            params.put("nonce", String.valueOf(System.currentTimeMillis()));

            // The signature is computed before "sig" is added, so it does not cover itself. Any
            // parameter put after this line would be unsigned.
            String s = ParamSigner.sign(CommonParameterHelper.getTkCloudSigKey(), params);

            params.put("sig", s);

            Uri.Builder builder = Uri.parse("https://ticket.example/ticketcloud/v1/activity/baseline/getProductFloat").buildUpon();

            // HashMap order is unspecified, so the query parameter order can vary between calls.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value, such as a missing auth cookie, becomes an empty parameter like
                // "ck=".
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            return builder.build().toString();
        }
}
