/*
 * Shows a list of subscribed items, each row with a poster, a title, a 1-based rank and a publish
 * time. Items that are not yet online also get a button that books or cancels a reservation
 * through ISubscribeDataModel. Tapping a row sends a click pingback, then starts playback when
 * both aid and tvId are present, or shows a toast when either is empty. In edit mode each row
 * shows a checkbox, and the choice is stored in the item's own isDelete flag. Rows are drawn from
 * mData, but the total count, select-all and the list of items to delete walk the online and
 * unline lists inside mMixData.
 */
package com.velreren.video.speaker.subscribe

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callback2.ResultCallback
import com.velreren.video.speaker.R
import com.velreren.video.speaker.adapter.RCBaseAdapter
import com.velreren.video.speaker.adapter.RCViewHolder
import com.velreren.video.speaker.personal.data.MyCenterMixerData
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher
import playerdata.PingbackParams
import app.dialog2.ToastHelper

class MySubscribedAdapter(private val mContext: Activity) : RCBaseAdapter(mContext),
    View.OnClickListener {

    /**
     * Page and block names sent with every click pingback and passed to the player's stat data.
     */
    private var rPage = "my_subscribed"
    private var mBlock = "my_subscribed"
    private val mISubscribeDataModel: ISubscribeDataModel = SubscribeDataModelImp()

    private var mData: MutableList<SubscribedItem> = mutableListOf()
    private var mMixData: MyCenterMixerData? = null

    /**
     * Count of rows marked for deletion; it is pushed to deleteCountHandler on each change.
     */
    private var mDeleteCount: Int = 0
    private val mSelectedItems = ArrayList<String>()

    private var isSelectAllMode = false

    /**
     * Receives a MSG_UPDATE_DELETE_COUNT message with the new count in arg1 whenever
     * setDeleteCount runs; nothing is sent while it is null.
     */
    var deleteCountHandler: Handler? = null

    override fun onBindViewHolder(holder: RCViewHolder, position: Int) {
        bindSubscribedItemData(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RCViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.hm_rc_item, parent, false)
        return RCViewHolder(view)
    }

    private fun bindSubscribedItemData(holder: RCViewHolder, position: Int) {
        val subScribeItem = mData.get(position)
        // The row's position is stored as the view tag so that onClick can read it back as an Int.
        holder.itemView.tag = position
        val imageUrl = subScribeItem.imageUrl
        holder.mPosterImg.setImageURI(imageUrl)
        holder.mMeta1.text = subScribeItem.title
        holder.mMeta2.visibility = View.GONE
        // The rank is 1-based, so position 0 shows "1".
        holder.mLTMarkTxt.text = (position + 1).toString()
        holder.mRBMark.visibility = View.GONE
        holder.itemView.setOnClickListener {
            val statics: SpeakerPB2Statics =
                SpeakerPB2Statics().rpage(rPage).block(mBlock).rseat(position.toString())
            SpeakerPingback.sendClickPingback(statics, false)

            val item = mData[position]
            if (StringUtils2.isEmptyString(item.aid) || StringUtils2.isEmptyString(item.tvId)) {
                ToastHelper.showTextToast(QyContext.getAppContext(), "暂无预告片，敬请期待！")
            } else {
                val pingbackParams: PingbackParams =
                    PlayerPingbackController.createStatData(rPage, mBlock, position.toString(), "0")
                PlayerLauncher.playWithCtype(
                    mContext,
                    item.aid,
                    item.tvId,
                    null,
                    pingbackParams
                )
            }
        }
        holder.mMeta3Button.visibility = View.VISIBLE
        holder.mMeta3.visibility = View.VISIBLE
        holder.mMeta3.text = subScribeItem.pubTime
        // Online items show only the publish time, while items not yet online also get the
        // reservation button.
        if (subScribeItem.isOnline) {
            holder.mMeta3Button.visibility = View.GONE
        } else {
            //如果 已预约 ，也显示预约的按钮，只是预约按钮的字是 已预约 ，文字变成白色，背景变深色。
            holder.mMeta3Button.visibility = View.VISIBLE
            // Status 1 means already booked, so the button is drawn with the booked look and a tap
            // cancels the booking.
            if (subScribeItem.status == 1) {
                holder.mMeta3Button.setText("已预约")
                holder.mMeta3Button.setBackgroundResource(R.drawable.hm_unsubscribe_button_bg)
                holder.mMeta3Button.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                holder.mMeta3Button.setText("预约")
                holder.mMeta3Button.setBackgroundResource(R.drawable.hm_subscribe_button_bg)
                holder.mMeta3Button.setTextColor(Color.parseColor("#00DC5A"))
            }
            // The lambda captures this item and position, so doSubscribe updates that row after
            // the request returns.
            holder.mMeta3Button.setOnClickListener { v -> doSubscribe(subScribeItem, position) }
        }
        //多选删除状态
        if (!this.isEditStatus) {
            // This replaces the lambda listener set above with the adapter's own onClick, which
            // does the same pingback-and-play work.
            holder.itemView.setOnClickListener(this)
            holder.checkBox.visibility = View.GONE
        } else {
            holder.itemView.setOnClickListener(null)
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isSelected = subScribeItem.isDelete
            // Only shown in edit mode; tapping the row body is routed to this checkbox by the
            // listener set below.
            holder.checkBox.setOnClickListener { view ->
                setDeleteItemCount(!view.isSelected())
                subScribeItem.isDelete = !view.isSelected()
                view.isSelected = !view.isSelected()
                if (view.isSelected) {
                    mSelectedItems.add(subScribeItem.id)
                }
            }
            holder.itemView.setOnClickListener { v -> holder.checkBox.performClick() }
        }
    }

    /**
     * The request is chosen by the current status: 1 cancels and 0 or any other value books. On
     * success the status is flipped and the row is rebound to redraw the button. Toasts appear
     * only in debug builds, and nothing is changed unless isActivityAlive is true.
     */
    private fun doSubscribe(subScribeItem: SubscribedItem, position: Int) {
        //进行已预约的状态
        if (subScribeItem.status == 1) {
            mISubscribeDataModel.unSubscribe(
                subScribeItem.id,
                object : ResultCallback<Map<String, Map<String, Any>>> {
                    override fun onFailed(errorCode: String) {
                        if (isActivityAlive) {
                            if (DebugLog.isDebug()) {
                                ToastHelper.showTextToast(
                                    QyContext.getAppContext(),
                                    "取消预约失败，请检查网络后重试！"
                                )
                            }
                        }
                    }

                    override fun onSuccess(map: Map<String, Map<String, Any>>) {
                        if (isActivityAlive) {
                            if (DebugLog.isDebug()) {
                                ToastHelper.showTextToast(
                                    QyContext.getAppContext(),
                                    "您已成功取消预约！"
                                )
                            }
                            subScribeItem.status = 0
                            notifyItemChanged(position)
                        }
                    }
                })
        } else {
            mISubscribeDataModel.doSubscribe(
                subScribeItem.id,
                object : ResultCallback<Map<String, Map<String, Any>>> {
                    override fun onFailed(errorCode: String) {
                        if (isActivityAlive) {
                            if (DebugLog.isDebug()) {
                                ToastHelper.showTextToast(
                                    QyContext.getAppContext(),
                                    "预约失败，请检查网络后重试！"
                                )
                            }
                        }
                    }

                    override fun onSuccess(map: Map<String, Map<String, Any>>) {
                        if (isActivityAlive) {
                            if (DebugLog.isDebug()) {
                                ToastHelper.showTextToast(
                                    QyContext.getAppContext(),
                                    "您已成功预约！"
                                )
                            }
                            subScribeItem.status = 1
                            notifyItemChanged(position)
                        }
                    }
                })
        }
    }

    /**
     * Stores the count and turns select-all mode on only when it equals getTotalItemSize. For
     * example, with 3 online and 2 unline items, a count of 5 turns it on and 4 turns it off. The
     * new count is then sent to deleteCountHandler.
     */
    private fun setDeleteCount(count: Int) {
        mDeleteCount = count
        if (mDeleteCount != getTotalItemSize()) {
            setIsSelectAllMode(false)
        } else {
            setIsSelectAllMode(true)
        }
        if (deleteCountHandler != null) {
            val msg = if (deleteCountHandler != null) {
                deleteCountHandler?.obtainMessage()
            } else null
            if (msg != null) {
                msg.what = SubscribeConstant.MSG_UPDATE_DELETE_COUNT
                msg.arg1 = mDeleteCount
                deleteCountHandler?.sendMessage(msg)
            }
        }
    }

    /**
     * Moves the count one step up or down from its current value and hands the result to
     * setDeleteCount, which then refreshes select-all mode and notifies the handler.
     */
    private fun setDeleteItemCount(isAdd: Boolean) {
        var temp = mDeleteCount
        if (isAdd) {
            temp++
        } else {
            temp--
        }
        setDeleteCount(temp)
    }

    fun getDeleteCount(): Int {
        return mDeleteCount
    }

    fun isInSelectAllMode(): Boolean {
        return isSelectAllMode
    }

    fun setIsSelectAllMode(isSelectAllMode: Boolean) {
        this.isSelectAllMode = isSelectAllMode
    }

    fun getData(): List<SubscribedItem> {
        return mData
    }

    /**
     * Replaces the shown rows and keeps mMixData, which the total, select-all and delete-list code
     * read from.
     */
    fun setData(mMixData: MyCenterMixerData, tagItemList: List<SubscribedItem>) {
        mData.clear()
        this.mMixData = mMixData
        mData.addAll(tagItemList)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Returns null instead of throwing when the position is outside 0 until mData.size.
     */
    fun getItem(position: Int): SubscribedItem? {
        return if (isValidatePosition(position)) mData[position] else null
    }

    fun isValidatePosition(position: Int): Boolean {
        val count: Int = mData.size
        return position in 0 until count
    }

    /**
     * Reads the row position from the view tag set during binding and returns early if that
     * position is now past the end of mData.
     */
    override fun onClick(v: View?) {
        val holder = v?.tag
        val position = holder as Int
        if (position >= mData.size) {
            return
        }
        val statics: SpeakerPB2Statics =
            SpeakerPB2Statics().rpage(rPage).block(mBlock).rseat(position.toString())
        SpeakerPingback.sendClickPingback(statics, false)
        val item = mData[position]
        if (StringUtils2.isEmptyString(item.aid) || StringUtils2.isEmptyString(item.tvId)) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "暂无预告片，敬请期待！")
            return
        }
        val pingbackParams: PingbackParams =
            PlayerPingbackController.createStatData(rPage, mBlock, position.toString(), "0")
        PlayerLauncher.playWithCtype(mContext, item.aid, item.tvId, null, pingbackParams)
    }

    /**
     * Adds the sizes of the online and unline lists in mMixData, counting a null list as 0. This
     * total, not mData.size, is what setDeleteCount compares against.
     */
    fun getTotalItemSize(): Int {
        var totalSize = 0
        totalSize =
            (if (mMixData?.mSubscribeData?.mSubscribeOnlineList == null) 0 else mMixData!!.mSubscribeData!!.mSubscribeOnlineList!!
                .size) + (if (mMixData?.mSubscribeData?.mSubscribeUnlineList == null) 0 else mMixData!!.mSubscribeData!!.mSubscribeUnlineList!!
                .size)
        return totalSize
    }
    /**
     * Collects every item flagged isDelete, first from the online list and then from the unline
     * list; the result is empty when mMixData or its lists are null.
     */
    fun getNeedToDeleteItem(): List<SubscribedItem> {
        val subscribedItemList: MutableList<SubscribedItem> = ArrayList<SubscribedItem>()
        if (mMixData != null && mMixData!!.mSubscribeData != null && mMixData!!.mSubscribeData!!
                .mSubscribeOnlineList != null
        ) {
            for (item in mMixData!!.mSubscribeData!!.mSubscribeOnlineList!!) {
                if (item.isDelete) {
                    subscribedItemList.add(item)
                }
            }
        }
        if (mMixData != null && mMixData!!.mSubscribeData != null && mMixData!!.mSubscribeData!!
                .mSubscribeUnlineList != null
        ) {
            for (item in mMixData!!.mSubscribeData!!.mSubscribeUnlineList!!) {
                if (item.isDelete) {
                    subscribedItemList.add(item)
                }
            }
        }
        return subscribedItemList
    }

    /**
     * 全选或全部取消全选
     */
    fun setSelectAll(isAllSelect: Boolean) {
        // The count is rebuilt from zero, so after a full select it equals getTotalItemSize and
        // setDeleteCount turns select-all mode on.
        mDeleteCount = 0
        if (mMixData != null && mMixData!!.mSubscribeData != null && mMixData!!.mSubscribeData!!
                .mSubscribeOnlineList != null
        ) {
            for (item in mMixData!!.mSubscribeData!!.mSubscribeOnlineList!!) {
                item.isDelete = isAllSelect
                if (isAllSelect) {
                    mDeleteCount++
                }
            }
        }
        if (mMixData != null && mMixData!!.mSubscribeData != null && mMixData!!.mSubscribeData!!
                .mSubscribeUnlineList != null
        ) {
            for (item in mMixData!!.mSubscribeData!!.mSubscribeUnlineList!!) {
                item.isDelete = isAllSelect
                if (isAllSelect) {
                    mDeleteCount++
                }
            }
        }
        // Reports the rebuilt count, which is 0 when clearing, to the handler.
        setDeleteCount(mDeleteCount)
    }

    /**
     * Read by bindSubscribedItemData to choose between the checkbox layout and the plain click
     * layout. Rows show the new mode only when they are bound again.
     */
    var isEditStatus = false
        set(editStatus) {
            // Clears every isDelete flag and resets the count to 0 before the mode changes, so
            // each switch into or out of edit mode starts with nothing selected.
            setSelectAll(false)
            field = editStatus
        }
}
