/*
 * Builds statistics URLs and hands them to the client's pingback method. pingback assembles a
 * general event carrying device, user, version and VIP-type values plus the login-flow tags from
 * PBLoginFlow. sendFingerPingback reports a fingerprint failure code to a separate endpoint, at
 * most once per code, by keeping a sent flag in shared preferences.
 */
package com.iqiyi.psdk.base.utils;

import android.text.TextUtils;

import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.login.PBLoginFlow;

public class PBPingback {

    private static final String URL = "http://msg.example/v5/alt/act?";

    private static String getMod() {
        // Maps the app region and language pair to a mode string. Any other combination yields
        // null, which StringBuilder appends as the text "null".
        if ("tw".equals(PB.getter().getApp_lm())) {
            if ("zh_CN".equals(PB.getter().getLang())) {
                return "tw_s";
            } else if ("zh_TW".equals(PB.getter().getLang())) {
                return "tw_t";
            } else {
                return null;
            }
        } else if ("cn".equals(PB.getter().getApp_lm())) {
            if ("zh_CN".equals(PB.getter().getLang())) {
                return "cn_s";
            } else if ("zh_TW".equals(PB.getter().getLang())) {
                return "cn_t";
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static int getVipType() {
        int result = -1;
        UserInfo uf = PB.user();

        if (uf != null && uf.getLoginResponse() != null && uf.getLoginResponse().vip != null) {
            int v_type = 0;
            int day = 0;
            int status = 0;

            try {
                // Null or empty fields count as 0. If a field fails to parse, the exception stops
                // the remaining parses, so later fields stay 0 while earlier ones keep their
                // parsed values.
                v_type = uf.getLoginResponse().vip.v_type != null && !PBUtils.isEmpty(uf.getLoginResponse().vip.v_type) ?
                        Integer.parseInt(uf.getLoginResponse().vip.v_type) : 0;
                day = uf.getLoginResponse().vip.surplus != null && !PBUtils.isEmpty(uf.getLoginResponse().vip.surplus) ?
                        Integer.parseInt(uf.getLoginResponse().vip.surplus) : 0;
                status = uf.getLoginResponse().vip.status != null && !PBUtils.isEmpty(uf.getLoginResponse().vip.status) ?
                        Integer.parseInt(uf.getLoginResponse().vip.status) : 0;
            } catch (NumberFormatException e) {
                PBLog.d("PassportPingback", e.toString());
            }

            // Example: v_type 1, surplus 0 and status 1 skip the first branch and match the
            // second, giving 3. v_type 2, surplus 5 and status 0 give 0. Any unmatched combination
            // leaves -1.
            if (v_type > 0 && day > 0 && (status == 2 || status == 0)) {
                result = 0;
            } else if ((v_type == 1 && day > 0 && status == 1) || (v_type == 1 && status == 1 && day == 0)) {
                result = 3;
            } else if ((v_type == 3 && day > 0 && status == 1) || (v_type == 3 && status == 1 && day == 0)) {
                result = 2;
            } else if ((v_type == 4 && day > 0 && status == 1) || (v_type == 4 && status == 1 && day == 0)) {
                result = 4;
            }
        }

        return result;
    }

    public static void pingback(String url, String rpage, String rseat, String block, boolean mcnt) {
        // Without a client there is nowhere to send the event, so it is silently skipped.
        if (PB.client() == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(url);

        UserInfo userInfo = PB.user();
        String t;
        // The type follows which argument is present. A non-empty rseat gives "20", otherwise a
        // block gives "21", otherwise "22".
        if (!PBUtils.isEmpty(rseat)) {
            t = "20";
        } else if (!PBUtils.isEmpty(block)) {
            t = "21";
        } else {
            t = "22";
        }
        // The same timestamp fills both stime and rn.
        long now = System.currentTimeMillis();

        sb.append("t=") .append(t)
            .append("&bstp=") .append("0")
            .append("&p1=") .append(PB.getter().getPingbackPlatform())
            .append("&u=") .append(PBUtils.encoding(PB.getter().getDeviceId()))
            .append("&pu=") .append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId())
            .append("&v=").append(PBUtils.getVersionName(PB.app()))
            .append("&stime=").append(now)
            .append("&rn=").append(now)
            .append("&hu=").append(getVipType())
            .append("&qyidv2=").append(PB.getter().getQyidv2())
            .append("&mod=").append(getMod())
            .append("&s2=").append(PBLoginFlow.get().getS2())
            .append("&s3=").append(PBLoginFlow.get().getS3())
            .append("&s4=").append(PBLoginFlow.get().getS4());

        // Optional parameters are added only when non-empty, after all the fixed ones.
        if (!PBUtils.isEmpty(rpage)) {
            sb.append("&rpage=").append(rpage);
        }
        if (!PBUtils.isEmpty(rseat)) {
            sb.append("&rseat=").append(rseat);
        }
        if (!PBUtils.isEmpty(block)) {
            sb.append("&block=").append(block);
        }

        if(mcnt){
            sb.append("&mcnt=").append("login_embed");
        }

        PB.client().pingback(sb.toString());
    }

    public static void sendFingerPingback(String failCode) {
        sendFingerPingback(failCode, "0");
    }

    public static void sendFingerPingback(String failCode, String failStatus) {
        if (TextUtils.isEmpty(failCode)) {
            return;
        }

        IBaseCore core = PB.basecore();
        if (core == null) {
            return;
        }

        String keyString = "psdk_finger_has_send_" + failCode;
        // The flag is keyed per failure code in the shared passport preferences file. Each code is
        // therefore reported at most once while that flag persists.
        boolean isAlreadySend = core.getValue(keyString, false, "com.iqiyi.passportsdk.SharedPreferences");
        if (isAlreadySend) {
            return;
        }

        //save sign before sending request
        core.saveKeyValue(keyString, true, "com.iqiyi.passportsdk.SharedPreferences");

        // Because the flag was saved before this request is built, a send that fails is not
        // retried by a later call.
        StringBuilder urlBuilder = new StringBuilder("https://msg.example/v5/yhy/ffail");

        // 添加请求参数
        urlBuilder.append("?")
            .append("pu=").append(PBUtil.getUserId())
            .append("&os=").append(PBUtils.getOSVersionInfo())
            .append("&agenttype=").append(PB.getter().getAgentType())
            .append("&appver=").append(PBUtils.getVersionName(PB.app()))
            .append("&device_id=").append(PB.getter().getDeviceId())
            .append("&device_type=").append(PBUtils.getDeviceType())
            .append("&freason=").append(failCode)
            .append("&usc=").append(failStatus);

        PB.client().pingback(urlBuilder.toString());
    }

    public static void show(String rpage) {
        // A page-view event carries only rpage, so its type resolves to "22" and no mcnt is added.
        pingback(URL, rpage, null, null, false);
    }
}
