/*
 * Renders the home top-menu search bar and opens the search screen when it is tapped. Each
 * constructor inflates the layout and binds the views. A presenter then fills those views through
 * the getters and records the shown keyword with setCurrentQueryKeyData. The two click handlers
 * read that record and pass it to the click ping-back, so they report whichever key was last set.
 */
package com.velreren.video.speaker.home.topmenu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.SearchActivity
import com.velreren.video.speaker.home.SearchPingBack
import com.velreren.video.speaker.search.bean.SearchDefaultKeyData

import org.velreren.speaker.ui.DrawableTextView
import org.velreren.speaker.util.StringUtils2

class HomeSearchBar : RelativeLayout {
    private lateinit var mSearchBarIcon: DrawableTextView
    private lateinit var mKeyText: TextView
    private lateinit var mKeyContent: ViewGroup
    private lateinit var mShowReason: TextView
    /**
     * This field and mCurrentDefaultKeyData stay null until setCurrentQueryKeyData is first
     * called, so a click before then sends nulls to the ping-back.
     */
    private var mCurrentDefaultKetItem: SearchDefaultKeyData.DefaultKey? = null
    private var mCurrentDefaultKeyData: SearchDefaultKeyData? = null
    private lateinit var mStyleIcon: SimpleDraweeView

    fun getContentView(): ViewGroup {
        return mKeyContent
    }

    /**
     * The width is 0 until the first layout pass; the presenter adds a width parameter to its
     * request only when this is positive.
     */
    fun getEditWidth(): Int {
        return mKeyText!!.width
    }

    fun getKeyWordTextView(): TextView {
        return mKeyText
    }

    fun getSearchIconView(): DrawableTextView {
        return mSearchBarIcon
    }

    fun getShowReasonView(): TextView {
        return mShowReason
    }

    fun setCurrentQueryKeyData(defaultKeyData: SearchDefaultKeyData, keyItem: SearchDefaultKeyData.DefaultKey) {
        mCurrentDefaultKeyData = defaultKeyData
        mCurrentDefaultKetItem = keyItem
    }

    fun getStyleIconView(): SimpleDraweeView {
        return mStyleIcon
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * Every constructor calls this, and it assigns all the lateinit fields, so the getters work
     * only once construction has finished.
     */
    private fun initView(context: Context) {
        inflate(context, R.layout.home_top_search_bar, this)
        mKeyContent =
            findViewById<View?>(R.id.default_key_content) as ViewGroup
        mKeyText =
            findViewById<View?>(R.id.home_searchbar_text) as TextView
        mShowReason =
            findViewById<View?>(R.id.show_reason) as TextView
        mStyleIcon =
            findViewById<View?>(R.id.key_label_icon) as SimpleDraweeView
        // A tap on the content area opens search with an empty keyword, so no "key" extra is sent,
        // and the ping-back is tagged "search_box".
        mKeyContent.setOnClickListener {
            toSearchPage("")
            SearchPingBack.sendDefaultKeyWordClickPingBack(
                mCurrentDefaultKeyData,
                mCurrentDefaultKetItem, "search_box"
            )
        }
        mSearchBarIcon =
            findViewById<View?>(R.id.home_searchbar_icon) as DrawableTextView
        // A tap on the icon forwards whatever keyword text is shown at that moment and tags the
        // ping-back "search".
        mSearchBarIcon.setOnClickListener {
            toSearchPage(
                mKeyText.getText().toString()
            )
            SearchPingBack.sendDefaultKeyWordClickPingBack(
                mCurrentDefaultKeyData,
                mCurrentDefaultKetItem, "search"
            )
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context is not an
     * Activity. An empty keyword leaves the bundle empty, so SearchActivity finds no "key" extra.
     */
    private fun toSearchPage(keyWord: String) {
        val intent: Intent = Intent()
        intent.setClass(getContext(), SearchActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        //传递默认关键词
        val bundle: Bundle = Bundle()
        if (!StringUtils2.isEmptyString(keyWord)) {
            bundle.putString("key", keyWord)
        }
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context)
    }

}
