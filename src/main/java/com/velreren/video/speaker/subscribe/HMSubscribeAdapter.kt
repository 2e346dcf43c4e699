/*
 * Extends the second-page list adapter so each block's subscribe and unsubscribe buttons and its
 * subscriber count follow statuses fetched elsewhere. Callers feed status maps keyed by block id
 * through updateSubscribeStatus. Each bind then rewrites the matching Block's button and meta
 * items before the parent adapter draws them. setData wipes the stored statuses, so a new page
 * starts with none. The ISubscribeView calls that come from view holders are forwarded to the view
 * registered through setSubscribeView.
 */
package com.velreren.video.speaker.subscribe

import android.view.ViewGroup
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.second.HMSecondPageAdapter
import java.lang.ref.WeakReference
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.StringUtils2

class HMSubscribeAdapter : HMSecondPageAdapter(), ISubscribeView {

    private var TAG = "HMSubscribeAdapter"

    /**
     * Held weakly so the adapter does not keep its view alive; once the view is collected, the
     * forwarded calls do nothing.
     */
    private var mSubscribeView: WeakReference<ISubscribeView>? = null
    /**
     * Maps a block id to its latest status map, which is read for the keys "state" and "count";
     * later updates overwrite earlier entries for the same id.
     */
    private val mSubscribeStatusMap = HashMap<String, Map<String, Any?>>()

    fun setSubscribeView(subscribeView: ISubscribeView) {
        this.mSubscribeView = WeakReference(subscribeView)
    }

    /**
     * Null or empty results are ignored; the caller must notify the adapter itself for rows to
     * redraw.
     */
    fun updateSubscribeStatus(results: Map<String, Map<String, Any?>>?) {
        if (results != null && !results.isEmpty()) {
            mSubscribeStatusMap.putAll(results)
        }
    }

    /**
     * Turns a raw count into display text, falling back to the default placeholder when the string
     * is empty, fails to parse, or the value is zero or negative. For example "12345" parses to
     * 12345, lands in the 10000..99999999 range and becomes 12345 / 10000 = 1.2345, shown with one
     * decimal as "1.2万".
     */
    private fun getSubCount(count: String): String {
        var subCountStr = "暂无预约"

        if (StringUtils2.isEmptyString(count)) {
            return subCountStr
        }
        try {
            val subCount = java.lang.Long.decode(count)
            if (subCount in 1..9999) {
                subCountStr = "" + count
            } else if (subCount in 10000..99999999) {
                subCountStr = String.format("%.1f万", subCount / 10_000f)
            } else if (subCount > 99999999) {
                subCountStr = String.format("%.1f亿", subCount / 100_000_000f)
            }
        } catch (e: Exception) { }

        return subCountStr
    }

    private fun updateSubscribeButtons(position: Int) {
        val item = getItem(position)
        if (item is Block) {
            if (mSubscribeStatusMap.containsKey(item.block_id)) {
                var isSubscribed: Any? = null
                // A state of 0 marks the unsubscribe button as default and 1 marks the subscribe
                // button; any other value leaves both non-default.
                isSubscribed = mSubscribeStatusMap[item.block_id]?.get("state")
                DebugLog.i(TAG, "need update subscribe button status!!!!!!")
                // 更新按钮状态
                item.buttonItemList?.forEach {
                    if (it.event_key.equals("unsub")) {
                        if (isSubscribed == 0) {
                            it.is_default = "1"
                        } else {
                            it.is_default = "0"
                        }
                    } else if (it.event_key.equals("sub")) {
                        if (isSubscribed == 1) {
                            it.is_default = "1"
                        } else {
                            it.is_default = "0"
                        }
                    }
                }
                // 更新预约数量显示
                if ((item.metaItemList?.size ?: 0) > 3) {
                    item.metaItemList?.get(3)?.text = mSubscribeStatusMap[item.block_id]?.get("count")?.toString()?.let { getSubCount(it) }
                }
            }
        }
    }

    override fun showLoginPanel(qipuId: String, position: Int) {
        mSubscribeView?.get()?.showLoginPanel(qipuId, position)
    }

    override fun doSubscribe(qipuId: String, position: Int) {
        mSubscribeView?.get()?.doSubscribe(qipuId, position)
    }

    override fun unSubscribe(qipuId: String, position: Int) {
        mSubscribeView?.get()?.unSubscribe(qipuId, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        DebugLog.i(TAG, "onCreateViewHolder")
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        // Giving each holder this adapter lets its button clicks reach the ISubscribeView methods
        // above.
        viewHolder.setMAdapter(this)
        return viewHolder
    }

    override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
        // Runs first so the parent binds the already updated Block.
        updateSubscribeButtons(position)
        super.onBindViewHolder(holder, position)
    }

    override fun setData(page: Page?) {
        // Stored statuses belong to the old page's blocks, so they are dropped before the new page
        // loads.
        mSubscribeStatusMap.clear()
        super.setData(page)
    }
}
