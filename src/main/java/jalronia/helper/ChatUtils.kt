/*
 * Holds chat-screen helpers that read the InitData configuration to choose the background image
 * and check a retry limit and forbid states. It also has wrappers that send home-page analytics
 * events through PingbackUtils. Every InitData parameter may be null, and each reader falls back
 * to a default in that case.
 */
package jalronia.helper

import android.util.Log
import com.velreren.jalronia.model.InitData
import com.velreren.jalronia.model.Message

object ChatUtils {
    private const val TAG = "jalronia#ChatUtils"

    /**
     * 获取聊天背景图片
     */
    fun getChatBackgroundImage(data: InitData?): String {
        // Resolution order starts with the user's chat background setting. If it equals one
        // particular fixed image URL it becomes empty with no fallback; if it is null or empty,
        // the role's horizontal background is used, then the role's default background image.
        // Example: user setting empty and horizontalBackground empty gives defaultBackgroundImage,
        // or an empty string if that is null.
        var currentBgImage = data?.userSettings?.chatBackgroundImageForBot

        if (currentBgImage == "https://images.example/astro/app/images/bg.png") {
            currentBgImage = ""
        } else if (currentBgImage.isNullOrEmpty()) {
            Log.i(TAG, "has not set any image, use default")

            currentBgImage = data?.roleConfig?.horizontalBackground
            if (currentBgImage.isNullOrEmpty()) {
                currentBgImage = data?.roleConfig?.defaultBackgroundImage
            } else {
                Log.i(TAG, "set image to : $currentBgImage")
            }
        }

        return currentBgImage.orEmpty()
    }

    fun normalizeBackgroundImage(currentBgImage: String): String {
        // Applies the same fixed-URL-to-empty mapping as getChatBackgroundImage to an already
        // resolved value.
        return if (currentBgImage == "https://images.example/astro/app/images/bg.png") "" else currentBgImage
    }

    /**
     * 首页展示上报
     */
    fun reportHomeShow(npcName: String, npcId: String) {
        val extraMaps = mutableMapOf<String, String?>(
            "npc_name" to npcName,
            "npc_id" to npcId,
        )

        PingbackUtils.sendPageWithExtras("jalronia_home", extraMaps)
    }

    /**
     * 对首页中一些区块的点击进行上报
     */
    fun reportHomeBlockClick(npcId: String, npcName: String, blockName: String) {
        val extraMap = mapOf(
            "npc_name" to npcName,
            "npc_id" to npcId,
        )

        PingbackUtils.sendPingback21("jalronia_home", blockName, extraMap)
    }

    /**
     * 对首页中一些按钮的点击进行上报
     */
    fun reportHomeSeatClick(npcId: String, npcName: String, blockName: String, rseatName: String) {
        val extraMap = mapOf(
            "npc_name" to npcName,
            "npc_id" to npcId,
        )

        PingbackUtils.sendPingback20WithExtra("jalronia_home", blockName, rseatName, extraMap)
    }

    fun hasExceededRetryLimit(message: Message, data: InitData?): Boolean {
        val limitCount = data?.retryLimitCount ?: 10

        Log.i(TAG, "hasGotRetryLimit $limitCount")

        // Without a configured limit the default is 10: a message with 11 entries in msgList
        // exceeds it, one with 10 does not, and a null msgList never does.
        return message.msgList?.let { it.size > limitCount } == true
    }

    fun isUserOrDocForbidden(data: InitData?): Boolean {
        // 用户被禁
        if (data?.forbidInfo?.userForbid?.status == 3) {
            return true
        }

        // doc 被禁
        if (data?.forbidInfo?.docForbid?.status == 3) {
            return true
        }

        return false
    }
}
