/*
 * Shows purchasable membership options in a RecyclerView. The selected option gets a richer layout
 * with a tag, a discount line, a gift list and a countdown; the others get a compact layout with
 * one gift row. setData loads items and moves a user's earlier manual choice onto the matching new
 * item. onBindViewHolder works out fromServer from the item's red envelope and sends each item
 * through bindOption to the shared and layout-specific binders. Clicks rewrite every item's
 * selected flag, rebind the list and report to the ProductCallback. Per-item CountDownTimers sit
 * in a map keyed by item id, and PeriodicTimer drives the price animation; both are stopped when
 * data goes invalid, which is reported through onDataInvalid.
 */
package app.tabs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.resourceids.DrawableIds
import app.resourceids.LayoutIds
import app.resourceids.StringIds
import app.resourceids.ViewIds
import app.timer.PeriodicTimer
import app.vipinfo.CardItem
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.galroto.CardFontFamily
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.util.BitmapUtils
import vip2.PriceFormatter

class VipOptionAdapter(private val context: Context) :
    RecyclerView.Adapter<VipOptionAdapter.OptionViewHolder>() {
    private var tag = "VipOptionAdapter"

    /**
     * The adapter's own list, but addAll copies references, so the selected flags written by
     * updateSelectedStatus and setData change the caller's CardItem objects as well.
     */
    private var skus: ArrayList<CardItem> = arrayListOf()
    /**
     * Set by clicks and by setData. The view type does not come from this field; it is read from
     * each item's selected flag.
     */
    private var selectedPosition: Int = 0
    /**
     * Keyed by item id. showRedTimeText clears the whole map before adding, so at most one
     * countdown runs at a time.
     */
    private var countDownTimers: HashMap<String, CountDownTimer> = hashMapOf()

    private val defaultIconUrl =
        "https://img.cdn.example/common/member_points.png"

    /**
     * onCreateViewHolder maps selectedViewType to SelectedViewHolder and any other value to
     * NormalViewHolder.
     */
    private val selectedViewType = 1
    private val normalViewType = 2
    private val inflater = LayoutInflater.from(context)
    /**
     * The last item reported through onOptionSelected. Clicks on it are ignored, and
     * onBindViewHolder reports a selected item only while this is null, so after setData the first
     * selected item bound gets one userAction=false report.
     */
    private var notifiedSku: CardItem? = null
    /**
     * The item the user last clicked. setData uses it to find the same product in fresh data and
     * clears it when no match is found.
     */
    private var manualSelectedSku: CardItem? = null

    /**
     * Must be set through setCallback before the first bind: bindOption, notifySelected and the
     * countdown's onFinish all call it.
     */
    private lateinit var callback: ProductCallback

    /* ============ 公开接口 ============ */

    interface ProductCallback {
        /**
         * 当产品被选中时
         *
         * @param userAction 判断是否为用户点击选择
         */
        fun onOptionSelected(newOption: CardItem, position: Int, userAction: Boolean)

        /**
         * 当数据项绑定时
         */
        fun onOptionBound(defaultMonth: CardItem)

        /**
         * 当数据项过期时
         */
        fun onDataInvalid()
    }

    /* ============ ViewHolder ============ */

    open inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both item layouts must contain these four ids, because both holder types inherit these
         * lookups.
         */
        val nameView: TextView = itemView.findViewById(ViewIds.optionName)
        val priceView: TextView = itemView.findViewById(ViewIds.optionPrice)
        val discountView: TextView = itemView.findViewById(ViewIds.optionDiscount)
        val subtitleView: TextView = itemView.findViewById(ViewIds.optionSubtitle)

        init {
            // The typeface is applied once when the holder is created, not on every bind.
            priceView.typeface = CardFontFamily.getTypeFace(context, "impact")
        }
    }

    /**
     * 普通选项
     */
    inner class NormalViewHolder(itemView: View) : OptionViewHolder(itemView) {
        /**
         * The compact layout's single gift row; bindNormal fills its icon and text directly.
         */
        val container: ViewGroup = itemView.findViewById(ViewIds.giftContainer)
    }

    /**
     * 选中选项
     */
    inner class SelectedViewHolder(itemView: View) : OptionViewHolder(itemView) {
        /**
         * Only the selected layout has these views; bindSelected, bindSelectedPrice and
         * bindSkuIcons fill them.
         */
        val tagView: TextView = itemView.findViewById(ViewIds.optionTag)
        val redTimeView: TextView = itemView.findViewById(ViewIds.redTime)
        val discountGroup: Group = itemView.findViewById(ViewIds.discountGroup)
        val discountView2: TextView = itemView.findViewById(ViewIds.discountText)
        val skuListView: View = itemView.findViewById(ViewIds.giftList)
        val discountLayout: View = itemView.findViewById(ViewIds.discountLayout)
        val skuDivider: View = itemView.findViewById(ViewIds.giftDivider)
    }

    /* ============ 核心逻辑 ============ */

    fun refreshAll() {
        /* 先取消全部计时器 */
        cancelAllCountDownTimers()

        /* 终止定时器 */
        PeriodicTimer.stopSecondPeriodTimer()

    }

    /**
     * Binds in a fixed order: name, price, stopping a leftover countdown, subtitle, badge, then
     * the layout-specific part. onOptionBound fires for every bound item, selected or not.
     */
    private fun bindOption(
        holder: OptionViewHolder,
        option: CardItem,
        isSelected: Boolean,
        fromServer: Boolean
    ) {
        holder.nameView.text = option.name

        /* 1. 第一步数据项展示价格数据 */
        bindPrice(holder, option, fromServer)

        // Runs before the selected-only binding, so a countdown started while this item was
        // selected stops once the item is bound as unselected.
        ifNeedCancelCountDownTimer(option)

        bindSubtitle(holder.subtitleView, option)

        bindBadge(holder, option)

        /* ===============polymorphism 开始=============== */
        if (isSelected) {
            // The cast holds because isSelected is the same selected flag that getItemViewType
            // read to choose the holder type.
            bindSelected(holder as SelectedViewHolder, option, fromServer)
        } else {
            bindNormal(holder as NormalViewHolder, option)
        }
        /* ===============polymorphism 结束=============== */

        callback.onOptionBound(option)
    }

    /**
     * Non-server items show needPayFee. Server items with loop and muted show needPayFee and then
     * hand off to animatePrice. loop without muted shows needPayFee. No loop shows originalPrice.
     */
    private fun bindPrice(holder: OptionViewHolder, option: CardItem, fromServer: Boolean) {
        if (!fromServer) {
            val absSalePrice = option.needPayFee
            holder.priceView.text = PriceFormatter.format(absSalePrice)
            return
        }
        // fromServer is true only when redEnvelope?.enabled is true, so redEnvelope is non-null on
        // this path.
        val config = option.redEnvelope!!
        val showRedPacket = config.loop

        if(showRedPacket) {
            if (config.muted) {
                holder.priceView.text = PriceFormatter.format(option.needPayFee)
                // For unselected items animatePrice returns at once and needPayFee stays shown.
                // For a selected item it replaces the text with originalPrice and counts down.
                animatePrice(holder.priceView, option)
            } else {
                val absSalePrice = option.needPayFee
                holder.priceView.text = PriceFormatter.format(absSalePrice)
            }
        }else{
            val originalPrice = option.originalPrice
            holder.priceView.text = PriceFormatter.format(originalPrice)
        }
    }

    /**
     * TextUtils.isEmpty treats null like "". The text is also cleared so a recycled view does not
     * keep an old subtitle.
     */
    private fun bindSubtitle(subtitleView: TextView, option: CardItem) {
        val subTitle = option.subtitle
        if (!TextUtils.isEmpty(subTitle)) {
            subtitleView.visibility = View.VISIBLE
            subtitleView.text = subTitle
        } else {
            subtitleView.visibility = View.GONE
            subtitleView.text = ""
        }
    }

    /**
     * Only types 1, 2 and 3 are handled. Any other type leaves discountView as it was.
     */
    private fun bindBadge(holder: OptionViewHolder, option: CardItem) {
        when (option.type) {
            1 -> bindMonthlyBadge(option, holder.discountView)
            2 -> bindSavingBadge(option, holder.discountView)
            3 -> bindPackBadge(option, holder.discountView)
        }
    }

    /**
     * Non-renewing monthly items ("0") show a plain per-month average. Other monthly items show
     * the struck-through original price only when it is higher than price, e.g. 3000 vs 2500.
     * Otherwise the view is hidden.
     */
    private fun bindMonthlyBadge(option: CardItem, view: TextView) {
        if ("0" == option.payAutoRenew) {
            view.visibility = View.VISIBLE
            view.text = formatMonthlyPrice(option)
            applyStrikeStyle(view, false)
        } else {
            if (option.originalPrice > option.price) {
                view.visibility = View.VISIBLE
                view.text = formatDiscountPrice(option)
                applyStrikeStyle(view, true)
            } else {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the struck-through original price only when it exceeds price; an equal or lower
     * original price hides the badge.
     */
    private fun bindSavingBadge(option: CardItem, view: TextView) {
        if (option.originalPrice > option.price) {
            view.visibility = View.VISIBLE
            view.text = formatDiscountPrice(option)
            applyStrikeStyle(view, true)
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Packs of one hide the badge; larger packs show the per-month average.
     */
    private fun bindPackBadge(option: CardItem, view: TextView) {
        if (option.amount > 1) {
            view.visibility = View.VISIBLE
            view.text = formatMonthlyPrice(option)
            applyStrikeStyle(view, false)
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Prices are held in hundredths. For example, price 25800 with amount 12 gives 258.0 / 12 =
     * 21.5, formatted to one decimal as "21.5" before PriceFormatter.formatValue.
     */
    private fun formatMonthlyPrice(option: CardItem): String {
        val totalYuan = option.price / 100.0
        val perMonth = totalYuan / option.amount
        val avg = String.format("%.1f", perMonth)
        return "折合￥${PriceFormatter.formatValue(avg)}/月"
    }

    /**
     * Same hundredths scale, e.g. originalPrice 3000 gives 30.0 and then "30.0" for formatValue.
     */
    private fun formatDiscountPrice(option: CardItem): String {
        val yuan = option.originalPrice / 100.0
        val value = String.format("%.1f", yuan)
        return "￥${PriceFormatter.formatValue(value)}"
    }

    /**
     * Assigning paint.flags replaces the whole flag set instead of adding to it, so a recycled
     * view loses a strike-through left by an earlier bind.
     */
    private fun applyStrikeStyle(view: TextView, strike: Boolean) {
        if (strike) {
            view.paint.isAntiAlias = true
            view.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        } else {
            view.paint.isAntiAlias = true
            view.paint.flags = 0
        }
    }

    /**
     * The text is cleared when hidden so a recycled selected holder does not keep an old tag.
     */
    private fun bindTag(holder: SelectedViewHolder, option: CardItem) {
        val tag = option.tag
        if (TextUtils.isEmpty(tag)) {
            holder.tagView.visibility = View.GONE
            holder.tagView.text = ""
        } else {
            holder.tagView.visibility = View.VISIBLE
            holder.tagView.text = option.tag
        }
    }

    /**
     * redTimeView starts INVISIBLE, keeping its space, and only showRedTimeText can show it.
     * Server items always get a discount line built from redEnvelope.type. Other items get the
     * saved-amount string only when the whole-unit difference is positive.
     */
    private fun bindSelectedPrice(
        holder: SelectedViewHolder,
        option: CardItem,
        fromServer: Boolean
    ) {
        holder.redTimeView.visibility = View.INVISIBLE
        var discountText: String? = null

        if (fromServer) {
            if (option.redEnvelope!!.loop) {
                showRedTimeText(holder.redTimeView, option)
            }
            // A formatted amount ending in .00 loses that suffix, e.g. 10.00 becomes 10, before it
            // is placed in the discount text.
            var amount = PriceFormatter.format(option.redEnvelope!!.type)!!
            if (amount.endsWith(".00")) {
                amount = amount.replace(".00", "")
            }
            discountText = "优惠" + amount + "元"
        } else {
            // Integer division: 3000 - 2500 = 500 gives 5, but 3000 - 2950 = 50 gives 0, and 0
            // shows no discount line.
            val hidden = (option.originalPrice - option.price) / 100
            if (hidden > 0) {
                if (option.selected) {
                    val res = QyContext.getAppContext().resources
                    if (res != null) {
                        discountText = res.getString(StringIds.savedAmount, hidden)
                    }
                } else {
                    discountText = ""
                }
            }
        }
        // When discountText is empty, both the group and the layout are hidden together.
        if (!StringUtils2.isEmpty(discountText)) {
            holder.discountGroup.setVisibility(View.VISIBLE)
            holder.discountLayout.setVisibility(View.VISIBLE)
            holder.discountView2.text = discountText
        } else {
            holder.discountGroup.setVisibility(View.GONE)
            holder.discountLayout.setVisibility(View.GONE)
        }
    }

    /**
     * Acts only on selected items. duration is compared with System.currentTimeMillis(), so it is
     * an absolute end time in ms. With autoPlay and a future end it shows a live countdown;
     * otherwise it shows the channel text.
     */
    private fun showRedTimeText(redTimeView: TextView, sku: CardItem) {
        DebugLog.i(
            tag,
            "showRedTimeText: " + sku.id + "  selected: " + sku.selected + " name: " + sku.name
        )
        var countDownTimer: CountDownTimer? = null
        if (sku.selected) {
            val currentTime = System.currentTimeMillis()
            val available = sku.redEnvelope!!.autoPlay
            val countDownTime = sku.redEnvelope!!.duration

            if (available && countDownTime > currentTime) {
                redTimeView.visibility = View.VISIBLE
                val millis = countDownTime - currentTime
                formatCountDown(redTimeView, millis / 1000)

                // Clearing every timer first keeps a single live countdown across rebinds and
                // selection changes.
                cancelAllCountDownTimers()
                countDownTimer = object : CountDownTimer(millis, 1000) {
                    override fun onTick(msUntilFinished: Long) {
                        formatCountDown(redTimeView, msUntilFinished / 1000)
                    }

                    // On expiry it stops the periodic price timer, removes this item's map entry
                    // and reports onDataInvalid so the owner can reload.
                    override fun onFinish() {
                        countDownTimer?.cancel()
                        redTimeView.text = "00:00:00"
                        PeriodicTimer.stopSecondPeriodTimer()
                        cancelCountDownTimer(sku)
                        callback.onDataInvalid()
                    }
                }
                DebugLog.i(tag, "add red countDownTimer for: " + sku.name)
                // Stored by id so ifNeedCancelCountDownTimer and cancelCountDownTimer can find it
                // later.
                countDownTimers[sku.id] = countDownTimer!!
                countDownTimer.start()
            } else {
                val channelText = sku.redEnvelope!!.channel
                redTimeView.text = channelText
            }
        }
    }

    /**
     * Splits whole seconds into zero-padded fields, e.g. 3725 gives h=1, m=2, s=5, shown as
     * 01:02:05. Hours above 99 print all their digits.
     */
    private fun formatCountDown(redTimeView: TextView, seconds: Long) {
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        val text = StringBuilder()
            .append(if (h >= 10) "" else "0").append(h).append(':')
            .append(if (m >= 10) "" else "0").append(m).append(':')
            .append(if (s >= 10) "" else "0").append(s)
            .toString()
        redTimeView.text = "限时$text"
    }

    /* ============ 选中 / 普通 绑定 ============ */

    private fun bindSelected(holder: SelectedViewHolder, option: CardItem, fromServer: Boolean) {
        // The tag, then the discount and countdown line, then the gift list; each step fully
        // resets its own views.
        bindTag(holder, option)

        bindSelectedPrice(holder, option, fromServer)

        bindSkuIcons(holder, option)
    }

    /**
     * Old rows are removed first because holders are reused. Each goods entry adds one row, and
     * reward points add a final row with the default icon. The list and divider are hidden when
     * there are neither.
     */
    private fun bindSkuIcons(holder: SelectedViewHolder, option: CardItem) {
        val iconsContainer = holder.skuListView.findViewById<LinearLayout>(ViewIds.giftIcons)

        if (iconsContainer.childCount > 0) {
            iconsContainer.removeAllViews()
        }

        val goodsList = option.goods
        val rewardPoints = option.integral
        if ((goodsList != null && !goodsList.isEmpty()) || rewardPoints > 0) {
            holder.skuListView.visibility = View.VISIBLE
            holder.skuDivider.visibility = View.VISIBLE
        } else {
            holder.skuListView.visibility = View.GONE
            holder.skuDivider.visibility = View.GONE
            return
        }

        goodsList?.forEach {
            val itemView = inflater.inflate(LayoutIds.giftItem, iconsContainer, false)
            iconsContainer.addView(itemView)

            val nameIcon = itemView.findViewById<QiyiDraweeView>(ViewIds.giftIcon)
            val nameText = itemView.findViewById<TextView>(ViewIds.giftText)

            // A null icon URL skips loading, so that row's freshly inflated icon stays empty.
            val iconUrl = it?.skuIcon
            if (iconUrl != null) {
                loadSkuIcon(nameIcon, iconUrl)
            }
            nameText.setText(it.showName)
        }

        if (rewardPoints > 0) {
            val itemView = inflater.inflate(LayoutIds.giftItem, iconsContainer, false)
            iconsContainer.addView(itemView)

            val nameIcon = itemView.findViewById<QiyiDraweeView>(ViewIds.giftIcon)
            val nameText = itemView.findViewById<TextView>(ViewIds.giftText)

            loadSkuIcon(nameIcon, defaultIconUrl)
            nameText.setText("赠会员积分" + rewardPoints)
        }
    }

    /**
     * Sets the URI on the view straight away and also fetches a bitmap. On success it swaps in a
     * copy scaled to the view's width. Errors are ignored, leaving whatever setImageURI shows.
     */
    private fun loadSkuIcon(
        nameIcon: QiyiDraweeView,
        baseIconUrl: String,
    ) {
        nameIcon.setImageURI(baseIconUrl)
        ImageLoader.loadImage(
            QyContext.getAppContext(),
            baseIconUrl,
            object : AbstractImageLoader.ImageListener {
                override fun onErrorResponse(errorCode: Int) {

                }

                override fun onSuccessResponse(bitmap: Bitmap?, s: String?) {
                    // Width is 0 before layout, so the scaled replacement is skipped until the
                    // view has been measured.
                    if (bitmap != null && nameIcon.width > 0) {
                        val scaleBitmap: Bitmap = BitmapUtils.scaleBitmap(bitmap, nameIcon.width)
                        nameIcon.setImageBitmap(scaleBitmap)
                    }
                }

            })
    }

    /**
     * The compact row shows only the first goods entry, or the points text when there are no
     * goods. Text colour and background are set again on every bind.
     */
    private fun bindNormal(holder: NormalViewHolder, option: CardItem) {
        val goodsList = option.goods
        val rewardPoints = option.integral
        if ((goodsList != null && !goodsList.isEmpty()) || rewardPoints > 0) {
            holder.container.visibility = View.VISIBLE
        } else {
            holder.container.visibility = View.GONE
            return
        }
        // The icon and text are looked up inside the container itself; there is no inflated row
        // list here.
        val nameIcon = holder.container.findViewById<QiyiDraweeView>(ViewIds.giftIcon)
        val nameText = holder.container.findViewById<TextView>(ViewIds.giftText)
        nameText.setTextColor(Color.parseColor("#99FFFFFF"))
        holder.container.setBackgroundResource(DrawableIds.giftBackground)

        if (goodsList != null && !goodsList.isEmpty()) {
            val defaultGoodsInfo = goodsList[0]
            val text = defaultGoodsInfo.showName
            val iconUrl = defaultGoodsInfo.skuIcon
            loadSkuIcon(nameIcon, iconUrl)
            nameText.text = text
        } else {
            loadSkuIcon(nameIcon, defaultIconUrl)
            nameText.text = "赠会员积分" + rewardPoints
        }
    }

    /* ============ 点击 / 选中切换 ============ */

    private fun onSkuClicked(
        holder: OptionViewHolder,
        option: CardItem,
        fromServer: Boolean,
        view: View
    ) {
        DebugLog.i(tag, "Sku Item Clicked")
        // Recorded before the early returns, so even an ignored or expired click moves
        // selectedPosition.
        selectedPosition = holder.absoluteAdapterPosition
        /* 点击的已是当前通知过的选项时不处理 */
        if (notifiedSku != null && option.id == notifiedSku!!.id) {
            return
        }
        DebugLog.i(tag, "Sku Item Clicked updateSelectedStatus")

        /* 判断是否还处于有效期 */
        if (fromServer && isRedEnvelopeExpired(option)) {
            DebugLog.i(tag, "RedEnvelope is invalid, refresh all data!!")
            PeriodicTimer.stopSecondPeriodTimer()
            refreshAll()
            callback.onDataInvalid()
            return
        }
        // Kept so a later setData can carry this choice over to refreshed data.
        manualSelectedSku = option
        updateSelectedStatus(option)
        notifySelected(option, selectedPosition, true)
    }

    /**
     * Cancels but keeps the map entry; cancelCountDownTimer and cancelAllCountDownTimers also
     * remove entries.
     */
    private fun ifNeedCancelCountDownTimer(sku: CardItem) {
        DebugLog.i(tag, "ifNeedCancelCountDownTimer SKU name: " + sku.name)
        /* SKU 项不是选中状态时 Cancel 掉其计时器 */
        if (!sku.selected) {
            val countDownTimer = countDownTimers.get(sku.id)
            if (countDownTimer != null) {
                DebugLog.i(tag, "Cancel red CountDownTimer")
                countDownTimer.cancel()
            }
        }
    }

    /**
     * A missing envelope or duration counts as 0, so it is always treated as expired.
     */
    private fun isRedEnvelopeExpired(option: CardItem): Boolean {
        return (option.redEnvelope?.duration ?: 0L) < System.currentTimeMillis()
    }

    /**
     * Every item whose id matches becomes selected and all others are cleared.
     * notifyDataSetChanged makes getItemViewType run again, so the selected and compact layouts
     * swap.
     */
    private fun updateSelectedStatus(option: CardItem) {
        DebugLog.i(tag, "updateSelectedStatus: " + option.id + " Position: " + selectedPosition)
        skus.forEach { it.selected = (it.id == option.id) }
        notifyDataSetChanged()
    }

    /**
     * notifiedSku is updated after the callback, so the click guard and the bind-time report both
     * see this item as already reported.
     */
    private fun notifySelected(sku: CardItem, position: Int, userAction: Boolean) {
        DebugLog.i(tag, "notifyOptionBeenSelected name: " + sku.name)
        callback.onOptionSelected(sku, position, userAction)
        notifiedSku = sku
    }

    /* ============ RecyclerView 基础 ============ */
    private fun cancelCountDownTimer(sku: CardItem) {
        val countDownTimer = countDownTimers.get(sku.id)
        if (countDownTimer != null) {
            countDownTimer.cancel()
            countDownTimers.remove(sku.id)
        }
    }

    private fun cancelAllCountDownTimers() {
        DebugLog.i(tag, "shutDownCountDownTimer")
        countDownTimers.forEach {
            it.value.cancel()
        }
        countDownTimers.clear()
    }

    /**
     * The layout depends only on the item's selected flag, so changing a flag needs a rebind
     * before the holder type follows.
     */
    override fun getItemViewType(position: Int): Int =
        if (getSkuAt(position)?.selected == true) selectedViewType else normalViewType

    /**
     * Every position reports the same id, 0.
     */
    override fun getItemId(position: Int): Long = 0

    override fun getItemCount(): Int = skus.size

    /**
     * Each holder type gets its own layout, which must contain the ids its holder looks up.
     */
    override fun onCreateViewHolder(p: ViewGroup, v: Int): OptionViewHolder =
        if (v == selectedViewType)
            SelectedViewHolder(
                LayoutInflater.from(context).inflate(LayoutIds.selectedOptionItem, p, false)
            )
        else
            NormalViewHolder(
                LayoutInflater.from(context).inflate(LayoutIds.normalOptionItem, p, false)
            )

    override fun onBindViewHolder(holder: OptionViewHolder, pos: Int) {
        // The position is read from the holder rather than from pos.
        val option = getSkuAt(holder.absoluteAdapterPosition)
        if (option != null) {
            // A missing envelope or enabled flag counts as not from server.
            val fromServer = (option.redEnvelope?.enabled?:false)


            bindOption(holder, option, option.selected, fromServer)

            // The listener is replaced on every bind, so it always holds the option and fromServer
            // value of the latest bind.
            holder.itemView.setOnClickListener {
                onSkuClicked(holder, option, fromServer, it)
            }

            // Reports the initial selection once per setData, with userAction=false to set it
            // apart from clicks.
            if (option.selected && notifiedSku == null) {
                notifySelected(option, holder.absoluteAdapterPosition, false)
            }
        } else {
            Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show()
        }
    }

    /* ============ 对外方法 ============ */

    fun setData(list: List<CardItem>?) {
        // A null or empty list is ignored and the old items stay. notifiedSku is reset so the next
        // bind reports the selected item again. The RecyclerView is not notified here.
        if (list.isNullOrEmpty()) return
        skus.clear()
        skus.addAll(list)
        notifiedSku = null
        DebugLog.i(tag, "Current Manual Selected SKU: " + manualSelectedSku)
        /* 在新数据中重新找到手动选中的 SKU，并把选中状态转移到它上面 */
        manualSelectedSku?.let { current ->
            val optionByPidAndMonthAndPeriod = skus.firstOrNull {
                (current.pid == it.pid
                        && current.amount == it.amount
                        && current.payAutoRenew == it.payAutoRenew)
                        ||
                        (current.pid == it.pid
                                && current.group == it.group
                                && StringUtils2.isNotEmpty(it.group))
            }
            if (optionByPidAndMonthAndPeriod != null) {
                skus.forEach { option ->
                    if (option.selected && option != optionByPidAndMonthAndPeriod) {
                        val config = option.redEnvelope
                        // A previously selected item with a visible envelope is switched to
                        // visible=false and loop=true as it loses selection, so a later server
                        // bind takes the loop branches in bindPrice and bindSelectedPrice.
                        if(config?.visible ?: false){
                            config?.visible = false
                            config?.loop = true
                        }
                    }
                    option.selected = option == optionByPidAndMonthAndPeriod
                }
            } else {
                // With no match, the selected flags from the new data stand as they are.
                manualSelectedSku = null
            }
        }
        // The loop keeps going, so the last selected item sets the position. If none is selected,
        // the old value stays.
        skus.forEach { option ->
            if (option.selected) {
                selectedPosition = skus.indexOf(option)
                DebugLog.i(
                    tag,
                    "mSelectedPosition: $selectedPosition option.pid: ${option.pid}"
                )
            }
        }
        // Countdowns from the old data are stopped; a fresh one starts only when a selected item
        // is bound again.
        cancelAllCountDownTimers()
    }

    /**
     * Negative values such as RecyclerView.NO_POSITION (-1) fall back to 0.
     */
    fun getSelectedPosition(): Int = selectedPosition.takeIf { it >= 0 } ?: 0

    /**
     * Plain list indexing: an out-of-range position throws IndexOutOfBoundsException instead of
     * returning null.
     */
    fun getSkuAt(position: Int): CardItem? = skus[position]

    fun setCallback(callback: ProductCallback) {
        this.callback = callback
    }

    /* ========== 价格动画 ========== */
    private fun animatePrice(tv: TextView, option: CardItem) {
        // Only selected, muted items animate. muted is cleared at once, so later rebinds of the
        // same item show needPayFee instead of animating again.
        if (!option.selected) return
        val config = option.redEnvelope!!
        if (!config.muted) return

        config.muted = false

        // The animation runs from originalPrice down to originalPrice - type, not going below 0.
        // Larger type values use more, smaller steps; the second value of each pair is passed to
        // PeriodicTimer as its id.
        val originalPrice = option.originalPrice
        val type = config.type
        var absoluteDeduct = originalPrice - type
        val floorPrice = if (absoluteDeduct < 0) 0 else absoluteDeduct
        // Example: originalPrice 3000 and type 1200 give floor 1800 and step 100, so the text runs
        // 3000, 2900, … down to 1800 and then stops. With type 0 the first message is already at
        // the floor.
        val (step, timerId) = if (type <= 5000) {
            type / 12 to 13
        } else if (type <= 10000) {
            type / 16 to 17
        } else {
            type / 20 to 21
        }

        tv.text = PriceFormatter.format(originalPrice)

        var elapsed = 0
        // Runs on the main looper, so it can write to the TextView. Each message shows
        // originalPrice minus the total so far, clamps to the floor and stops the periodic timer
        // once the floor is reached.
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                var displayedCash = originalPrice - elapsed
                if (displayedCash <= floorPrice) {
                    displayedCash = floorPrice
                    PeriodicTimer.stopSecondPeriodTimer()
                }
                val priceText = PriceFormatter.format(displayedCash)
                if (!StringUtils2.isEmpty(priceText)) {
                    tv.text = priceText
                }
                elapsed += step
            }
        }
        // refreshAll, countdown expiry and expired clicks all call
        // PeriodicTimer.stopSecondPeriodTimer, the same call this handler uses to end the
        // animation.
        PeriodicTimer.startSecondPeriodTimer(300, 50, timerId, handler)
    }

}
