/*
 * Queries, adds and cancels live-program reservations by building GET URLs to a subscription
 * service and sending them through PlayerRequestManager. Each request comes with a parser that
 * turns the JSON reply into a small data object. That object goes to the caller's callback only
 * when the request succeeds and the parse yields a non-null result. Nothing is reported on
 * failure, since both onFail handlers are empty. All methods are static and keep no state between
 * calls.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.Iterator;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.context.QyContext;

/**
 * Static helpers only; no instance state is kept.
 */
public class LiveReserveCardDataMgr{

    /**
     * Logged-in users hit the login endpoint with an extra authcookie parameter; everyone else
     * hits the unlogin endpoint. Both send subType 3, agentType 21, the device id and tvid as
     * subKeys, and tvid is appended without URL encoding.
     */
    public static void onGetReserveState(Context context, String tvid, final CheckReserveStateCallBack callback){
        StringBuilder builder = new StringBuilder();
        if(PlayerPassportUtils.isLogin()){
            builder.append("https://subscription.example/services/subscribe/login/countAndState.htm");
            builder.append("?");
            builder.append("subType");
            builder.append("=");
            builder.append(3);
            builder.append("&");
            builder.append("agentType");
            builder.append("=");
            builder.append(21);
            builder.append("&");
            builder.append("deviceId");
            builder.append("=");
            // The device id comes from the global player context, not from the context argument.
            builder.append(QyContext.getIMEI(PlayerGlobalStatus.playerGlobalContext));
            builder.append("&");
            builder.append("authcookie");
            builder.append("=");
            builder.append(PlayerPassportUtils.getAuthCookie());
            builder.append("&");
            builder.append("subKeys");
            builder.append("=");
            builder.append(tvid);

        }else{
            builder.append("https://subscription.example/services/subscribe/unlogin/countAndState.htm");
            builder.append("?");
            builder.append("subType");
            builder.append("=");
            builder.append(3);
            builder.append("&");
            builder.append("agentType");
            builder.append("=");
            builder.append(21);
            builder.append("&");
            builder.append("deviceId");
            builder.append("=");
            builder.append(QyContext.getIMEI(PlayerGlobalStatus.playerGlobalContext));
            builder.append("&");
            builder.append("subKeys");
            builder.append("=");
            builder.append(tvid);

        }
        String reserveRequestUrl = builder.toString();
        PlayerRequestImpl<CheckReserveStateData> request = new PlayerRequestImpl<CheckReserveStateData>();
        request.setRequestUrl(reserveRequestUrl);
        // ParaseCheckReserveStateData turns the response into CheckReserveStateData before
        // onSuccess runs.
        PlayerRequestManager.sendRequest(context, request, new IPlayerRequestCallBack<CheckReserveStateData>() {
            @Override
            public void onFail(int errorId, Object errorInfo) {
            }

            @Override
            public void onSuccess(int requestBy, CheckReserveStateData data) {
                // A null callback or null parsed data ends the chain here with no call.
                if(callback == null || data == null){
                    return;
                }
                callback.onCallback(data);
                DebugLog.d("onGetReserveState", new Object[]{"请求直播订阅状态 返回 ：",data.toString()});
            }
        }, new ParaseCheckReserveStateData());

    }


