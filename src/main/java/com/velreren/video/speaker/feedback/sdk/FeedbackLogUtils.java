/*
 * Collects player and account log text from other modules and resolves a host name to an address
 * for feedback reports. Each method is a standalone static call with no shared state, and most
 * return "" when nothing usable comes back.
 */
package com.velreren.video.speaker.feedback.sdk;

import app.playerlog.PlayerLogger;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class FeedbackLogUtils {
    /**
     * Throws so that this static-only class is never instantiated.
     */
    private FeedbackLogUtils(){ throw new IllegalStateException("Utility class"); }

    /**
     *  获取播控日志信息
     */
    public static String getPlayerSdkLog() {
        return PlayerLogger.getMainLog();
    }

    /**
     * 获取播控日志信息 Mcto
     */
    public static String getMctoPlayerLog(){
        // Requests data from the player module with code 511. A null or non-String result becomes
        // "".
        Object result = ModuleManager.getInstance()
            .getPlayerModule().getDataFromModule(PlayerExBean.obtain(511));
        if (result instanceof String) {
            return (String) result;
        }
        return "";
    }

    /**
     * 播放内核信息
     */
    public static String getPlayerCoreInfo() {
        // Requests data from the player module with code 510, and like getMctoPlayerLog turns a
        // null or non-String result into "".
        PlayerExBean exBean = PlayerExBean.obtain(510);
        Object result = ModuleManager.getInstance().getPlayerModule().getDataFromModule(exBean);
        if (result instanceof String) {
            return (String) result;
        }
        return "";
    }

    /**
     *  解析域名对应的IP地址
     *
     * @param domain 域名
     */
    public static String getNetAddress(String domain) {
        String netAddressStr = "";
        try {
            //通过域名查询IP
            InetAddress netAddress = InetAddress.getByName(domain);
            netAddressStr = netAddress.getHostAddress();
        } catch (UnknownHostException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return netAddressStr;
    }

    /**
     * 获取账户日志信息
     */
    public static String getLogFromPassport() {
        // Requests code 130 from the passport module. A null or empty result gives "", otherwise
        // each entry is followed by a blank line.
        PassportExBean exBean = PassportExBean.obtain(130);
        LinkedList<String> infos = (LinkedList<String>) ModuleManager.getInstance()
                .getPassportModule().getDataFromModule(exBean);

        StringBuilder buffer = new StringBuilder();
        if (infos == null || infos.size() == 0) {
            return buffer.toString();
        }

        for (String info : infos) {
            buffer.append(info);
            buffer.append("\n\n");
        }
        return buffer.toString();
    }
}
