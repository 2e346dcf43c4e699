/*
 * Binds order records to RecyclerView rows showing trade time, validity period, product name, icon
 * and amount paid. setData replaces the list and addData appends a further batch, and both refresh
 * the whole list. onBindViewHolder gets each row's values from OrderInfo: the product name is
 * extended according to productType, the icon is chosen from productType and productSubType, and
 * renderPayFee fills the price area from status and payFee. Text comes from the activity's string
 * resources, so a null activity leaves those fields empty.
 */
package com.velreren.video.speaker.personal.adapter

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.personal.bean.OrderInfo
import java.text.SimpleDateFormat
import java.util.Date
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringUtils2
import vip2.PriceFormatter

class OrderAdapter(private val activity: Activity?) : RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {
    var mOrderList: MutableList<OrderInfo> = mutableListOf()
    /**
     * Uses the default locale and time zone; times are passed to it as epoch milliseconds.
     */
    var mDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun getItemCount(): Int {
        return mOrderList.size
    }

    fun setData(list: List<OrderInfo>) {
        mOrderList.clear()
        mOrderList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends to the existing rows instead of replacing them, then redraws all of them.
     */
    fun addData(list: List<OrderInfo>) {
        mOrderList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {

        val info = getItem(position)
        info?.let {
            holder.mTradeTime?.text = activity?.getString(R.string.order_trade_time, getFormatDate(info.tradeTime))
            holder.mDeadline?.text = activity?.getString(R.string.order_deadline, getFormatDate(info.startTime), getFormatDate(info.deadline))

            // Type 1 gets ": " plus serviceLifeTime and type 0 gets ": " plus productDetailName,
            // each only when that value is non-empty; any other type shows the bare name. For
            // example, name "A" with type 1 and lifetime "B" reads "A: B".
            val buffer = StringBuffer(info.productName)
            if (info.productType == 1) {
                if (!StringUtils2.isEmptyString(info.serviceLifeTime)) {
                    buffer.append(": ")
                    buffer.append(info.serviceLifeTime)
                }
            } else {
                if (info.productType == 0) {
                    if (!StringUtils2.isEmptyString(info.productDetailName)) {
                        buffer.append(": ")
                        buffer.append(info.productDetailName)
                    }
                }
            }

            holder.mProductName?.text = buffer.toString()

            holder.mIconView?.setImageResource(getIconId(info))
            renderPayFee(holder, info)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewTpe: Int): OrderViewHolder {
        // Falls back to the parent's context when no activity was given.
        val itemView = LayoutInflater.from(activity ?: parent.context).inflate(R.layout.order_item, parent, false)
        return OrderViewHolder(itemView)
    }

    /**
     * Type 1 gets the icon_order_xingzuan icon when productSubType is 4 and icon_order_huangjin
     * for any other subtype; every other productType gets icon_order_dianbo.
     */
    private fun getIconId(info: OrderInfo): Int {
        if (info.productType == 1) {
            if (info.productSubType == 1) {
                return R.drawable.icon_order_huangjin
            } else if (info.productSubType == 4) {
                return R.drawable.icon_order_xingzuan
            } else {
                return R.drawable.icon_order_huangjin
            }
        }
        return R.drawable.icon_order_dianbo
    }

    /**
     * Returns null for positions outside the list, and onBindViewHolder then leaves the row as it
     * is.
     */
    private fun getItem(position: Int): OrderInfo? {
        if (position >= 0 && position < mOrderList.size) {
            return mOrderList[position]
        }
        return null
    }

    private fun renderPayFee(holder: OrderViewHolder, info: OrderInfo) {

        var payFeeText: String? = null
        // Status 6 shows the refund label. The price is made INVISIBLE rather than GONE, so the
        // row keeps its layout.
        if (info.status == 6) {
            payFeeText = activity?.getString(R.string.order_refunded)
            holder.mPayPrice?.visibility = View.INVISIBLE
        } else {
            // Visibility is set again on every bind, since a recycled holder may still hide the
            // price from a refunded order.
            holder.mPayPrice?.visibility = View.VISIBLE
            if (info.payFee >= 0) {
                payFeeText = activity?.getString(R.string.order_pay_fee)
                holder.mPayPrice?.text = "￥" + PriceFormatter.format(info.payFee)
            } else {
                payFeeText = activity?.getString(R.string.order_pay_fee)
                holder.mPayPrice?.text = "￥0"
            }
        }
        holder.mPayFee?.text = payFeeText
    }

    private fun getFormatDate(time: Long): String {
        return mDateFormat.format(Date(time))
    }

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTradeTime: TextView? = null
        var mDeadline: TextView? = null
        var mPayFee: TextView? = null
        var mProductName: TextView? = null
        var mIconView: ImageView? = null
        var mPayPrice: TextView? = null

        init {
            mTradeTime = itemView.findViewById(R.id.trade_time)
            mDeadline = itemView.findViewById(R.id.deadline)
            mPayFee = itemView.findViewById(R.id.pay_fee)
            mProductName = itemView.findViewById(R.id.product_name)
            mIconView = itemView.findViewById(R.id.order_icon)
            mPayPrice = itemView.findViewById(R.id.pay_price)

            // On large screens the product name is enlarged to 20dp, once per holder.
            if (ScreenUtils2.isLargeScreen()) {
                mProductName?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            }
        }
    }
}
