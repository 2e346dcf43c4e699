/*
 * Extends GalroToAdapter so that an optional logo header sits at row 0 above the cards. setData
 * inserts an empty placeholder Card at index 0 while showHeaderLogo is set, and getItemViewType
 * reports 1000 for that row. onCreateViewHolder then builds a HeaderViewHolder for type 1000 and
 * leaves every other row to the base class. For the remaining rows, getItem returns the first
 * block of each card instead of the card itself.
 */
package com.velreren.video.speaker.home.cloudticket

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.imagefx.ImageUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToAdapter
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.dbcache.BaseData as NamedThreadFactory
import org.velreren.context.QyContext

class TicketCardAdapter : GalroToAdapter() {
    private var showHeaderLogo = true

    /**
     * This must match the placeholder that setData inserts, or the first real card would be
     * treated as the header.
     */
    private fun isLogoPosition(position: Int): Boolean {
        return showHeaderLogo && position == 0
    }

    override fun getItemViewType(position: Int): Int {
        if (isLogoPosition(position)) {
            // onCreateViewHolder checks this same value to build HeaderViewHolder.
            return 1000
        }
        return super.getItemViewType(position)
    }

    override fun getItem(position: Int): Any? {
        if (!isPositionValid(position) || isFooter(position)) {
            return null
        }

        if (isLogoPosition(position)) {
            return mDataList[position] as NamedThreadFactory
        } else {
            // Index 0 is read with no size check, so each card needs at least one block.
            return (mDataList[position] as Card).blockList[0] as NamedThreadFactory
        }
    }

    override fun insertDataToList(data: Page?) {
        super.insertDataToList(data)
    }

    override fun setData(data: Page?) {
        super.setData(data)
        if (showHeaderLogo) {
            // This runs after the base class fills mDataList, so every card shifts down one row;
            // for example, three cards become four rows with the logo at 0.
            mDataList.add(0, Card())
        }
        DebugLog.i("TicketCardAdapter", "setData dataItemSize: " + mDataList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        if (viewType == 1000) {
            // Passing a null parent means the layout's root layout params are not applied.
            val view: View = LayoutInflater.from(QyContext.getAppContext()).inflate(R.layout.hm_ticket_header_logo, null)
            return HeaderViewHolder(view)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    class HeaderViewHolder(itemView: View) : HMBaseViewHolder(itemView) {
        lateinit var mLogo : ImageView
        lateinit var mTips: TextView
        init {
            mLogo = itemView.findViewById(R.id.id_logo)
            mTips = itemView.findViewById(R.id.id_tips)
            // When ImageUtils.isEnabledMode is true, the logo is drawn in grayscale and the tips
            // text turns white; otherwise the layout's own look stays.
            if (ImageUtils.isEnabledMode()) {
                mLogo.setImageDrawable(
                    ImageUtils.toGrayscale(
                        itemView.resources.getDrawable(R.drawable.ticket_header_logo)
                    )
                )
                mTips.setTextColor(itemView.resources.getColor(R.color.color_white))
            }
        }
    }
}
