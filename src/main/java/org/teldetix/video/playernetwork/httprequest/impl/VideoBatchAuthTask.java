/*
 * Builds a batch entitlement query for one or more album ids and parses the reply to find the
 * subscribe value for a single requested album. buildRequestUrl sends a fixed app name, a fresh
 * message id, the platform, the auth cookie, and a fixed cid and version. AuthResultParser is
 * created with the album id to look for. It reads the top-level code plus that album's entry from
 * the data array.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import java.util.UUID;

import account.VipStatus;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.utils.QyContextUtils;

/**
 * 批量权益
 */
public class VideoBatchAuthTask extends PlayerRequestSafeImpl
{
    private static final String URL = "http://api.vip.video.example/services/batchAuth.action";
    private static final String APPNAME = "bassline-contentbuy";
    
    @Override
    public String buildRequestUrl(Context context, Object... args)
    {
        /**
         * argument[0]: album ids
         */
        String albumId = "";
        // With no arguments, aids is sent empty; a null args[0] becomes the text "null" through
        // string concatenation.
        if(args != null && args.length > 0) {
            albumId = "" + args[0];
        }
        
        Uri.Builder builder = Uri.parse(URL).buildUpon()
                .appendQueryParameter("appname", APPNAME)
                .appendQueryParameter("messageId", APPNAME + "_" + UUID.randomUUID().toString().replace("-", ""))
                .appendQueryParameter("aids", albumId)
                .appendQueryParameter("cid", "YOUR_CID")
                .appendQueryParameter("platform", QyContextUtils.getPlatform(context))
                .appendQueryParameter("P00001", VipStatus.getAuthCookie())
                .appendQueryParameter("version", "11.0");
        return builder.build().toString();
    }
    
    public static class AuthResult
    {
        /**
         * code is the reply's top-level code; subscribe stays null unless a data entry matches the
         * requested album.
         */
        public String code;
        public String subscribe;
    }
    
    public static class AuthResultParser extends BaseResponseAdapter<AuthResult> 
    {
        /**
         * The album id compared against each data entry's aid, set once in the constructor.
         */
        private String requestAid;
        
        public AuthResultParser(String requestAid)
        {
            this.requestAid = requestAid;
        }
        
        @Override
        public AuthResult convert(byte[] data, String v) {
            return null;
        }

        @Override
        public AuthResult parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            AuthResult result = new AuthResult();
            result.code = jsonObject.optString("code");
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject result2 = dataArray.optJSONObject(i);
                    if (result2 != null) {
                        String aid = result2.optString("aid");
                        // requestAid is concatenated with "", so a null id compares as "null". If
                        // several entries match, the last one's subscribe wins.
                        if (("" + requestAid).equals(aid)) {
                            result.subscribe = result2.optString("subscribe");
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public AuthResult parse(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                return parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException, so malformed text yields null.
            return null;
        }

        @Override
        public boolean isSuccessData(AuthResult result) {
            // Any parsed result counts as success regardless of its code; only null is rejected.
            return result != null;
        }
        
    }
    
}
