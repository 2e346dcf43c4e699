/*
 * Shows a list of QidanInfor items as poster cards and handles either playback or multi-select
 * deletion. Outside edit mode, a row click sends a click pingback and starts the player for that
 * item. In edit mode, a row click toggles its checkbox, which moves deleteCount up or down. Each
 * change to that count is posted to deleteCountHandler and sets the select-all flag. setData keeps
 * ticks across a data refresh by matching IDs in mSelectedItems, and getDeleteItems later collects
 * every item still flagged isSelected.
 */
package com.velreren.video.speaker.personal.adapter

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velreren.video.speaker.R
import com.velreren.video.speaker.adapter.RCBaseAdapter
import com.velreren.video.speaker.adapter.RCViewHolder
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.WhiteListChecker
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.collection.exbean.QidanInfor
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher

class CollectionAdapter(private val mContext: Activity) : RCBaseAdapter(mContext), View.OnClickListener {
    /**
     * IDs ticked through a checkbox since the last setData; setData uses them to re-mark matching
     * items in the new list, then empties the set.
     */
    private val mSelectedItems = ArrayList<String>()
    var height = 0
    var width = 0
    private var mFromIndex = 0

    var TYEP_FIRST = 0
    var TYEP_SECOND = 1

    private var isEditStatus = false

    /**
     * Clears every item's isSelected flag but leaves mDeleteCount and the select-all flag
     * untouched, so callers reset those through setSelectAll.
     */
    fun setEditStatus(isEditStatus: Boolean) {
        this.isEditStatus = isEditStatus
        if (mData != null) {
            for (infor in mData!!) {
                infor.isSelected = false
            }
        }
    }

    private var isSelectAllMode = false

    fun isInSelectAllMode(): Boolean {
        return isSelectAllMode
    }

    fun setIsSelectAllMode(isSelectAllMode: Boolean) {
        this.isSelectAllMode = isSelectAllMode
    }

    private var mDeleteCount = 0

    /**
     * Each assignment also recomputes select-all mode: with 4 items, a value of 4 turns it on and
     * 3 turns it off. An empty list with a value of 0 counts as all selected.
     */
    var deleteCount: Int
        get() = mDeleteCount
        set(value) {
            mDeleteCount = value
            if (mData != null) {
                if (value == mData!!.size) {
                    setIsSelectAllMode(true)
                } else {
                    setIsSelectAllMode(false)
                }
            }
            // The new count goes to deleteCountHandler as a message with what set to
            // MSG_UPDATE_DELETE_COUNT and arg1 set to the count; nothing is sent while the handler
            // is null.
            deleteCountHandler?.obtainMessage()?.apply {
                what = MSG_UPDATE_DELETE_COUNT
                arg1 = mDeleteCount
                deleteCountHandler?.sendMessage(this)
            }

        }

    val MSG_UPDATE_DELETE_COUNT = 1

    var deleteCountHandler: Handler? = null

    private var mData: ArrayList<QidanInfor>? = ArrayList()

    var r_page: String? = "collection"
    var block: String? = "collection"

    /**
     * The incoming list must not be null, since it is dereferenced with !!. This method does not
     * notify the RecyclerView; the caller must refresh the list itself.
     */
    fun setData(data: ArrayList<QidanInfor>?) {
        for (infor in data!!) {
            if (mSelectedItems.contains(infor.getID())) {
                infor.isSelected = true
            }
        }
        if (mData != null) {
            mData!!.clear()
        }

        if (mData != null) {
            mData!!.addAll(data)
        }
        // While in edit and select-all mode, the new list is fully ticked and deleteCount is
        // recomputed, so items added by the refresh are selected as well.
        if (isEditStatus && isSelectAllMode) {
            setSelectAll(true)
        }

        mSelectedItems.clear()
    }

    override fun getItemCount(): Int {
        return if (mData != null) mData!!.size else 0

    }

    fun getData(): List<QidanInfor>? {
        return mData
    }

    fun getItemData(position: Int): QidanInfor? {
        return if (mData != null) mData!![position] else null
    }

    /**
     * Positions 0, 3, 6 and so on get TYEP_FIRST; all other positions get TYEP_SECOND.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position % 3 == 0) { TYEP_FIRST } else { TYEP_SECOND }
    }

    /**
     * True only for 0 <= position < size of the current data.
     */
    fun isValidatePosition(position: Int): Boolean {
        val len = if (mData != null) mData!!.size else null
        return (len!! >= 0) && (position >= 0) && position < len
    }

