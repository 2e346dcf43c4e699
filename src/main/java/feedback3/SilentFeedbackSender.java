/*
 * Pulls diagnostic text from the passport and player modules and looks up host addresses. It also
 * sends feedback in the background. sendFeedbackSilently returns early when there is no context,
 * no bundle, no connection or no feedback id. Otherwise it hands the id, content and contact to
 * FeedbackLogCollector on a job queue.
 */
package feedback3;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import app.playerlog.PlayerLogger;
import network2.NetworkTypeUtils;
import logging.Logger2;

public class SilentFeedbackSender {

    /**
     * Joins every string in the passport module's list, each followed by a blank line. A null or
     * empty list gives an empty string. The result is cast to LinkedList, so the module has to
     * return that type or null.
     */
    public static String getPassportInfo() {
        // 第一步：初始化passportExBean
        PassportExBean exbean = PassportExBean.obtain(130);
        // 第二步：获取Module，调用getDataFromModule获取passportInfo
        LinkedList<String> passportList =
                (LinkedList<String>) ModuleManager.getInstance().getPassportModule().getDataFromModule(exbean);
        StringBuilder passportBuilder = new StringBuilder();
        if (null != passportList && 0 != passportList.size()) {
            for (String action : passportList) {
                passportBuilder.append(action)
                        .append("\n\n");
            }
        }
        return passportBuilder.toString();
    }

    /**
     * Any result that is not a String, including null, becomes an empty string.
     */
    public static String getPlayerInfo() {
        // 第一步：初始化playerExBean
        PlayerExBean exbean = PlayerExBean.obtain(511);
        // 第二步：获取Module，调用getDataFromModule获取playerInfo
        Object playerInfo = ModuleManager.getInstance().getPlayerModule().getDataFromModule(exbean);
        if (playerInfo instanceof String) {
            return (String) playerInfo;
        }
        return "";
    }

    /**
     * Returns the text form of the address for the host, such as a dotted IPv4 string. An unknown
     * host gives an empty string.
     */
    public static String resolveHostAddress(String host) {
        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            return inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
            ExceptionUtils.printStackTrace(e);
            return "";
        }
    }

    /**
     * Works like getPlayerInfo, but with request code 510.
     */
    public static String getPlayerDebugInfo() {
        PlayerExBean exBean = PlayerExBean.obtain(510);
        Object result = ModuleManager.getInstance().getPlayerModule().getDataFromModule(exBean);
        if (result instanceof String) {
            return (String) result;
        }
        return "";
    }

    public static String getSdkInfo() {
        return PlayerLogger.getMainLog();
    }

    /**
     * If a key is missing from the bundle, its value defaults to an empty string.
     */
    public static void sendFeedbackSilently(final Context context, Bundle bundle) {
        if (null == bundle || null == context) {
            return;
        }
        if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
            return;
        }
        final String feedbackId = bundle.getString("feedback_id", "");
        final String feedbackContent = bundle.getString("feedback_content", "");
        final String feedbackContact = bundle.getString("feedback_contact", "");

        // 先刷新pingback信息
        ModuleApis.getClientApi().flushPingbackInfo();

        // The pingback flush above has already run, so it happens even when an empty id stops the
        // send here.
        if (StringUtils2.isEmpty(feedbackId)) {
            Logger2.log("MYMAIN", "FeedbackSilent", "send feedback id is empty");
            return;
        }
        // IPs are fetched on the calling thread before the job is posted. The submission then runs
        // on the job queue with the captured context and strings.
        FeedbackLogCollector.fetchNetworkIps();
        JobManagerUtils.post(new Runnable() {
            @Override
            public void run() {
                Logger2.log("MYMAIN", "FeedbackSilent", "send feedback id is " + feedbackId);

                FeedbackLogCollector.submitFeedback(context, feedbackId, feedbackContent, feedbackContact);

            }
        }, "FeedbackSilent");
    }
}
