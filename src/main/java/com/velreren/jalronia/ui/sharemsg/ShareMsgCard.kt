/*
 * Lays out a share card made of a header, a non-scrolling chat list and a bottom section over a
 * rounded background image. setupCard stores the background URL and theme, applies the colours and
 * fills the list. Once the list has a nonzero laid-out height, adjustUI sets the card's total
 * height, and refreshImageView loads, crops and rounds the background to fit that height. The last
 * bitmap applied is kept so that onDestroy can recycle it. View changes made from the image
 * callback are posted to the main thread through new coroutine scopes.
 */
package com.velreren.jalronia.ui.sharemsg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.jalronia.model.InitData
import com.velreren.jalronia.model.Message
import jalronia.helper.BitmapUtils
import jalronia.helper.NPCUIUtils
import jalronia.helper.ShareImageHelper
import jalronia.helper.UiHelper
import jalronia.helper.UserPassportCache
import chat.ChatAdapter
import io.DensityUtils
import app.ui.binding.RecyclerCardBinding2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.velreren.context.QyContext
import res.R

class ShareMsgCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    private val logTag = "jalronia#ShareMsgCard"
    /**
     * Empty means no image is loaded and a themed drawable fills the background instead.
     */
    private var backgroundUrl: String = ""
    private val binding = RecyclerCardBinding2.inflate(
        LayoutInflater.from(getContext()),
        this, true
    )
    private var isDarkMode: Boolean = false

    private var currentBitmap: Bitmap? = null

    /**
     * Header and section heights are read as they are now, so this gives correct totals only after
     * those views have been laid out. Example: a 200 px header, a 900 px list and a 150 px section
     * give a card 1250 px tall.
     */
    fun adjustUI(recyclerViewHeight: Int) {
        var top = binding.headerLayout.height
        var center = recyclerViewHeight
        val end = binding.sectionLayout.height
        val shareViewHeight = top + center + end

        Log.i(logTag, "adjustUI recyclerViewHeight $recyclerViewHeight, share view height $shareViewHeight")

        binding.root.layoutParams.height = shareViewHeight

        val imageView = binding.avatarImage
        // The background image is sized to the list's height, not to the height of the whole card.
        refreshImageView(imageView, backgroundUrl, recyclerViewHeight)
    }

    /**
     * w is used only in the log; the image width is left to the layout.
     */
    private fun applyBitmapToImageView(imageView: SimpleDraweeView, bitmap: Bitmap, w: Int, h: Int) {
        Log.i(logTag, "applyBitmapToImageView start, bitmap ${bitmap.width} ${bitmap.height}")
        // Stored before the UI update is posted, so onDestroy can recycle it even if that update
        // has not run yet.
        currentBitmap = bitmap
        CoroutineScope(Dispatchers.Main).launch {
            imageView.setImageBitmap(bitmap)
            imageView.layoutParams.height = h
            Log.i(logTag, "adjust image size to $w $h")
        }
    }

    private fun refreshImageView(imageView: SimpleDraweeView, imageUrl: String?, h: Int) {
        // Read once, before the load starts; both the ratios and the scaled height below use this
        // value.
        var imageWidth = imageView.measuredWidth

        Log.i(logTag, "refreshImageView imageWidth $imageWidth imageUrl $imageUrl ")
        if (imageUrl.isNullOrEmpty()) {
            imageView.layoutParams.height = h
            binding.avatarImage.setBackgroundResource(if (isDarkMode) R.drawable.share_card_bg_dark else R.drawable.share_card_bg_light)
        } else {
            // Changes to the views from inside this callback are posted to Dispatchers.Main rather
            // than made directly.
            NPCUIUtils.loadBitmapFromUrl(imageUrl) { bitmap ->
                Log.i(logTag, "refreshImageView done, $imageUrl, size ${bitmap?.width} ${bitmap?.height}")
                bitmap?.let {
                    val bitmapWidth = it.width
                    val bitmapHeight = it.height
                    // r1 is the target height over width and r2 is the bitmap's height over width.
                    // Example: a 1000 px wide view with h = 1500 gives r1 = 1.5, and a 1080x2400
                    // bitmap gives r2 ≈ 2.22, so the crop branch runs with a fraction of about
                    // 0.68.
                    val r1 = h / imageWidth.toFloat()
                    var r2 = bitmapHeight / bitmapWidth.toFloat()
                    // a bitmap taller than the target area is cropped to its height first
                    if (r1 < r2) {
                        val cropBitmap = BitmapUtils.cropHeight(it, r1 / r2)
                        val roundedBitmap = UiHelper.roundBitmap(cropBitmap,
                            DensityUtils.dip2px(QyContext.getAppContext(), 12f).toFloat())!!
                        applyBitmapToImageView(imageView, roundedBitmap, imageWidth, h)
                        // Only the intermediate cropped bitmap is recycled; the rounded result
                        // stays in use as currentBitmap.
                        BitmapUtils.recycleBitmap(cropBitmap)
                    } else {
                        val roundedBitmap = UiHelper.roundBitmap(it,
                            DensityUtils.dip2px(QyContext.getAppContext(), 12f).toFloat())!!
                        // The image keeps the bitmap's aspect at the view width. Example: a 1000
                        // px view and a 1080x1296 bitmap give r2 = 1.2 and a height of 1200 px,
                        // which is shorter than the 1500 px target.
                        applyBitmapToImageView(imageView, roundedBitmap, imageWidth, (imageWidth.toFloat() * r2).toInt())
                        // The dividers are made visible only in this branch, where the image is no
                        // taller than the target area.
                        enableGradientView()
                    }
                }
            }
        }
    }

    private fun enableGradientView() {
        CoroutineScope(Dispatchers.Main).launch {
            binding.topDivider.setVisibility(VISIBLE)
            binding.bottomDivider.setVisibility(VISIBLE)
        }
    }

    private fun initRecyclerView(initData: InitData?, darkTheme: Boolean, messages: MutableList<Message>) {
        val recyclerView = binding.listView
        // The adapter starts empty, and the messages are set only after theme, NPC info and layout
        // manager are in place.
        val adapter = ChatAdapter(arrayListOf(), null)
        adapter.setInteractive(true)
        adapter.setNpcInfo("", "", initData)
        recyclerView.adapter = adapter
        adapter.setDarkTheme(darkTheme)
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapter.setMessages(messages)
        // This estimate is only logged; the height actually used comes from the layout listener
        // below.
        val measureRecyclerViewHeight = ShareImageHelper.measureRecyclerViewHeight(recyclerView)
        Log.i(logTag, " recyclerview possible height $measureRecyclerViewHeight")
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val recyclerViewHeight = recyclerView.height
                // Layout passes that report zero height are skipped. The listener removes itself
                // on the first nonzero height, so adjustUI runs once per setup.
                if (recyclerViewHeight == 0) return
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                Log.i(logTag, "get recyclerview real height ${recyclerViewHeight}")
                adjustUI(recyclerViewHeight)
            }
        })
    }

    fun setupCard(initData: InitData?,
                  npcName: String,
                  isDarkMode: Boolean,
                  currentBgUrl: String,
                  msgList: MutableList<Message>) {
        this.backgroundUrl = currentBgUrl
        this.isDarkMode = isDarkMode
        applyTheme(isDarkMode)
        binding.thumbImage.setImageURI(UserPassportCache.userIcon)
        binding.footerText.setText("与${npcName}的对话")
        initRecyclerView(initData, isDarkMode, msgList)
    }

    /**
     * Unlike setupCard, this does not update the isDarkMode field, so refreshImageView's fallback
     * drawable still follows the value that setupCard stored.
     */
    fun applyTheme(isDarkMode: Boolean) {
        Log.i(logTag, "applyTheme $isDarkMode")
        binding.footerText.setTextColor(if (isDarkMode)
            Color.parseColor("#80FFFFFF") else Color.BLACK)
        binding.sectionTitle.setTextColor(
            if (isDarkMode)
            Color.WHITE else Color.BLACK)
        binding.footerLayout.setBackgroundResource(if (isDarkMode)
            R.drawable.share_card_footer_dark else R.drawable.share_card_footer_light)
        binding.headerLayout.setBackgroundResource(if (isDarkMode)
            R.drawable.share_card_thumb_bkg_dark else R.drawable.share_card_thumb_bkg_light)
        binding.sectionLayout.setBackgroundResource(if (isDarkMode)
            R.drawable.share_card_chat_bkg_dark else R.drawable.share_card_chat_bkg_light)
        binding.topDivider.setBackgroundResource(if (isDarkMode)
            R.drawable.share_card_divider_dark else R.drawable.share_card_divider_light)
        binding.bottomDivider.setBackgroundResource(if (isDarkMode)
            R.drawable.share_card_bottom_divider_dark else R.drawable.share_card_bottom_divider_light)
    }

    fun onDestroy() {
        Log.i(logTag, "onDestroy")
        // Recycles the last bitmap handed to the image view, so the view should not draw it after
        // this.
        BitmapUtils.recycleBitmap(currentBitmap)
    }

}
