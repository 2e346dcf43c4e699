/*
 * A dialog lays out a CouponList held in pageData as three sections: a list of group headers and
 * cards, key/value rows for each coupon, and a footer tip. Dialog runs onCreate during the first
 * show, which inflates the layout and binds the views. show() then sizes the window by screen
 * orientation and, only when pageData is set, fills each section from it. Rendering happens only
 * inside show(), so setPageData has to come first, and later data changes appear only on the next
 * show().
 */
package app.union

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.resourceids.ColorIds
import app.resourceids.LayoutIds
import app.resourceids.StringIds
import app.resourceids.ViewIds
import app.vipinfo.CouponList
import com.iqiyi.pay.qrcode.zalrivel.views.GradientShadowDrawable
import com.velreren.baselib.utils.StringUtils2
import io.DensityUtils
import io.ScreenUtils2
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.speaker.util.ImmersiveUtil

/**
 * Shows VIP groups, auto-renew entries and a footer tip from a CouponList. Data must be set
 * with setPageData before show(), or only the bare layout appears.
 */
class AutoRenewDialog(context : Activity, themeResId : Int) : Dialog(context, themeResId){
    /**
     * These stay null until initViews runs in onCreate, which is why each render method checks its
     * views before using them.
     */
    private var contentView : View? = null
    private var backgroundView : View? = null
    private var vipListContainer : LinearLayout? = null
    private var autoRenewTitle : TextView? = null
    private var autoRenewContainer : LinearLayout? = null
    private var tipLabel : TextView? = null
    private var tipText : TextView? = null
    private var closeButton : TextView? = null

    /**
     * setPageData replaces this, and it is read only when show() renders.
     */
    private var pageData : CouponList? = null

    /**
     * Only stores the data; nothing is redrawn until the next show().
     */
    fun setPageData(pageData : CouponList){
        this.pageData = pageData
    }

    /**
     * initViews has to finish here because show() renders into the views it binds, right after the
     * dialog is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        ImmersiveUtil.makeDialogImmersive(this)
    }

    private fun initViews(){
        // All the ids below must exist in this layout; a missing closeButton makes the next line
        // throw a NullPointerException.
        setContentView(LayoutIds.multiMemberDialog)
        contentView = findViewById(ViewIds.dialogContent)
        backgroundView = findViewById(ViewIds.background)
        vipListContainer = findViewById(ViewIds.vipListContainer)
        autoRenewTitle = findViewById(ViewIds.autoRenewTitle)
        autoRenewContainer = findViewById(ViewIds.autoRenewContainer)
        tipLabel = findViewById(ViewIds.tipLabel)
        tipText = findViewById(ViewIds.tipText)
        closeButton = findViewById(ViewIds.closeButton)
        closeButton!!.setOnClickListener(){
            dismiss()
        }
    }

    override fun show() {
        super.show()
        if(!this.isShowing){
            super.show()
        }

        // The window takes a fraction of the screen: a 1080x1920 portrait screen gives 648x672,
        // and a 1920x1080 landscape screen gives 960x756.
        val window = window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        if(ScreenUtils2.isPortrait()){
            layoutParams?.width = (ScreenUtils2.getScreenWidth(getContext()) * 0.6).toInt()
            layoutParams?.height = (ScreenUtils2.getScreenHeight(getContext()) * 0.35).toInt()
        }else{
            layoutParams?.width = (ScreenUtils2.getScreenWidth(getContext()) * 0.5).toInt()
            layoutParams?.height = (ScreenUtils2.getScreenHeight(getContext()) * 0.7).toInt()
        }

        // With no decor padding, the content fills exactly the width and height set above.
        window?.decorView?.setPadding(0, 0, 0, 0)

        // Assigning the attributes back is what makes the window apply the new gravity and size.
        window?.attributes = layoutParams

        // Without data the background keeps its layout visibility and no section is filled.
        if(pageData != null) {
            backgroundView?.visibility = View.VISIBLE
            renderVipGroups()
            renderAutoRenew()
            renderTip()
        }
    }

    /**
     * Each coupon adds two rows, so n coupons give 2n rows. A null or empty coupon list hides both
     * the title and the container.
     */
    private fun renderAutoRenew(){
        if(autoRenewTitle == null || autoRenewContainer == null) return
        autoRenewContainer!!.removeAllViews()
        if(pageData?.coupons == null || pageData!!.coupons!!.size <= 0){
            autoRenewTitle!!.visibility = View.GONE
            autoRenewContainer!!.visibility = View.GONE
        }else{
            autoRenewTitle!!.visibility = View.VISIBLE
            autoRenewContainer!!.visibility = View.VISIBLE
            autoRenewContainer!!.removeAllViews()
            // With two coupons, the rows come out in the order id1, value1, id2, value2, each
            // preceded by its label string.
            for(i in 0 until pageData!!.coupons!!.size){
                val key = context.getString(StringIds.autoRenewProductLabel)
                addAutoRenewItem(key, pageData!!.coupons!![i].id)
                val value = context.getString(StringIds.autoRenewPayTimeLabel)
                addAutoRenewItem(value, pageData!!.coupons!![i].value)
            }
        }
    }

