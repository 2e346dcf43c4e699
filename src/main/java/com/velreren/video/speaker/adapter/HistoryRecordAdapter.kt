/*
 * Drives a RecyclerView list of play-history records in two modes. In normal mode, tapping a row
 * sends a pingback and starts playback. In edit mode, rows show checkboxes for picking records to
 * delete. Selection is held in each PlayRecord's isChecked flag, and mDeleteCount mirrors how many
 * records are checked. Every count change goes through setDeleteCount, which updates the
 * select-all flag and posts the count to deleteCountHandler when one is set. Row text and marks
 * come from helpers inherited from RCBaseAdapter.
 */
package com.velreren.video.speaker.adapter

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velreren.video.speaker.R

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.WhiteListChecker
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

import app.history.PlayRecord
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher

class HistoryRecordAdapter(private val mContext: Activity) : RCBaseAdapter(mContext), View.OnClickListener {

    private var TYEP_FIRST = 0
    private var TYEP_SECOND = 1
    private var isEditStatus = false
    private var isSelectAllMode = false
    private var mDeleteCount = 0
    /**
     * Ids checked by checkbox taps since the last setData call, used to re-check the same records
     * in the next list.
     */
    private val mSelectedItems: MutableList<String> = ArrayList()
    private var TAG = "HMRCAdapter"
    private var r_page = "history"
    var block = "history"
    var deleteCountHandler: Handler? = null
    var height = 0
    var width = 0
    private val MSG_UPDATE_DELETE_COUNT = 1
    private var mData: MutableList<PlayRecord> = mutableListOf()

    /**
     * Sets every record's flag to status and recounts from zero, so the count ends at mData.size
     * when selecting and 0 when clearing. With an empty list the count 0 equals the size 0, so
     * select-all mode turns on even for false. Nothing here notifies the adapter, so checkboxes
     * only change when rows are rebound.
     */
    fun setSelectAll(status: Boolean) {
        mDeleteCount = 0
        for (data: PlayRecord in mData) {
            data.isChecked = status

            if (status) {
                mDeleteCount ++
            }
        }


        setDeleteCount(mDeleteCount)
    }

    /**
     * Does not clear mSelectedItems and does not notify the adapter, so checkboxes appear or
     * disappear only when rows are rebound.
     */
    fun setEditStatus(flag: Boolean) {
        isEditStatus = flag
        for (data: PlayRecord in mData) {
            // Entering or leaving edit mode unchecks every record. The delete count is reset to 0
            // below.
            data.isChecked = false

        }
        setDeleteCount(0)
    }

    fun isInSelectAllMode(): Boolean {
        return isSelectAllMode
    }

