/*
 * Fetches a signed device fingerprint by POSTing the cached fingerprint together with environment
 * info, then caches any fingerprint returned in memory, SharedPreferences and a file before
 * passing it to the callback. requestFingerPrint starts stage 1 through doFailedStuf. Each failed
 * stage goes through doFailedStufReal, which moves sceneFlag on to the next stage. The backup
 * stage makes one attempt and reports any failure to the callback instead of advancing. Server
 * error code 4202 repeats the current stage with a forced environment refresh, and 4203 ends the
 * chain without calling the callback. Every request is built to deliver its callbacks on a worker
 * thread.
 */
package com.velreren.security.fingerprint.action;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.StringResponseParser;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.security.fingerprint.dns.DFPDNSPolicyImpl;
import com.velreren.security.fingerprint.entity.DFPAbstractEntity;
import com.velreren.security.fingerprint.entity.DFPErrorData;
import com.velreren.security.fingerprint.entity.FingerPrintData;
import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.utils.FingerPintHelper;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets a device fingerprint from the server through up to three stages. sceneFlag 1 is a plain
 * request, 2 adds the custom DNS policy, and the last stage uses the backup IP list, downloaded
 * when none is stored.
 */
public class RequestDFP {
    private final static String TAG = "Finger:RequestDFP---->";
    private final static String DIM = "dim";
    private final static String DFP = "dfp";
    private final static String VER = "ver";
    private final static String PLAT = "plat";
    private final static String SIG = "sig";

