/*
 * Process-wide singleton of mutable shared state: the current NPC id and session, per-NPC runtime
 * info keyed by string, sets of open chat activities per key, an image-light cache, a shared
 * message list and one ASR controller. Every field is a plain var with no synchronization, so any
 * screen can read or replace it.
 */
package com.velreren.jalronia.model

import android.app.Activity
import android.util.Log

import java.util.HashMap

import jalronia.audio.ASRController

import org.velreren.video.router.registry.RegistryBean

/*
   全局数据
 */
object NPCGlobal {
    /// ***** 全局变量开始 ******/////
    var gRegBean: RegistryBean? = null

    var pgS1: String = ""
    var pgS2: String = ""
    var pgS3: String = ""
    var pgS4: String = ""

    var gIsUnityRunning: Boolean = false    // Unity是否运行

    var gCurrentNPCId: String = "1"
    var gCurrentNPCName: String = ""             // NPC 角色名称
    // NPC 运行时数据集合
    var gNpcRuntimeInfoMap: HashMap<String, NpcRuntimeInfo> = hashMapOf()
    var gSessionId: String = ""             // 当前AI的sessionId
    var gInspirationRecord: InspirationRecord = InspirationRecord()     // 灵感tag选取记录
    var gUnlikeTypes: String = ""           // 不喜欢类型数据
    var gUnlikeContent: String = ""         // 不喜欢输入框内容

    // NPC 聊天主页 Activity 集合
    var gNpcChatPageStack: HashMap<String, MutableSet<Activity>> = hashMapOf()

    var gNpcImageLightStateCache: HashMap<String, Boolean> = hashMapOf()

    var gShareMsgList: MutableList<Message> = arrayListOf()

    var asrController: ASRController = ASRController()
    /// ***** 全局变量结束 ******/////

    /**
     * 重置灵感数据
     */
    fun resetInspirationRecord(key: String = "") {
        Log.i("jalronia", "resetInspirationRecord $key")
        // Mutates the existing record in place rather than replacing it, so code holding a
        // gInspirationRecord reference also sees the reset.
        gInspirationRecord.key = key
        gInspirationRecord.value = null
    }
}
