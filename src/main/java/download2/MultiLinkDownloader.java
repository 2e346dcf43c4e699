/*
 * Downloads a task over a plain HttpURLConnection. From the second counted attempt on, it can bind
 * the connection to a network picked by the network selector, but only for business types the
 * online switch allows and only when traffic conditions qualify. download resolves the URL, picks
 * the route, records a recomType on the task, and then calls openConnection, which builds a
 * resumable GET whose Range starts at the local file length. The response goes to the inherited
 * handleResponseCode, and any exception goes to handleGetResponseError. retryCount is kept across
 * calls on the same instance and decides when the alternate network is tried.
 */
package download2;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.logging2.FileDownloadAgent;
import app.logging2.UserAgentUtils;
import download.listener.DownloadTaskListener;
import download.report.OnlineSwitch;
import network2.NetworkTypeUtils;
import network3.TurboNetwork;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadBean;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import selector.NetworkSelectorManager;

public class MultiLinkDownloader<T extends DownloadBean> extends AbstractDownloader<T> {

    private static final String TAG2 = TAG + "_MultiLink";

    /**
     * 当前重试次数，用于判断是否使用 multilink
     */
    private int retryCount = -1;

    public MultiLinkDownloader(Context context){
        super(context);
    }

    /**
     * 是否支持多网络链接
     */
    private boolean isMultiLinkBiz(T task) {
        boolean isMultiLinkBiz = false;
        // Only FileDownloadObject tasks carry a business type; any other bean is treated as not
        // eligible for multilink.
        if (task instanceof FileDownloadObject) {
            isMultiLinkBiz =
                    OnlineSwitch.isMultilinkBiz(((FileDownloadObject) task).getBizType());
        }
        DebugLog.log(TAG2, getLogTag(task), " isMultiLinkBiz:",
                isMultiLinkBiz);
        return isMultiLinkBiz;
    }

    /**
     * 根据网络信息设置 recomtype
     *  无可用网络: 5
     *  主网络: 4
     *  副网络: 3
     *  其他：默认 -1
     *
     * @param appliedNetwork 选中的网络，可为null
     */
    private void applyRecomType(T task, TurboNetwork appliedNetwork) {
        int recomType = -1;
        if ((task instanceof FileDownloadObject) && appliedNetwork != null) {
            switch (appliedNetwork.getNetType()) {
                case 1:
                    recomType = 4;
                    break;
                case 2:
                    recomType = 3;
                    break;
                default:
                    break;
            }
        } else {
            recomType = 5;
        }
        ((FileDownloadObject) task).setRecomType(recomType);
        DebugLog.log(TAG2, getLogTag(task), " recomType:" + recomType);
    }

    protected HttpURLConnection openConnection(T task, Network appliedNetwork,
                                               URL requestURL) throws IOException {
        HttpURLConnection conn;
        boolean isMultiLink;
        // The bytes already on disk set the resume point: a 4096-byte partial file gives a Range
        // of bytes=4096-, and a missing file has length 0, so the request starts from the
        // beginning.
        long offset = new File(task.getDownloadingPath()).length();
        // With no network given, the connection uses the default route; otherwise it is opened
        // through that Network. The flag set here is passed to the traffic headers so the request
        // records which path it took.
        if (appliedNetwork == null) {
            conn = (HttpURLConnection) requestURL.openConnection();
            DebugLog.e(TAG2, "cur network open connection...");
            isMultiLink = false;
        } else {
            conn = (HttpURLConnection) appliedNetwork.openConnection(requestURL);
            DebugLog.e(TAG2, "multi network open connection...");
            isMultiLink = true;
        }
        conn.setRequestMethod("GET");
        conn.addRequestProperty("Connection", "Keep-Alive");

        String userAgent = getUserAgent(task);
        // A task-specific user agent wins; an empty or null one falls back to the app-wide value.
        if (TextUtils.isEmpty(userAgent)) {
            conn.setRequestProperty("User-Agent", UserAgentUtils.getUserAgent(context));
        } else {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        conn.addRequestProperty("Range", "bytes=" + offset + "-");
        conn.addRequestProperty("qyid", QyContext.getQiyiId(context));
        conn.addRequestProperty("NetType", NetworkTypeUtils.getNetworkTypeName(context));
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        // Redirects are not followed, so a 3xx status reaches handleResponseCode instead of being
        // resolved by the connection itself.
        conn.setInstanceFollowRedirects(false);
        FileDownloadAgent.addTrafficHeaders(context, conn, isMultiLink);
        return conn;
    }

    @Override
    public int download(T task, long intervalTime, DownloadTaskListener<T> listener) {
        // The counter starts at -1, so the first direct call sees 0 and takes the ordinary path;
        // the second sees 1 and may switch to multilink.
        retryCount += 1;
        DebugLog.log(TAG2, getLogTag(task), "download file by multilink***");
        this.startTime = System.currentTimeMillis();
        this.callbackInterval = intervalTime;
        this.callback = listener;
        int result;

        URL requestURL = resolveUrl(task);
        // With no usable URL, the attempt ends with 1001 before any connection is opened.
        if (requestURL == null) {
            return 1001;
        }

        try {
            boolean isMultiLink = isMultiLinkBiz(task) && OnlineSwitch.isTrafficConditionQualified();
            if (isMultiLink && retryCount >= 1) { // multilink
                DebugLog.e(TAG2, getLogTag(task), " enable multilink,retry time:" +retryCount);

                // 仅第一次重试时改用任务 id 作为下载地址
                if(retryCount == 1) {
                    // At retryCount 1 the task id replaces the download URL and the URL is
                    // resolved again; later attempts keep whatever URL the task then holds.
                    task.setDownloadUrl(task.getId());
                    requestURL = resolveUrl(task);
                }

                TurboNetwork appliedNetwork = NetworkSelectorManager.getInstance().getTurboNetwork();
                // The selector may return no network. multiNetwork is then null, openConnection
                // falls back to the default route, and applyRecomType records 5.
                Network multiNetwork = appliedNetwork != null ? appliedNetwork.getNetwork() : null;

                applyRecomType(task, appliedNetwork);
                HttpURLConnection conn = openConnection(task, multiNetwork, requestURL);
                result = handleResponseCode(task, conn, fetchResponseCode(task,conn));

            }else{
                HttpURLConnection conn = openConnection(task,  null, requestURL);
                result = handleResponseCode(task, conn, fetchResponseCode(task,conn));

            }
        } catch (Exception e) {
            // Any exception from opening the connection or reading the response code is turned
            // into a result code by the inherited handler.
            result = handleGetResponseError(task,e);
        }
        return result;
    }

    @Override
    public void logMessage(String message) {
        DebugLog.log(TAG2, "multilink file download:", message);
    }

    @Override
    int doDownload(T task, long intervalTime, DownloadTaskListener<T> listener) {
        // Lowers the counter first because download raises it again, so a call through this entry
        // leaves retryCount unchanged and does not advance toward multilink.
        retryCount -= 1;
        return download(task, intervalTime, listener);
    }

}
