/*
 * Finds the views of one poster card and styles them once, when the holder is built: poster image,
 * corner and meta labels, play-progress bar, check box, subscribe button and bottom mask. The
 * constructor looks up each view by id and fixes the poster's aspect ratio. It switches to other
 * text sizes and a thinner progress bar when ScreenUtils2 reports a large screen. It then rounds
 * the mask, poster and progress area with one shared radius. The class is open, so subclasses can
 * add to this setup.
 */
package com.velreren.video.speaker.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil

import org.velreren.speaker.util.ScreenUtils2

open class RCViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var mPosterImg: SimpleDraweeView
    var mRBMark: TextView
    var mMeta1: TextView
    var mMeta2: TextView
    var mLTMarkTxt: TextView

    var mProgressRoot: View
    var timeProgressBar: ProgressBar
    var checkBox: ImageView
    var mMeta3: TextView
    var mMeta3Button: TextView

    var mBottomMask: View
    /**
     * One radius for the bottom mask, poster and progress root, so their corners match; init sets
     * 10 before any of them is rounded.
     */
    var mCommonBlockCornerRadius: Int = 0

    init {
        mPosterImg = itemView.findViewById<SimpleDraweeView>(R.id.id_poster)
        mRBMark = itemView.findViewById<TextView>(R.id.id_rb_mark)
        mMeta1 = itemView.findViewById<TextView>(R.id.id_meta1)
        mMeta2 = itemView.findViewById<TextView>(R.id.id_meta2)
        mLTMarkTxt = itemView.findViewById<TextView>(R.id.id_lt_mark_txt)

        mProgressRoot = itemView.findViewById<View>(R.id.id_progress_root)
        timeProgressBar = itemView.findViewById<ProgressBar>(R.id.playtime_progress)
        checkBox = itemView.findViewById<ImageView>(R.id.check_box)
        mMeta3 = itemView.findViewById<TextView>(R.id.id_meta3)
        mMeta3Button = itemView.findViewById<TextView>(R.id.subscribe_button)

        mBottomMask = itemView.findViewById<View>(R.id.id_bottom_mask)

        mCommonBlockCornerRadius = 10

        // The ratio is width over height, so a 500 px wide poster is drawn about 280 px tall.
        mPosterImg.setAspectRatio(1.7857f)

        mLTMarkTxt.typeface = CardFontFamily.getTypeFace(itemView.context, "impact")
        mLTMarkTxt.visibility = View.VISIBLE

        var mRBMarkTextSize = 18f;

        // 大屏设备
        if (ScreenUtils2.isLargeScreen()) {
            mMeta1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            mMeta2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

            // The new height is written into the existing params object; this runs during
            // construction, before the view is laid out, and no setLayoutParams call follows.
            val progressBarLayoutParams = timeProgressBar.layoutParams as ViewGroup.LayoutParams
            progressBarLayoutParams.height = GalroToUtil.dp2px(2)

            mLTMarkTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        }

        // The mark is 18dp on normal screens and 16dp on large ones; the white color below applies
        // to both.
        mRBMark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (ScreenUtils2.isLargeScreen()) 16f else mRBMarkTextSize);
        mRBMark.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_white))

        GalroToUIUtil.setViewWithRoundCorner(mBottomMask, mCommonBlockCornerRadius)
        GalroToUIUtil.setViewWithRoundCorner(mPosterImg, mCommonBlockCornerRadius)
        GalroToUIUtil.setViewWithRoundCorner(mProgressRoot, mCommonBlockCornerRadius)
    }
}
