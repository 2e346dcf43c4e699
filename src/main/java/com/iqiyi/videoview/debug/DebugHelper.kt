/*
 * Provides the data and side effects behind the debug screens: fixed item lists per tab, text
 * dumps of fields, device, account and ZoomAI state, time and event helpers, two flag toggles,
 * silent feedback sending and regex highlighting. All members sit in the companion object and hold
 * no state of their own. The toggles write DebugFlags.showDebugInfo and PlayerFlags.enabled, which
 * getDebugItems reads again to choose labels, so a toggle followed by a list rebuild shows the
 * flipped label. Item codes group by hundreds per tab (100s video, 200s static, 300s log, 400s
 * others), and the fragment dispatches taps on those codes.
 */
package com.iqiyi.videoview.debug

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import app.json.CodeMessage
import app.player.PlayerFlags
import com.iqiyi.video.qyplayersdk.player.data.utils.ZoomAIHelper
import device.DeviceUtil2 as DeviceUtil
import vip.VipStatus
import debug.DebugFlags
import org.velreren.basecore.widget.SimpleToast
import org.velreren.basecore.widget.ToastUtils
import org.velreren.context.QyContext
import org.velreren.video.module.api.feedback.IFeedbackApi
import org.velreren.video.module.icommunication.Callback
import org.velreren.video.module.v2.ModuleManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

class DebugHelper {

