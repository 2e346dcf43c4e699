/*
 * Lists purchased blocks in a RecyclerView, binding each row from a Block's first image and its
 * first two meta texts. setData keeps the given list by reference and does not notify. Each row's
 * position is stored in its tag, so onClick can look up the Block, send a pingback with r_page and
 * block, and launch the player from the block's click_event data. r_page, block and the
 * from-sub-type can be changed through setters and read back through getters.
 */
package com.velreren.video.speaker.personal.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher
import com.velreren.video.speaker.R
import com.velreren.video.speaker.adapter.RCViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import playerdata.PingbackParams

class PurchasedAdapter(private val activity: Activity) :
        RecyclerView.Adapter<RCViewHolder>(), View.OnClickListener {

    private val TAG = "PurchasedAdapter"

    /**
     * Defaults for the pingback page and block, replaced by setPingbackData, setR_page or
     * setBlock.
     */
    private var r_page: String? = "purchased"
    private var block: String? = "purchased"
    private var mFromSubType = 7
    /**
     * Offsets the 1-based rank badge. Nothing here changes it from 0, so position 0 shows "1".
     */
    private var mFromIndex = 0
    private var mData: List<Block>? = null


    fun getBlock(): String? {
        return block
    }

    fun getData(): List<Block>? {
        return mData
    }

    override fun getItemCount(): Int {
        mData?.let {
            return it.size
        }
        return 0
    }

    fun getItemData(position: Int): Block? {
        mData?.let {
            return it[position]
        }
        return null
    }

    fun getMFromSubType(): Int {
        return mFromSubType
    }


    fun getR_page(): String? {
        return r_page
    }


    fun isValidatePosition(position: Int): Boolean {

        val dataSize = mData?.size
        return dataSize!! >= 0 && position >= 0 && position < dataSize

    }

    override fun onClick(v: View) {
        // onBindViewHolder sets this tag, and onCreateViewHolder installs this adapter as the
        // listener once per holder.
        val position = v.tag as Int  // 👈用 tag 取

        val data: Block? = mData?.get(position)

        // The pingback and stat data are produced before the album id is checked, so a block
        // without an album_id still sends them.
        val statics = SpeakerPB2Statics()
            .rpage(r_page)
            .block(block)
            .rseat(position.toString())

        SpeakerPingback.sendShowPingback(statics, true)
        val params: PingbackParams = PlayerPingbackController.createStatData(
            r_page,
            block,
            position.toString(),
            PingbackParamProvider.playSourceClick
        )

        // album_id must be a String inside click_event's eventData, otherwise the click ends here.
        // An empty tv_id falls back to the album id, so both ids are then the same.
        var albumId: String = data?.actions?.get("click_event")?.eventData?.get("album_id") as? String ?: return
        var videoId: String? = data?.actions?.get("click_event")?.eventData?.get("tv_id") as String?

        if (StringUtils2.isEmptyString(videoId)) {
            videoId = albumId
        }

        PlayerLauncher.playWithCtype(activity, albumId, videoId, null, params)
    }

    fun setBlock(block: String?) {
        this.block = block
    }

    fun setData(mData: List<Block>?) {
        this.mData = mData
    }

    fun setFromSubType(fromSubType: Int) {
        mFromSubType = fromSubType
    }

    fun setMFromSubType(mFromSubType: Int) {
        this.mFromSubType = mFromSubType
    }

    fun setPingbackData(rpage: String, block: String?) {
        r_page = rpage
        this.block = block
    }

    fun setR_page(r_page: String?) {
        this.r_page = r_page
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RCViewHolder, position: Int) {
        val blockData = mData?.get(position)
        if (blockData != null) {
            holder.itemView.tag = position

            // Binding expects each block to hold at least one image item and two meta items.
            val img = blockData.imageItemList[0].url
            holder.mPosterImg.setImageURI(img)
            holder.mMeta1.text = blockData.metaItemList[0].text
            DebugLog.i(TAG, "title = ${blockData.metaItemList[0].text}")
            holder.mMeta2.text = blockData.metaItemList[1].text
            // The rank is position + 1 + mFromIndex, so with the default offset of 0, position 2
            // shows "3".
            holder.mLTMarkTxt.text = (position + 1 + mFromIndex).toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RCViewHolder {
        val layoutRes: Int = R.layout.hm_rc_item

        val item = LayoutInflater.from(activity).inflate(layoutRes, parent, false)
        // The listener is attached once per created view rather than on every bind, because it
        // reads the position from the tag at click time.
        item.setOnClickListener(this)

        return RCViewHolder(item)
    }

}
