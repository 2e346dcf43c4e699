/*
 * Keeps app-wide queues of tip pingback items and tip commands, each trimmed to the newest 12,
 * plus separate lists for the "more" button. Adding a single command, or loading a first batch,
 * calls tryCollectQSR. It acts only when mTipsCountForOneRegister is exactly 4. It then passes the
 * "more" button commands and the queued commands to PingbackCollector under "HomePage" and
 * "category_lib", and resets the counter. clear empties all four collections but leaves the
 * counter unchanged.
 */
package com.velreren.video.speaker.util

import app.stats2.PingbackCollector
import app.version.Command
import java.util.LinkedList
import org.velreren.android.corejar.debug.DebugLog

object TipsPbUtil {
    /**
     * Adding a 13th entry drops the oldest, so each queue holds at most 12.
     */
    private const val QUEUE_LIMIT_FOR_TIPS = 12
    private const val TAG = "TipsPbUtil"
    @JvmField
    var mTipsCountForOneRegister: Int = 0

    private val mPbItemsQueue = LinkedList<PbItem>()
    private val mQSRTipsCmdQueue = LinkedList<Command>()

    // “更多” 模块 pingback 数据
    private val mMoreBtnPbItems = ArrayList<PbItem>()
    private val mMoreBtnQSRCmds = ArrayList<Command>()

    @JvmStatic
    fun enqueuePbItems(item: TipsPbUtil.PbItem?) {
        if (item == null) {
            return
        }
        mPbItemsQueue.add(item)
        if (mPbItemsQueue.size > QUEUE_LIMIT_FOR_TIPS) {
            mPbItemsQueue.removeFirst()
        }
    }

    @JvmStatic
    fun enqueueQSRTips(command: Command?) {
        if (command != null) {
            mQSRTipsCmdQueue.add(command)
            if (mQSRTipsCmdQueue.size > QUEUE_LIMIT_FOR_TIPS) {
                mQSRTipsCmdQueue.removeFirst()
            }
            DebugLog.d(TAG, "mQSRTipsCmdQueue size : " + mQSRTipsCmdQueue.size)
        }
        // Runs even for a null command, so a counter that is already 4 still triggers collection.
        tryCollectQSR(true)
    }

    private fun tryCollectQSR(doRegister: Boolean) {
        // Exact equality: a counter that has gone past 4 never triggers here until something
        // resets it.
        if (4 == mTipsCountForOneRegister) {

            PingbackCollector.addItems(
                "HomePage",
                "category_lib",
                mMoreBtnQSRCmds
            )

            PingbackCollector.addItemsAndRecord(
                "HomePage",
                "category_lib",
                mQSRTipsCmdQueue,
                false
            )

            // Only the single-command path registers the page; the batch path passes false.
            if (doRegister) {
                PingbackCollector.registerPage("HomePage")
            }
            mTipsCountForOneRegister = 0
        }
    }

    fun clear() {
        mPbItemsQueue.clear()
        mQSRTipsCmdQueue.clear()
        mMoreBtnPbItems.clear()
        mMoreBtnQSRCmds.clear()
    }

    fun enqueueFirstBatchPbItems(list: List<PbItem>?) {
        list?.let {
            for (item in list) {
                enqueuePbItems(item)
            }
        }
    }

    fun enqueueFirstBatchQSRTips(list: List<Command>?) {
        list?.let {
            // The counter ends equal to the batch size, so only a batch of exactly 4 commands
            // triggers collection.
            mTipsCountForOneRegister = 0
            for (command in list) {
                mTipsCountForOneRegister++
                mQSRTipsCmdQueue.add(command)
                if (mQSRTipsCmdQueue.size > QUEUE_LIMIT_FOR_TIPS) {
                    mQSRTipsCmdQueue.removeFirst()
                }
                DebugLog.d(TAG, "mQSRTipsCmdQueue size : " + mQSRTipsCmdQueue.size)
            }
            tryCollectQSR(false)
        }
    }

    class PbItem {
        var url: String? = ""
        var rpage: String? = ""
        var rseat: String? = ""
    }

    fun trySendPingback(actionURL: String?) {
        actionURL?.let {
            for (pbItem in mPbItemsQueue) {
                if (actionURL == pbItem.url) {
                    return
                }
            }
            // 更多 按钮
            for (pbItem in mMoreBtnPbItems) {
                if (actionURL == pbItem.url) {
                    break
                }
            }
        }
    }

    fun updateMoreBtnPbItems(list: List<PbItem>?) {
        list?.let {
            // A null list keeps the old items, while an empty list clears them.
            mMoreBtnPbItems.clear()
            mMoreBtnPbItems.addAll(list)
        }
    }

    fun updateMoreBtnQSRTips(list: List<Command>?) {
        list?.let {
            mMoreBtnQSRCmds.clear()
            mMoreBtnQSRCmds.addAll(list)
        }
    }

}