    fun setIsSelectAllMode(flag: Boolean) {
        isSelectAllMode = flag
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Carries the selection over to a new list: records whose id is in mSelectedItems are
     * re-checked. If edit and select-all modes are both on, every record is checked and the count
     * is reset. mDeleteCount is recounted only in that select-all case.
     */
    fun setData(videoBeanList: MutableList<PlayRecord>) {
        for (data: PlayRecord in videoBeanList) {
            if (mSelectedItems.contains(data.id)) {
                data.isChecked = true

            }
        }


        // The caller's list is held by reference, so later changes the caller makes to it show up
        // here.
        mData = videoBeanList

        if (isEditStatus && isSelectAllMode) {
            setSelectAll(true)
        }
        // Remembered ids carry across only this one setData call.
        mSelectedItems.clear()
    }

    fun getData(): ArrayList<PlayRecord> {
        return mData as ArrayList<PlayRecord>
    }

    fun getItemData(position: Int): PlayRecord {
        return mData[position]
    }

    fun getDeleteCount(): Int {
        return mDeleteCount
    }

    /**
     * Returns a new list of the checked records in display order, empty when nothing is checked.
     */
    fun getDeleteItems(): List<PlayRecord> {
        val arrayList = ArrayList<PlayRecord>()
        for (data: PlayRecord in mData) {
            if (data.isChecked) {
                arrayList.add(data)

            }
        }

        return arrayList
    }

    /**
     * Moves the count by one from its current value; e.g. 3 with isAdd true gives 4.
     */
    fun setDeleteItemCount(isAdd: Boolean) {
        setDeleteCount(if (isAdd) (mDeleteCount +
                1) else (mDeleteCount - 1))
    }

    /**
     * Select-all mode is on only when count equals the list size, e.g. 5 of 5 turns it on and 4 of
     * 5 turns it off. The handler gets a message with what MSG_UPDATE_DELETE_COUNT and arg1 the
     * new count; with no handler only the fields change.
     */
    fun setDeleteCount(count: Int) {
        mDeleteCount = count
        if (count != mData.size) {
            setIsSelectAllMode(false)

        } else {
            setIsSelectAllMode(true)
        }

        if (deleteCountHandler != null) {
            val obtainMessage = deleteCountHandler?.obtainMessage()
            if (obtainMessage != null) {
                obtainMessage.what = MSG_UPDATE_DELETE_COUNT

            }

            if (obtainMessage != null) {
                obtainMessage.arg1 = mDeleteCount

            }

            if (obtainMessage != null) {
                deleteCountHandler?.sendMessage(obtainMessage)
            }
        }
    }

    // Every third item uses the first view type.
    override fun getItemViewType(position: Int): Int {
        return if (position % 3 == 0) {
            TYEP_FIRST

        } else {
            TYEP_SECOND
        }
    }

    fun setPingbackData(rpage: String, b: String) {
        r_page = rpage
        block = b
    }

    /**
     * The position is stored in the row's tag so onClick can find the record; the mark text is
     * 1-based, so position 0 shows 1.
     */
    override fun onBindViewHolder(viewHolder: RCViewHolder, position: Int) {
        val data = mData[position]


        viewHolder.itemView.tag = position

        DebugLog.i(TAG, "data.videoImageUrl: " + data.videoImageUrl)
        viewHolder.mPosterImg.setImageURI(
            StringUtils2.addThumbnailSuffix(data.videoImageUrl))

        val markText = (position + 1).toString()
        viewHolder.mLTMarkTxt.setText(markText)

        renderVideoName(data, viewHolder)
        renderRBMark(data, viewHolder)

        // Progress is per mille, e.g. 300 of 1200 seconds gives 250; a result of 0 hides the bar.
        val playtimeProgress = getPlaytimeProgress(data.videoPlayTime, data.videoDuration)
        if (playtimeProgress > 0) {
            viewHolder.mProgressRoot.visibility = View.VISIBLE
            viewHolder.timeProgressBar.progress = playtimeProgress
        } else {
            viewHolder.mProgressRoot.visibility = View.GONE
            viewHolder.timeProgressBar.progress = 0
        }

        if (data.type != 1 || data.playControl == 0) {
            viewHolder.mMeta2.text = getViewHistoryProgress(data)
        } else {
            viewHolder.mMeta2.text =
                mContext.resources?.getString(R.string.copyright_not_granted_in_current_region)
        }

        // In normal mode row taps go to onClick and the early return skips the checkbox wiring.
        if (!isEditStatus) {
            viewHolder.itemView.setOnClickListener(this)
            viewHolder.checkBox.visibility = View.GONE
            return
        }
        viewHolder.itemView.setOnClickListener(null)
        viewHolder.checkBox.visibility = View.VISIBLE
        viewHolder.checkBox.setSelected(data.isChecked)
        // The old selected state decides the change: count and isChecked follow !v.isSelected
        // before the flip. Newly checked ids are remembered, and unchecking removes them.
        viewHolder.checkBox.setOnClickListener { v ->
            setDeleteItemCount(!v.isSelected)
            data.isChecked = !v.isSelected
            v.isSelected = !v.isSelected
            if (v.isSelected) {
                mSelectedItems.add(data.id)
            } else {
                mSelectedItems.remove(data.id)
            }
        }
        // In edit mode a tap anywhere on the row acts as a checkbox tap, replacing the listener
        // cleared above.
        viewHolder.itemView.setOnClickListener {
            viewHolder.checkBox.performClick()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RCViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.hm_rc_item, parent, false)
        return RCViewHolder(view)
    }

    /**
     * True for 0 through size minus 1, and false for any position when the list is empty.
     */
    fun isValidatePosition(pos: Int): Boolean {
        val size = mData.size
        return pos >= 0 && pos < size
    }

    /**
     * Only rows bound in normal mode reach here. The tagged position is checked against the
     * current list because the data may have changed since binding. A show pingback is sent with
     * the position as rseat. Then playTalteRio runs when the record's uploadVideoType is on the
     * white list, and playWithCtype runs otherwise; both get the same stat bundle.
     */
    override fun onClick(v: View) {
        val position = v.tag as Int
        if (position < 0 || mData.size == 0 || position >= mData.size) {
            return
        }

        val speakerPB2 = SpeakerPB2Statics().rpage(r_page).block(block).rseat(position.toString())

        SpeakerPingback.sendShowPingback(speakerPB2, true)

        val data = mData[position]
        val bundle = PlayerPingbackController.createStatData(
            r_page,
            block,
            position.toString(),
            PingbackParamProvider.playSourceClick)
        if (WhiteListChecker.isInWhiteList(data.uploadVideoType.toString())) {
            PlayerLauncher.playTalteRio(
                mContext, data.albumId,
                data.tvId, data.copyright,
                bundle)

        } else {
            PlayerLauncher.playWithCtype(
                mContext, data.albumId,
                data.tvId, data.copyright,
                bundle)
        }
    }
}