    /**
     * The position comes from the tag set in onBindViewHolder. The click pingback uses it as
     * rseat, then the item's channel decides which PlayerLauncher entry point plays it.
     */
    override fun onClick(v: View) {
        val position = (v.tag) as Int
        var len = if (mData != null) mData!!.size else null
        if (position < len!!) {
            val spaces: SpeakerPB2Statics = SpeakerPB2Statics().rpage(r_page!!).block(block).rseat("$position")
            SpeakerPingback.sendClickPingback(spaces, false)

            val infor = mData?.get(position)
            val pingbackParams = PlayerPingbackController.createStatData(r_page, block, "$position", "0")
            if (infor != null) {
                if (WhiteListChecker.isInWhiteList(infor.channelId.toString() + "")) {
                    PlayerLauncher.playTalteRio(mContext, infor.albumId, infor.tvId, null, pingbackParams)
                } else {
                    PlayerLauncher.playWithCtype(mContext, infor.albumId, infor.tvId, null, pingbackParams)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RCViewHolder, position: Int) {
        val infor = mData?.get(position)
        if (infor != null) {
            // onClick reads this tag to find the item.
            holder.itemView.setTag(position)
            if (!StringUtils2.isEmptyString(infor.imageUrl)) {
                holder.mPosterImg.setImageURI(StringUtils2.addThumbnailSuffix(infor.imageUrl))
            }
            holder.mMeta1.setText(infor.title)

            // The badge shows a 1-based rank, so position 0 reads "1".
            holder.mLTMarkTxt.setText((position + 1).toString() + "")

            if (infor.copyrightType == 1 && infor.regionCode != 0) {
                holder.mMeta2.setText(
                    mContext.resources?.getString(R.string.copyright_not_granted_in_current_region) ?: ""
                )
            }

            // Both branches set the row listener again, because recycled holders keep whatever
            // listener the other mode set.
            if (!isEditStatus) {
                holder.itemView.setOnClickListener(this)
                holder.checkBox.setVisibility(View.GONE)
            } else {
                holder.itemView.setOnClickListener(null)
                holder.checkBox.setVisibility(View.VISIBLE)
                holder.checkBox.isSelected = infor.isSelected
                holder.checkBox.setOnClickListener(object:View.OnClickListener {
                    override fun onClick(v:View) {
                        // The count is changed before the state flips, so a box that was not
                        // selected adds one and a selected box subtracts one.
                        setDeleteItemCount(!v.isSelected)
                        infor.isSelected = !v.isSelected
                        v.isSelected = !v.isSelected
                        // Ticks record the ID; unticking removes it.
                        if (v.isSelected) {
                            mSelectedItems.add(infor.getID())
                        } else {
                            mSelectedItems.remove(infor.getID())
                        }
                    }

                })
                // In edit mode a tap anywhere on the row acts as a tap on the checkbox.
                holder.itemView.setOnClickListener {
                    holder.checkBox.performClick()
                }
            }

            bindSubTitle(holder, infor)

        }
    }
    override fun onCreateViewHolder(parent:ViewGroup, viewType: Int): RCViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.hm_rc_item, parent, false)
        return RCViewHolder(view)
    }

    fun setPingbackData(r_page: String, block: String) {
        this.r_page = r_page
        this.block = block
    }

    fun setDeleteItemCount(isAdd: Boolean) {
        // Goes through the deleteCount setter, so select-all mode and the handler message follow
        // each step.
        deleteCount = if (isAdd) deleteCount + 1 else deleteCount - 1
    }

    /**
     * Counts the items it flags, so selecting all of 5 items gives 5 and clearing gives 0. The
     * final assignment goes through the setter to post the count and update select-all mode.
     */
    fun setSelectAll(selectAll: Boolean) {
        mDeleteCount = 0
        if (mData != null) {
            for (infor in mData!!) {
                infor.isSelected = selectAll
                if (selectAll)
                    mDeleteCount++
            }
        }
        deleteCount = mDeleteCount
    }

    /**
     * Returns a new list of the flagged items in display order; mData itself is not changed.
     */
    fun getDeleteItems(): MutableList<QidanInfor> {
        var deleteItems = mutableListOf<QidanInfor>()
        if (mData != null) {
            for (infor in mData!!) {
                if (infor.isSelected) {
                    deleteItems.add(infor)
                }
            }
        }
        return deleteItems
    }

}