    private fun addAutoRenewItem(key : String, value : String){
        val itemView = View.inflate(context, LayoutIds.autoRenewItem, null)
        val keyView = itemView.findViewById<TextView>(ViewIds.autoRenewKey)
        val valueView = itemView.findViewById<TextView>(ViewIds.autoRenewValue)

        keyView.text = key
        valueView.text = value

        autoRenewContainer!!.addView(itemView)
    }

    /**
     * When the footer is empty by StringUtils2.isEmpty, the label and the text are both hidden.
     * Otherwise the footer is shown as it is.
     */
    private fun renderTip(){
        if(tipLabel == null || tipText == null) return
        if(pageData == null || StringUtils2.isEmpty(pageData!!.footer)){
            tipLabel!!.visibility = View.GONE
            tipText!!.visibility = View.GONE
            return
        }
        tipLabel!!.visibility = View.VISIBLE
        tipText!!.visibility = View.VISIBLE
        tipText!!.text = pageData!!.footer
    }

    /**
     * A null or empty group list returns before removeAllViews, so views from an earlier show stay
     * in place.
     */
    private fun renderVipGroups(){
        if(vipListContainer == null) return
        val data = pageData?.groups ?: return
        if(data.size <= 0) return
        vipListContainer!!.removeAllViews()
        for(i in 0 until data.size){
            addVipGroup(data[i])
        }
    }

    /**
     * A group with a non-empty id becomes a title row showing that id, and any other group becomes
     * a card. The container therefore mixes headers and cards in input order.
     */
    private fun addVipGroup(data : CouponList.CouponGroup){
        var itemView : View? = null
        if(!StringUtils2.isEmpty(data.id)){
            itemView = View.inflate(context, LayoutIds.vipGroupTitleItem, null)
            itemView.findViewById<TextView>(ViewIds.vipGroupTitle).text = data.id
        }else{
            itemView = View.inflate(context, LayoutIds.vipGroupCardItem, null)
            val icon = itemView.findViewById<ImageView>(ViewIds.vipIcon)
            val title = itemView.findViewById<TextView>(ViewIds.vipTitle)
            val info = itemView.findViewById<TextView>(ViewIds.vipInfo)
            val layout = itemView.findViewById<RelativeLayout>(ViewIds.vipCardLayout)

            // The same 5dp is the bottom padding and the shadow size. The card height is 70dp +
            // 2*5dp = 80dp.
            val padding = DensityUtils.dip2px(context, 5f)
            val startPadding = DensityUtils.dip2px(context, 5f)
            val endPadding = DensityUtils.dip2px(context, 5f)
            // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
            val layoutWidth = -1
            val layoutHeight = DensityUtils.dip2px(context, 70f)
            val radius = DensityUtils.dip2px(context, 2f)

            // vipCardLayout must carry RelativeLayout params in the card layout, or this cast
            // throws a ClassCastException.
            var params = layout.layoutParams as RelativeLayout.LayoutParams
            params.width = layoutWidth
            params.height = layoutHeight + padding * 2
            layout.layoutParams = params
            layout.gravity = Gravity.CENTER_VERTICAL
            layout.setPadding(startPadding, 0, endPadding, padding)
            val drawable = GradientShadowDrawable()
            // Both gradient colors are the same, so the fill is flat, with 2dp corners.
            drawable.setGradientColors(
                Color.parseColor("#ffffffff"),
                Color.parseColor("#ffffffff"),
                radius
            )
            drawable.setShadow(Color.parseColor("#20000000"), 0, padding)
            drawable.setupPaints()
            ViewCompat.setBackground(layout, drawable)

            // software layer so the drawable's shadow is rendered
            layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

            // The icon source travels as the view's tag, because loadImage receives only the view.
            icon.setTag(data.color)
            ImageLoader.loadImage(icon)
            title.text = data.desc

            // The info line is prefix + name + expire label + code. When name is empty, the expire
            // label is dropped with it.
            val prefix = context.getString(StringIds.vipInfoPrefix)
            val mid = if(StringUtils2.isEmpty(data.name)) "" else data.name
            val suffix = if(StringUtils2.isEmpty(data.name)) "" else context.getString(StringIds.vipExpirePrefix)
            val end = data.code

            // For example, a 4-character prefix, name "Gold", a 3-character expire label and code
            // "ABC" give highlight spans [4,8) and [11,14). With an empty name, the first span is
            // [4,4) and the code span is [4,7).
            val indexStart1 = prefix.length
            val indexEnd1 = indexStart1 + mid.length
            val indexStart2 = indexEnd1 + suffix.length
            val indexEnd2 = indexStart2 + end.length

            val spannableStringBuilder = SpannableStringBuilder(prefix + mid + suffix + end)
            spannableStringBuilder.setSpan(ForegroundColorSpan(context.resources.getColor(ColorIds.highlight)),
                indexStart1, indexEnd1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(ForegroundColorSpan(context.resources.getColor(ColorIds.highlight)),
                indexStart2, indexEnd2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            info.text = spannableStringBuilder
        }
        // Headers and cards alike are appended in the order the groups arrive.
        vipListContainer!!.addView(itemView)
    }
}