    /**
     * Turns the response body into an entity through DFPRequestParser. An empty body or invalid
     * JSON yields null, which doFailedStuf treats as a failed stage and the backup stage reports
     * as "Unknown error".
     */
    class DFPParser extends StringResponseParser<DFPAbstractEntity> {
        @Override
        public DFPAbstractEntity parse(String data, String extra) {
            if (FingerPrintUtils.isEmpty(data)) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(data);
                return DFPRequestParser.parseData(object);
            } catch (JSONException e) {
                FpDebugLog.log(TAG, e);
            }
            return null;
        }
    }

    private HttpRequest<DFPAbstractEntity> buildHttpRequest(Context context, boolean forceUpdate, boolean isUseBackup, boolean isHttpDns) {
        // An expired or absent cache yields "", so a first-time request sends an empty dfp
        // parameter.
        String dfp = getCachedFingerPrint(context);
        String dim = FingerPrintManager.getInstance().getEnvInfo(context, forceUpdate);
        // The HMAC covers the same four values sent as parameters, concatenated in this order. For
        // example, with no cached fingerprint and dim "X", the signed input is "XANDROID6.0".
        // Changing any parameter value without changing this line makes the signed string differ
        // from what is sent.
        String sign = FingerPrintUtils.calcHmac(dfp + dim + "ANDROID" + "6.0");

        FpDebugLog.log(TAG, "dim is : ", dim);
        // This global flag on FingerPintHelper is reset on every build, so it is true only while
        // the backup stage's request is built.
        FingerPintHelper.setIsUseBackUpIp(isHttpDns);
        // retryTime(0) turns off the client's own retries; retrying is done by the stage chain
        // instead. The 10 s connect and read timeouts apply to every stage.
        HttpRequest.Builder builder = new HttpRequest.Builder<DFPAbstractEntity>()
                .url("https://fp-sign.example/security/dfp/sign")
                .parser(new DFPParser())
                .method(HttpRequest.Method.POST)
                .retryOnSslError(true)
                .retryTime(0)
                .genericType(DFPAbstractEntity.class)
                .connectTimeout(10 * 1000)
                .callBackOnWorkThread()
                .readTimeout(10 * 1000)
                .addParam(DFP, dfp)
                .addParam(DIM, dim)
                .addParam(VER, "6.0")
                .addParam(PLAT, "ANDROID")
                .addParam(SIG, sign);
        // Stage 2 and the backup stage both set the custom DNS policy; only the backup stage also
        // sets the backup-IP flag.
        if (isUseBackup) {
            builder.dnsPolicy(new DFPDNSPolicyImpl(context));
        }
        return builder.build();
    }

    private HttpRequest<DFPAbstractEntity> buildHttpRequestWithDns(Context context, boolean isHttpDns) {
        // forceUpdate is fixed to false, so the backup stage never forces an environment refresh.
        return buildHttpRequest(context, false, true, isHttpDns);
    }

    private void doFailedStuf(final Context context, final boolean isUseBackup, final boolean islocalIp, final Callback<String> callback, final int sceneFlag) {
        // Overload without a forced environment refresh. doFailedStufReal uses it for stage 2 with
        // isUseBackup true and islocalIp false.
        doFailedStuf(context, false, isUseBackup, islocalIp, callback, sceneFlag);
    }

    private void doFailedStuf(final Context context, final boolean forceUpdateEnv, final boolean isUseBackup, final boolean islocalIp, final Callback<String> callback, final int sceneFlag) {
        HttpRequest<DFPAbstractEntity> request = buildHttpRequest(context, forceUpdateEnv, isUseBackup, islocalIp);
        request.sendRequest(new INetworkCallback<DFPAbstractEntity>() {
            @Override
            public void onResponse(DFPAbstractEntity fingerPrintData) {
                //保存，往下传
                FpDebugLog.log(TAG, "doFailedStuf onResponse fingerPrintData : ", fingerPrintData);
                if (fingerPrintData != null) {
                    // A non-null entity of any other type matches neither branch, so the chain
                    // stops here with no callback.
                    if (fingerPrintData instanceof FingerPrintData) {
                        FingerPrintData data = (FingerPrintData) fingerPrintData;
                        saveFingerPrintToLocalCache(context, data);
                        //保存缓存
                        if (callback != null) {
                            callback.onSuccess(data.getFingerPrint());
                        }
                    } else if (fingerPrintData instanceof DFPErrorData) {
                        //继续上报数据
                        doFailedStufReal(context, callback, sceneFlag);
                    }
                } else {
                    //继续上报数据
                    doFailedStufReal(context, callback, sceneFlag);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (e != null) {
                    String errorResponse = e.getMessage();
                    if (!TextUtils.isEmpty(errorResponse)) {
                        // Only error messages that parse as JSON are checked for error_code. A
                        // message that is not JSON moves the chain to the next stage.
                        try {
                            JSONObject object = new JSONObject(errorResponse);
                            String errorCode = object.optString("error_code");
                            // 4202 repeats the same stage with forceUpdateEnv true and leaves
                            // sceneFlag unchanged, so a repeated 4202 repeats the stage again.
                            if ("4202".equals(errorCode)) {
                                //强制更新环境信息后重试
                                doFailedStuf(context, true, isUseBackup, islocalIp, callback, sceneFlag);
                            } else if ("4203".equals(errorCode)) {
                                // 4203 ends the chain: the callback receives neither success nor
                                // failure.
                                FpDebugLog.log(TAG, "finish because of 4203");
                            } else {
                                //继续上报数据
                                doFailedStufReal(context, callback, sceneFlag);
                            }
                        } catch (JSONException jsonException) {
                            //继续上报数据
                            doFailedStufReal(context, callback, sceneFlag);
                        }
                    }
                } else {
                    //继续上报数据
                    doFailedStufReal(context, callback, sceneFlag);
                    FpDebugLog.log(TAG, "HttpException e : ", e);
                }
            }
        });
    }


    private void doFailedStufReal(Context context, Callback<String> callback, int sceneFlag) {
        // sceneFlag 1 moves to stage 2 and sceneFlag 2 moves to the backup stage. Any other value
        // stops the chain silently, and the backup stage never calls this method.
        if (sceneFlag == 1) {
            //使用自定义 DNS 重试
            doFailedStuf(context, true, false, callback, 2);
        } else if (sceneFlag == 2) {
            //使用高防ip
            doFailedStufWithBackup(context, callback);
        }
    }

    /**
     * 使用高防ip
     */
    private void doFailedStufWithBackup(final Context context, final Callback<String> callback) {
        // A stored IP list is used as it is. The list is downloaded only when none is stored.
        int count = FingerPrintUtils.getCloudIpNum(context);
        //异步 没有Ip的情况下使用
        Callback<List<String>> ipCallback = new Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                // A non-empty list replaces the stored list and count. An empty list leaves any
                // previously stored values unchanged.
                if (!list.isEmpty()) {
                    FingerPrintUtils.setCloudIpNum(context, list.size());
                    FingerPrintUtils.setCloudIp(context, list);
                }
                // The count is read again after the update, so a download that returns no IPs
                // while nothing is stored fails the callback here.
                if (FingerPrintUtils.getCloudIpNum(context) <= 0) {
                    if (callback != null) {
                        callback.onFailed("download ip from net is null");
                    }
                    return;
                }
                // The backup stage makes a single attempt. Each outcome below ends in onSuccess or
                // onFailed on the callback, with no further retry.
                buildHttpRequestWithDns(context, true).sendRequest(new INetworkCallback<DFPAbstractEntity>() {
                    @Override
                    public void onResponse(DFPAbstractEntity fingerPrintData) {
                        FpDebugLog.log(TAG, "doFailedStufWithBackup onResponse fingerPrintData : ", fingerPrintData);
                        //保存，往下传
                        if (fingerPrintData instanceof FingerPrintData) {
                            FingerPrintData data = (FingerPrintData) fingerPrintData;
                            saveFingerPrintToLocalCache(context, data);
                            //保存缓存
                            if (callback != null) {
                                callback.onSuccess(data.getFingerPrint());
                            }
                        } else if (fingerPrintData instanceof DFPErrorData) {
                            //服务端返回的错误数据
                            if (callback != null) {
                                callback.onFailed(((DFPErrorData) fingerPrintData).getErrorMsg());
                            }
                            // String.valueOf writes the error entity's text form into the error
                            // file together with the message.
                            FingerPrintUtils.saveErrDateToFile(context, String.valueOf(fingerPrintData), 0, "dfp data responsed successfully but it was error");
                        } else {
                            if (callback != null) {
                                callback.onFailed("Unknown error");
                            }
                            FingerPrintUtils.saveErrDateToFile(context, null, 0, "dfp data responsed successfully but it was null");
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                        FpDebugLog.log(TAG, "HttpException e : ", e, "; message : ", e.getMessage());
                        // Network failures in this final stage are also written to the error file,
                        // unlike failures in the earlier stages.
                        FingerPrintUtils.saveErrDateToFile(context, null, 0, "dfp data responsed failed:" + e.getMessage());
                    }
                });
            }

            @Override
            public void onFailed(List<String> list) {
                if (callback != null) {
                    callback.onFailed("get remote Ip failed");
                }
                FingerPrintUtils.saveErrDateToFile(context, null, 0, "get remote Ip failed");
            }
        };
        // A stored list is passed synchronously through the same callback, so a stored list and a
        // freshly downloaded one take the same path.
        if (count > 0) {
            ipCallback.onSuccess(FingerPrintUtils.getCloudIp(context));
        } else {
            FingerPrintUtils.getCloudIpList(ipCallback);
        }
    }


    /**
     * 获取本地缓存的指纹
     */
    private String getCachedFingerPrint(Context context) {
        if (context == null) {
            return "";
        }
        LocalFingerPrintCacheHelper localFingerPrintCacheHelper = new LocalFingerPrintCacheHelper(context);
        String fp = "";
        try {
            // SharedPreferences is read first, with the file as a fallback. An expiry exception
            // from either read returns "", so an expired fingerprint is never sent.
            fp = localFingerPrintCacheHelper.readFingerPrintFromSP();
            if (fp == null) {
                fp = localFingerPrintCacheHelper.readFingerPrintFromFile();
            }
        } catch (FingerPrintExpiredException e) {
            //指纹过期
            return "";
        }
        if (fp == null) {
            return "";
        }
        return fp;
    }

    /**
     * 将指纹 缓存到本地
     */
    private void saveFingerPrintToLocalCache(Context context, FingerPrintData data) {
        //缓存指纹  设置缓存时间
        if (context == null || data == null) {
            return;
        }
        //内存缓存
        FingerPintHelper.dfp = data.getFingerPrint();
        FingerPintHelper.expirtTime = data.getExpireTime();
        FingerPintHelper.ttl = data.getTtl();
        long curTime = System.currentTimeMillis();
        FingerPintHelper.lastSaveTime = curTime;
        //SP 缓存和文件缓存
        LocalFingerPrintCacheHelper localFingerPrintCacheHelper = new LocalFingerPrintCacheHelper(context);
        localFingerPrintCacheHelper.writeFingerPrintToSP(data, curTime);
        localFingerPrintCacheHelper.writeFingerPrintToFile(data, curTime);
    }

    /**
     * 客户端  请求网络获取指纹  并存储
     * 失败之后  使用自定义 DNS 重试
     * 然后 使用高防ip
     */
    public void requestFingerPrint(final Context context, final Callback<String> callback) {
        //第一次直接上报
        doFailedStuf(context, false, false, callback, 1);
    }
}