    /**
     * isReserve picks the add or the cancel endpoint. Both URLs carry the same parameters in the
     * same order: subType, agentType, deviceId, subKeys, p1, u, v, tvid, pu1, rseat and rpage.
     * Only rseat differs, with ply_book for add and ply_unbook for cancel.
     */
    public static void onReserveRequest(Context context, boolean isReserve, String tvid, final ReserveCallBack callback){
        // This final copy is read by the anonymous callback and handed back, so the caller knows
        // which action a result belongs to.
        final boolean subscribe = isReserve;
        String deviceIdString;
        // Pad clients use getQiyiId with the passed context; others use getIMEI on the global
        // context. The same value goes into both deviceId and u.
        if (QYProperties.isClientPad()) {
            deviceIdString = QyContext.getQiyiId(context);
        } else {
            deviceIdString = QyContext.getIMEI(PlayerGlobalStatus.playerGlobalContext);
        }
        // The client version string is sent as the v parameter.
        String qiyiIdString = QyContext.getClientVersion(PlayerGlobalStatus.playerGlobalContext);
        StringBuilder builder = new StringBuilder();
        if(subscribe){
            builder.append("https://subscription.example/services/subscribe/unlogin/add.htm");
            builder.append("?");
            builder.append("subType");
            builder.append("=");
            builder.append(3);
            builder.append("&");
            builder.append("agentType");
            builder.append("=");
            builder.append(21);
            builder.append("&");
            builder.append("deviceId");
            builder.append("=");
            builder.append(deviceIdString);
            builder.append("&");
            builder.append("subKeys");
            builder.append("=");
            builder.append(tvid);
            builder.append("&");
            builder.append("p1");
            builder.append("=");
            builder.append("2_22_222");
            builder.append("&");
            builder.append("u");
            builder.append("=");
            builder.append(deviceIdString);
            builder.append("&");
            builder.append("v");
            builder.append("=");
            builder.append(qiyiIdString);
            builder.append("&");
            builder.append("tvid");
            builder.append("=");
            builder.append(tvid);
            builder.append("&");
            builder.append("pu1");
            builder.append("=");
            builder.append("");
            builder.append("&");
            builder.append("rseat");
            builder.append("=");
            builder.append("ply_book");
            // rpage follows the global context's orientation: landscape sends the full-play
            // constant, anything else the half-play constant.
            if(ScreenTool.isLandScape(PlayerGlobalStatus.playerGlobalContext)){
                builder.append("&");
                builder.append("rpage");
                builder.append("=");
                builder.append(SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            }else{
                builder.append("&");
                builder.append("rpage");
                builder.append("=");
                builder.append(SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            }
        }else{
            builder.append("https://subscription.example/services/subscribe/unlogin/cancel.htm");
            builder.append("?");
            builder.append("subType");
            builder.append("=");
            builder.append(3);
            builder.append("&");
            builder.append("agentType");
            builder.append("=");
            builder.append(21);
            builder.append("&");
            builder.append("deviceId");
            builder.append("=");
            builder.append(deviceIdString);
            builder.append("&");
            builder.append("subKeys");
            builder.append("=");
            builder.append(tvid);
            builder.append("&");
            builder.append("p1");
            builder.append("=");
            builder.append("2_22_222");
            builder.append("&");
            builder.append("u");
            builder.append("=");
            builder.append(deviceIdString);
            builder.append("&");
            builder.append("v");
            builder.append("=");
            builder.append(qiyiIdString);
            builder.append("&");
            builder.append("tvid");
            builder.append("=");
            builder.append(tvid);
            builder.append("&");
            builder.append("pu1");
            builder.append("=");
            builder.append("");
            builder.append("&");
            builder.append("rseat");
            builder.append("=");
            builder.append("ply_unbook");
            if(ScreenTool.isLandScape(PlayerGlobalStatus.playerGlobalContext)){
                builder.append("&");
                builder.append("rpage");
                builder.append("=");
                builder.append(SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            }else{
                builder.append("&");
                builder.append("rpage");
                builder.append("=");
                builder.append(SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            }
        }

        String reserveRequestUrl = builder.toString();
        DebugLog.d("onReserveRequest", new Object[]{"onReserveRequest url = ",reserveRequestUrl});
        PlayerRequestImpl<ReserveCallBackData> request = new PlayerRequestImpl<ReserveCallBackData>();
        request.setRequestUrl(reserveRequestUrl);
        PlayerRequestManager.sendRequest(context, request, new IPlayerRequestCallBack<ReserveCallBackData>() {
            @Override
            public void onFail(int errorId, Object errorInfo) {
                
            }

            @Override
            public void onSuccess(int requestBy, ReserveCallBackData data) {
                // A null parse result skips the callback; otherwise the callback gets the
                // subscribe flag together with the data.
                if(data == null){
                    return;
                }
                callback.onCallback(subscribe, data);
                DebugLog.d("onReserveRequest", new Object[]{"请求直播订阅或取消订阅 请求 返回 ：",data.toString()});
            }
        }, new ParaseReserveData());
    }





    /**
     * With no data object, state and count keep Java's default of 0; with an inner object that
     * lacks them, they become -1.
     */
    public static class CheckReserveStateData{
        public int state;
        /**预约人数*/
        public int count;
        public String mCode;
        public String mMsg;

        @Override
        public String toString(){
            return "ReserveCallBackData  mCode = " + mCode + " count = " + count + " mMsg = " + mMsg + " state = " + state;
        }
    }

    /**
     * Only the JSONObject overload builds a result; the String and byte overloads return null.
     */
    public static class ParaseCheckReserveStateData extends BaseResponseAdapter<CheckReserveStateData> {

        @Override
        public CheckReserveStateData parse(String jsonString) {
            return null;
        }


        @Override
        public CheckReserveStateData convert(byte[] bytes, String s) {
            return null;
        }

        @Override
        public boolean isSuccessData(CheckReserveStateData checkReserveStateData) {
            // Any non-null result counts as success, whatever its code says.
            return checkReserveStateData != null ? true : false;
        }

        /**
         * Only the first key that the data iterator returns is read. For
         * {"code":"A00000","data":{"123":{"state":1,"count":5}}}, state is 1 and count is 5.
         */
        @Override
        public CheckReserveStateData parse(JSONObject json) {
            CheckReserveStateData data = new CheckReserveStateData();
            if(json != null){
                data.mCode = json.optString("code", "");
                data.mMsg = json.optString("msg", "");
                if(json.has("data")){
                    JSONObject jsonData = json.optJSONObject("data");
                    // A data field that is not an object leaves the result with just code and msg.
                    if(jsonData == null){
                        return data;
                    }
                    Iterator<String> keysIterator = jsonData.keys();
                    JSONObject dataObj = null;
                    if(keysIterator.hasNext()){
                        String key = keysIterator.next();
                        dataObj = jsonData.optJSONObject(key);
                        if(dataObj != null){
                            data.state = dataObj.optInt("state", -1);
                            data.count = dataObj.optInt("count", -1);
                        }
                    }
                }
            }
            return data;
        }
    }

    /**
     * mSubscribeNum holds the first integer value found under data, or 0.
     */
    public static class ReserveCallBackData{
        public String mCode;
        public String mMsg;
        public int mSubscribeNum;

        @Override
        public String toString(){
            return "ReserveCallBackData  mCode = " + mCode + " mSubscribeNum = " + mSubscribeNum + " mMsg = " + mMsg;
        }
    }

    public static class ParaseReserveData extends BaseResponseAdapter<ReserveCallBackData> {

        /**
         * Any text before the first '{' is cut off. For "cb{"code":"x"}", index is 2 and parsing
         * starts at '{'. An index of 0 or -1 leaves the string unchanged.
         */
        @Override
        public ReserveCallBackData parse(String jsonString) {
            if(!TextUtils.isEmpty(jsonString) && jsonString != null){
                int index = jsonString.indexOf("{");
                String jSonStringNew = jsonString;
                if(index > 0){
                    jSonStringNew = jsonString.substring(index);
                }

                JSONObject obj = null;
                try {
                    obj = new JSONObject(jSonStringNew);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return parse(obj);
            }
            return null;
        }


        @Override
        public ReserveCallBackData convert(byte[] bytes, String s) {
            return null;
        }

        @Override
        public boolean isSuccessData(ReserveCallBackData reserveCallBackData) {
            // Any non-null result counts as success, so an empty object from bad JSON also passes.
            return reserveCallBackData != null ? true : false;
        }

        /**
         * Reads the first key under data as an int. For {"code":"A00000","data":{"123":42}},
         * mSubscribeNum is 42; a value that is not a number gives 0.
         */
        @Override
        public ReserveCallBackData parse(JSONObject json) {
            ReserveCallBackData data = new ReserveCallBackData();
            if(json != null){
                data.mCode = json.optString("code", "");
                data.mMsg = json.optString("msg", "");
                if(json.has("data")){
                    JSONObject jsonData = json.optJSONObject("data");
                    if(jsonData == null){
                        return data;
                    }
                    Iterator<String> keysIterator = jsonData.keys();
                    if(keysIterator.hasNext()){
                        String key = keysIterator.next();
                        data.mSubscribeNum = jsonData.optInt(key, 0);
                    }
                }
            }
            return data;
        }
    }





    /**
     * Called only after a successful request with a non-null parse result.
     */
    public interface CheckReserveStateCallBack{
        void onCallback(CheckReserveStateData data);
    }


    /**
     * subscribe echoes the isReserve value of the request this result answers.
     */
    public interface ReserveCallBack{
        void onCallback(boolean subscribe, ReserveCallBackData data);
    }
}
