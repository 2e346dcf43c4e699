/*
 * Sends a request through a VIP proxy endpoint. The constructor wraps the target URL, body and
 * method type, together with a message id and the auth cookie, into a JSON body; buildRequestUrl
 * returns the fixed proxy URL; and parseData reads the reply. The body is fixed at construction,
 * so it carries the cookie that was current when the task was created.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import java.util.UUID;

import account.VipStatus;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.json.JSONException;
import org.json.JSONObject;

import vipdata.VipBizProxyResult;

/**
 * VIP服务代理请求对应的Task类
 */
public class VipBizProxyTask extends PlayerRequestSafeImpl
{
    public VipBizProxyTask(String url, String body, String methodType)
    {
        buildJsonBody(url, body, methodType);
    }
    
    @Override
    public int getMethod() {
        return 2;
    }
    
    @Override
    public String buildRequestUrl(Context context, Object... args) 
    {
        return "http://serv.vip.video.example/api/external/proxy";
    }
    
    private void buildJsonBody(String url, String body, String methodType)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            // A new random message id is generated for each task instance.
            jsonObject.put("messageId", UUID.randomUUID().toString());
            jsonObject.put("P00001", VipStatus.getAuthCookie());
            jsonObject.put("url", url);
            jsonObject.put("body", body);
            jsonObject.put("methodType", methodType);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error no body is set at all.
            jsonObject = null;
        }
        if (null != jsonObject) {
            setJsonBody(jsonObject.toString());
        };
    }
    
    /**
     * 解析服务端返回的数据
     */
    public VipBizProxyResult parseData(Object object) 
    {
        // Only String replies are parsed; any other type yields null.
        if (!(object instanceof String)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject((String) object);
            VipBizProxyResult result = new VipBizProxyResult();
            String code = jsonObject.optString("code");
            result.code = code;
            String message = jsonObject.optString("message");
            result.message = message;
            // data defaults to false when absent, and malformed JSON returns null instead of a
            // result.
            result.data = jsonObject.optBoolean("data", false);
            
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
    
}
