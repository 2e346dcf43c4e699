/*
 * Keeps a per-npcId registry of open chat pages in NPCGlobal.gNpcChatPageStack, a map from npc id
 * to an insertion-ordered set of Activity instances. recordPage adds a page and, when the id
 * already has pages, flags those earlier pages to refresh their message lists. removeRecord takes
 * a page out and drops the id once its set is empty, so each recordPage should be paired with a
 * later removeRecord for the same page. isTopActivityInApp checks whether the foreground task's
 * top activity belongs to this package.
 */
package jalronia.helper

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.ui.home.MainChatActivity
import java.util.LinkedHashSet

object AppUtils {
    private fun getTopActivityComponent(ctx: Context): ComponentName? {
        val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks for at most one task, the most recent, so index 0 is the foreground task when the
        // list is non-empty.
        val runningTasks = activityManager.getRunningTasks(1)

        if (runningTasks != null && !runningTasks.isEmpty()) {
            val runningTaskInfo = runningTasks[0]

            return runningTaskInfo?.topActivity
        } else {
            return null
        }
    }

    fun recordPage(npcId: String, page: Activity) {
        Log.i("jalronia#AppUtils", "recordPage for npcId ${npcId}, page $page")
        if (NPCGlobal.gNpcChatPageStack.containsKey(npcId)) {
            Log.i("jalronia#AppUtils", "opps! already have one chat page with the same npcId")
            var pageSet = NPCGlobal.gNpcChatPageStack[npcId]
            if (pageSet != null) {
                // Earlier pages for the same npcId are told to reload their message lists; each
                // element is cast to MainChatActivity, so a page of another type here throws
                // ClassCastException.
                pageSet.forEach { set ->
                    (set as MainChatActivity).setNeedRefreshMsgList(true)
                }
            } else {
                pageSet = LinkedHashSet()
            }

            pageSet.add(page)
            return
        }

        val pageSet: MutableSet<Activity> = LinkedHashSet()
        pageSet.add(page)
        NPCGlobal.gNpcChatPageStack.put(npcId, pageSet)
    }

    fun removeRecord(npcId: String, page: Activity) {
        Log.i("jalronia#AppUtils", "removeRecord for npcId ${npcId}, page $page")
        if (!NPCGlobal.gNpcChatPageStack.containsKey(npcId)) {
            return
        }

        val pageSet = NPCGlobal.gNpcChatPageStack[npcId]
        pageSet?.remove(page)

        // 如果集合为空，则清除这组记录
        if (pageSet.isNullOrEmpty()) {
            NPCGlobal.gNpcChatPageStack.remove(npcId)
            Log.i("jalronia#AppUtils", "removeRecord clear record for npcId $npcId")
        }
    }

    fun isTopActivityInApp(context: Context): Boolean {
        val componentName = getTopActivityComponent(context)
        return componentName != null && TextUtils.equals(componentName.packageName, context.packageName)
    }
}