    companion object {
        /**
         * dump object fields for debug.
         */
        fun dumpFields(obj: Any?): String? {
            // A null object gives null rather than an empty string.
            if (obj == null) {
                return null
            }

            val builder = StringBuilder("")

            // declaredFields covers only this class's own fields, private and static included, but
            // not inherited ones.
            val fields = obj.javaClass.declaredFields
            // An IllegalAccessException ends the loop, and whatever was built so far is still
            // returned.
            try {
                for (field in fields) {
                    field.setAccessible(true)
                    val name = field.getName()
                    val typeStr: String
                    typeStr = if (field.get(obj) != null) {
                        field.get(obj).toString()
                    } else {
                        // field value is null, use empty string instead.
                        ""
                    }
                    // Each field becomes one "name: value" line; for fields a = 1 and b = null the
                    // result is "a: 1\nb: \n".
                    builder.append(name).append(": ").append(typeStr).append("\n")
                }
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

            return builder.toString()
        }

        /**
         * Builds multi-line "label: value" text about the app, device and user, with two blank
         * lines before the VIP block; null values print as "null" through string concatenation.
         */
        fun buildSystemInfo(): String {
            val ctx = QyContext.getAppContext()
            val builder = StringBuilder()
            builder.append("App版本: " + QyContext.getClientVersion(ctx))
                    .append("\n灰度版本: " + QyContext.getHuiduVersion())
                    .append("\nAndroid系统: " + Build.VERSION.RELEASE)
                    .append("\nBrand: " + Build.BRAND)
                    .append("\nModel: " + DeviceUtil.getModelName())
                    .append("\nDevice: " + Build.DEVICE)
                    .append("\nIMEI: " + QyContext.getIMEI(ctx))
                    .append("\nMAC Address: " + QyContext.getMacAddress(ctx))
                    .append("\nQyid: " + QyContext.getQiyiId(ctx))
                    .append("\nOAID: " + QyContext.getOAID(ctx))
                    .append("\nmkey: " + QyContext.getAppChannelKey())
                    .append("\nAndroid Id: " + QyContext.getAndroidId(ctx))
                    .append("\n\n\nIs Vip: " + VipStatus.isVip())
                    .append("\n黄金VIP: " + VipStatus.isGoldVip())
                    .append("\n星钻VIP: " + VipStatus.isDiamondVip())
                    .append("\n白金VIP: " + VipStatus.isPlatinumVip())
                    .append("\n")
            return builder.toString()
        }

        /**
         * Only coreBeginPlay has a description; every other tag gives an empty string.
         */
        fun getEventDescription(eventTag: String): String {
            if (TextUtils.equals(eventTag, "coreBeginPlay")) {
                return "调用内核Start"
            }
            return ""
        }

        fun formatTime(ts: Long): String {
            // A new formatter per call uses the default locale and time zone; the year is left out
            // and milliseconds follow a colon after the seconds.
            val format = SimpleDateFormat("MM-dd HH:mm:ss:SSS")
            return format.format(Date(ts))
        }

        /**
         * Log tab entries use codes 300 to 304, which the fragment sends to DoctorDetailActivity.
         */
        fun getLogItems(): ArrayList<CodeMessage?> {
            val list: ArrayList<CodeMessage?> = ArrayList<CodeMessage?>()
            list.add(CodeMessage(300, "内核加载日志"))
            list.add(CodeMessage(301, "播放器SDK日志"))
            list.add(CodeMessage(302, "大播放日志"))
            list.add(CodeMessage(303, "大播放Debug信息"))
            list.add(CodeMessage(304, "当前播放实例信息"))
            return list
        }

        /**
         * Entries appear in insertion order; the 404 and 401 labels describe the action a tap will
         * take given the current flag value.
         */
        fun getDebugItems(): ArrayList<CodeMessage?> {
            val list: ArrayList<CodeMessage?> = ArrayList<CodeMessage?>()
            list.add(CodeMessage(406, "Mock Tvid开播"))
            if (PlayerFlags.enabled) {
                list.add(CodeMessage(404, "恢复正常内核"))
            } else {
                list.add(CodeMessage(404, "强制使用系统内核"))
            }
            list.add(CodeMessage(402, "ZoomAi"))
            list.add(CodeMessage(405, "水印调试"))
            list.add(CodeMessage(403, "HDR Debug"))
            if (DebugFlags.showDebugInfo) {
                list.add(CodeMessage(401, "隐藏Debug绿框"))
            } else {
                list.add(CodeMessage(401, "显示Debug绿框"))
            }
            return list
        }

        /**
         * Static info tab entries use codes 200 to 204.
         */
        fun getStaticItems(): java.util.ArrayList<CodeMessage?> {
            val list: ArrayList<CodeMessage?> = ArrayList<CodeMessage?>()
            list.add(CodeMessage(200, "基线开关信息"))
            list.add(CodeMessage(201, "设备&用户基本信息"))
            list.add(CodeMessage(202, "Vcodec请求信息"))
            list.add(CodeMessage(203, "Vcodec返回信息"))
            list.add(CodeMessage(204, "错误码配置信息"))
            return list
        }

        /**
         * Rows appear in insertion order rather than by code, so 107 follows 100 and 106 comes
         * before 103.
         */
        fun getVideoItems(): java.util.ArrayList<CodeMessage?> {
            val list: ArrayList<CodeMessage?> = ArrayList<CodeMessage?>()
            list.add(CodeMessage(100, "PlayData"))
            list.add(CodeMessage(107, "PlayerConfig"))
            list.add(CodeMessage(101, "开播状态"))
            list.add(CodeMessage(102, "开播耗时"))
            list.add(CodeMessage(106, "播放事件流程"))
            list.add(CodeMessage(103, "Vplay请求信息"))
            list.add(CodeMessage(104, "Vplay返回信息"))
            list.add(CodeMessage(105, "MovieJson"))
            return list
        }

        /**
         * Platform codes 100, 200, 300 and 0 map to names, other codes leave the name empty, and
         * only-GPU support overrides both the name and, when enabled, the strategy. With ZoomAI
         * enabled, no GPU fallback and platform 200, the result is "平台类型:mtk\n策略类型:npu\n开启状态:1\n".
         */
        fun buildZoomAiStatus(playerType: String?): String {
            var platformType = ""
            var strategyName = ""
            var strategyOpen = "0"
            if (DebugFlags.getInstance(playerType).isZoomAiEnabled()) {
                strategyOpen = "1"
            }
            when (ZoomAIHelper.getCurrentPlatform()) {
                100 -> platformType = "huawei"
                200 -> platformType = "mtk"
                300 -> platformType = "vcap"
                0 -> platformType = "not-support"
            }
            if (ZoomAIHelper.supportOnlyGPUModeForNonNPUDevice()) {
                platformType = "only-gpu"
            }
            if (DebugFlags.getInstance(playerType).isZoomAiEnabled()) {
                if (DebugFlags.getInstance(playerType).isDegradedToGpu()) {
                    strategyName = "degrade-gpu"
                } else {
                    strategyName = "npu"
                }
                if (ZoomAIHelper.supportOnlyGPUModeForNonNPUDevice()) {
                    strategyName = "only-gpu"
                }
            }
            return "" + "平台类型:" + platformType +
                            "\n策略类型:" + strategyName +
                            "\n开启状态:" + strategyOpen + "\n"
        }

        /**
         * Matching is exact and case-sensitive; null or any name not listed gives false.
         */
        fun isPlayEvent(event: String?): Boolean {
            return "doPlay" == event
                    || "stopBeforePlayback" == event
                    || "setWindow" == event
                    || "setWindow_begin" == event
                    || "setWindow_end" == event
                    || "prepareMovie" == event
                    || "coreWaitForSurface" == event
                    || "coreBeginPlay" == event
                    || "renderStart" == event
                    || "movieStart" == event
                    || "onError" == event
                    || "coreInit" == event
                    || "coreRelease" == event
        }

        /**
         * Flips the flag read when the debug box is drawn; the toast says the change takes effect
         * the next time the playback page is entered.
         */
        fun toggleDebugBox(activity: Activity?) {
            if (DebugFlags.showDebugInfo) {
                DebugFlags.showDebugInfo = false
                ToastUtils.defaultToast(activity, "已隐藏debug框，下次进入播放页开始生效")
            } else {
                DebugFlags.showDebugInfo = true
                ToastUtils.defaultToast(activity, "已恢复debug框，下次进入播放页开始生效")
            }
        }

        /**
         * A true flag pairs with the toast about forcing the system kernel, and false with
         * restoring the normal kernel; both apply from the next playback page.
         */
        fun toggleNormalKernel(activity: Activity?) {
            if (PlayerFlags.enabled) {
                PlayerFlags.enabled = false
                ToastUtils.defaultToast(activity, "已恢复正常内核，下次进入播放页开始生效")
            } else {
                PlayerFlags.enabled = true
                ToastUtils.defaultToast(activity, "已强制使用系统内核播放，下次进入播放页开始生效")
            }
        }

        /**
         * Looks up the feedback module by name and sends with the application context; the
         * activity is used only for the success or failure toast.
         */
        fun sendFeedback(activity: Activity?) {
            val api = ModuleManager.getModule("qyfeedback", IFeedbackApi::class.java)
            api.sendFeedbackWithXlogSilently(QyContext.getAppContext(), "播放问题", "其他", null, "Debug版本Doctor一键反馈", null, true, object : Callback<String>() {
                override fun onSuccess(s: String?) {
                    SimpleToast.showString(activity, "反馈成功")
                }

                override fun onFail(o: Any) {
                    SimpleToast.showString(activity, "反馈失败")
                }
            });
        }

        /**
         * Does nothing if the pattern or text is null or empty, or there is no view. The pattern
         * is compiled as a regex, and each match is drawn red at an absolute 60 pixels.
         */
        fun highlightMatches(pattern: String?, text: String?, targetView: TextView?) {
            if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(text) && targetView != null) {
                val pat = pattern
                val p = Pattern.compile(pat)
                val matcher = p.matcher(text)
                val ssb = SpannableString(text)
                var existMatch = false
                while (matcher.find()) {
                    existMatch = true
                    val start = matcher.start()
                    val end = matcher.end()
                    ssb.setSpan(ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(AbsoluteSizeSpan(60), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // With no match the plain text is set, so spans from an earlier highlight are
                // dropped.
                if (existMatch) {
                    targetView.text = ssb
                } else {
                    targetView.text = text
                }
            }
        }
    }
}
