/*
 * Uploads VV data strings through two paths. Plain strings are sent as the POST form parameter
 * "vv" through PlayerRequestManager, and they are kept in files through VVStatFileOperator when
 * the device is offline or when a post fails. Strings for the "v2" path are parsed from JSON into
 * pingback parameters and posted as a job. A lazily created singleton owns the file operator,
 * rooted in the internal files directory of the first Context it receives. uploadCurrentStat
 * refreshes vvFileList before calling uploadFailStat, and uploadFailStat depends on that fresh
 * list.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicNameValuePair;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.contract.PlayerPingbackModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;

class VVStatController {

    /**
     * Created on the first call to getInstance. Context arguments on later calls are ignored.
     */
    private static VVStatController mVVStatController;
    private VVStatFileOperator mVVFileOperator;
    /**
     * Snapshot of the stored VV files, refreshed at the start of uploadCurrentStat. The last
     * element is treated as the newest file.
     */
    private File[] vvFileList;

    private VVStatController(Context context) {

        setVVFilePath(context);
    }

    static VVStatController getInstance(Context c) {
        if (mVVStatController == null) {
            mVVStatController = new VVStatController(c);
        }
        return mVVStatController;
    }

    /**
     * Only NetworkStatus.OFF counts as offline. Every other status returns true.
     */
    private boolean checkNetWork(Context context) {
        NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
        if (nStatus == NetworkStatus.OFF) {
            return false;
        }
        return true;
    }

    /**
     * Sends the whole string as a single "vv" form value. The callback fires once for this single
     * request.
     */
    private void doPostRequest(String vvStream, IPlayerRequestCallBack callBack) {
        VVStatTask vvStatTask = new VVStatTask();
        List<BasicNameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("vv", vvStream));
        DebugLog.i("PLAY_SDK_VV", "begin to post vv request, vvString=", vvStream);
        vvStatTask.setPostParams(nvps);
        PlayerRequestManager.sendRequestCallbackInWorkThread(null,
            vvStatTask, callBack);
    }

    /**
     * Creates the operator only once. Later calls keep the existing operator even if given a
     * different Context.
     */
    private void initFileOperator(Context context) {
        String sdPath = context.getFilesDir().getAbsolutePath();
        if (mVVFileOperator == null) {
            mVVFileOperator = new VVStatFileOperator(sdPath);
        }
    }

    private void setVVFilePath(Context context) {
        initFileOperator(context);
    }

    /**
     * Walks every file except the last one, because uploadCurrentStat sends the last file together
     * with the current stream. For example, with files f0, f1 and f2, this method posts f0 and f1
     * separately. Empty files are skipped and kept. A file is deleted only after its own post
     * succeeds; after a failure it stays for a later call.
     */
    private void uploadFailStat() {
        for (int i = 0; i < vvFileList.length - 1; i++) {
            File statFile = vvFileList[i];
            final String filePath = statFile.getPath();
            String vvStream = mVVFileOperator.readFile(statFile);
            if (!TextUtils.isEmpty(vvStream)) {
                doPostRequest(vvStream, new IPlayerRequestCallBack() {

                    @Override
                    public void onSuccess(int requestCode, Object response) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadFailStat success", filePath);
                        mVVFileOperator.deleteFile(filePath);
                    }

                    @Override
                    public void onFail(int requestCode, Object error) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadFailStat fail", filePath);

                    }
                });
            }
        }
    }

    /**
     * 上传vv信息
     *
     * @param context
     * @param vvStream 要上传的vvData
     */
    void uploadCurrentStat(Context context, final String vvStream) {
        // Reloaded on every call, so files written or deleted by earlier callbacks are picked up.
        vvFileList = mVVFileOperator.getVVFiles();
        // When offline, the stream is written into the newest file, and a file is created first if
        // none exist. Nothing is posted.
        if (!checkNetWork(context)) {
            if (vvFileList == null || vvFileList.length == 0) {
                vvFileList = new File[1];
                vvFileList[0] = mVVFileOperator.createVVFile();
            }
            mVVFileOperator.writeToFile(vvStream, vvFileList[vvFileList.length - 1]);
        } else {
            // When online, the newest file's content is put before the current stream and both go
            // in one post. For example, a file holding "A" and a stream "B" post "AB".
            String vvStreamFormFile = "";
            final String filePath;
            if (vvFileList != null && vvFileList.length != 0) {
                File statFile = vvFileList[vvFileList.length - 1];
                vvStreamFormFile = mVVFileOperator.readFile(statFile);
                filePath = statFile.getPath();
                DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat=", statFile.getPath()
                    + " file length=" + vvStreamFormFile.length());
            } else {
                filePath = "";
                DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat=", "last upload failed vv is empty");
            }
            // An empty vvStream posts nothing, so the newest file is neither sent nor deleted on
            // this call.
            if (!TextUtils.isEmpty(vvStream)) {
                doPostRequest(vvStreamFormFile + vvStream, new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int requestCode, Object response) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat= success ", filePath);
                        // On success the newest file is deleted, because its content was included
                        // in the post.
                        if (!TextUtils.isEmpty(filePath)) {
                            mVVFileOperator.deleteFile(filePath);
                        }
                    }

                    @Override
                    public void onFail(int requestCode, Object error) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat = failed", filePath);
                        // On failure, only the new stream is written: into a new file when no file
                        // existed, or back into the same newest file otherwise. That file was not
                        // deleted, because deletion happens only on success.
                        if (TextUtils.isEmpty(filePath)) {
                            mVVFileOperator.writeToFile(vvStream, mVVFileOperator.createVVFile());
                        } else {
                            // 再次失败
                            mVVFileOperator.writeToFile(vvStream, new File(filePath));
                        }
                    }
                });
            }
            // Older files are retried only while online and only when more than one file exists.
            if (vvFileList != null && vvFileList.length > 1) {
                uploadFailStat();
            }
        }
    }

    /**
     * 上传vv2 信息
     *
     * @param context
     * @param vvString 要上传的vvData
     */
    public void uploadVV2data(Context context, final String vvString) {
        // An empty string is ignored. JSON parsing and copying the keys into the map happen on the
        // caller's thread, and the posted job reads only that copied map.
        if (!TextUtils.isEmpty(vvString)) {
            DebugLog.d("PLAY_SDK_VV", "begin to post saved vv2 request, vvString=", vvString);
            try {
                JSONObject pingbackParamJsonObj = new JSONObject(vvString);
                final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
                Iterator<String> keys = pingbackParamJsonObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String val = (String) pingbackParamJsonObj.get(key);
                    params.put(key, val);
                }
                // Each extracted key and value becomes an extra pingback parameter, and the job is
                // posted under the tag "VV2LogPingback".
                JobManagerUtils.postSerial(new Runnable() {
                    @Override
                    public void run() {
                        final PlayerPingbackModel pingbackModel = PlayerPingbackModel.obtain();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            pingbackModel.extraParam(entry.getKey(), entry.getValue());
                        }
                        pingbackModel.t("13");
                        pingbackModel.send();
                    }
                }, "VV2LogPingback");
            } catch (JSONException e) {
                DebugLog.d("PLAY_SDK_VV", "begin to post vv2 request, parse json fail", vvString);
            }
        }
    }
}
