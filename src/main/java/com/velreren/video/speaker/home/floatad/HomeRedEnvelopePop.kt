/*
 * Builds a red-envelope coupon dialog inside a `PopDialog` and fills it from string and number
 * fields of `CouponData`'s `jsonReader`. `show()` first displays the dialog. It then loads the
 * envelope background and the button background separately, each from a remote URL ("pic1",
 * "pic3") when one is given, or else from a local drawable. The envelope view stays invisible
 * until its background is set; only then does `renderRedEnvelope` fill in the texts, apply the
 * gradient and perhaps start a countdown to expiry. `closeRedDialog` is the shared exit: the close
 * button, the use button (after routing) and the end of the countdown all lead to it, and it
 * cancels the timer, dismisses the dialog and removes the coupons stored under `AppInfoHolder`'s
 * coupon key.
 */
package com.velreren.video.speaker.home.floatad

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.velreren.video.speaker.R
import popup.PopDialog
import player.module.AppInfoHolder
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.speaker.util.StringUtils2
import app.browser.RouterUtils
import app.throttle.CouponData
import app.throttle.CouponsManager

class HomeRedEnvelopePop(val mContext: Context, private val mFloatData: CouponData) : View.OnClickListener {

    private val TAG = "HomeRedEnvelopePop"
    private val mRedDialog: PopDialog
    private val mFloatView: View
    private val mRedTitle: TextView
    private val mRedSubTitle: TextView
    private val mRedPrice: TextView
    private val mLijianText: TextView
    private val mRedValidTime: TextView
    private val mUserRedButton: TextView

    private var countDownTimer: CountDownTimer? = null

    /**
     * Inflates the layout, sends both button clicks to this object's `onClick`, and creates the
     * dialog around the whole inflated view.
     */
    init {
        val floatView = LayoutInflater.from(mContext).inflate(R.layout.home_float_red_envelope, null)
        mFloatView = floatView.findViewById(R.id.red_float)
        floatView.findViewById<View>(R.id.close_button).setOnClickListener(this)
        mUserRedButton = floatView.findViewById(R.id.use_red_button)
        mUserRedButton.setOnClickListener(this)
        mRedTitle = floatView.findViewById(R.id.red_title)
        mRedSubTitle = floatView.findViewById(R.id.red_subtitle)
        mRedPrice = floatView.findViewById(R.id.red_price)
        mLijianText = floatView.findViewById(R.id.red_lijian)
        mRedValidTime = floatView.findViewById(R.id.red_valid_time)
        // Hidden so the envelope is never seen without its background; only a successful
        // background load makes it visible.
        mFloatView.visibility = View.INVISIBLE
        mRedDialog = PopDialog.create(mContext, floatView)
    }

    /**
     * Fallback used when "pic3" is empty or the remote button image fails to load.
     */
    private fun loadLocalButtonBg() {
        Log.i(TAG, "loadLocalButtonBg ==== ")
        val floatBgDrawable = ResourcesCompat.getDrawable(mContext.resources, R.drawable.home_float_red_button_bg, null)
        if (floatBgDrawable != null) {
            mUserRedButton.background = floatBgDrawable
        }
    }

    private val remoteButtonBgUrl: String?
        get() {
            val jsonObject = mFloatData?.jsonReader
            return jsonObject?.getString("pic3")
        }

    /**
     * If the local drawable does not resolve, the envelope stays invisible and its texts are never
     * rendered.
     */
    private fun loadLocalRedBg() {
        Log.i(TAG, "loadLocalRedBg ==== ")
        val floatBgDrawable = ResourcesCompat.getDrawable(mContext.resources, R.drawable.home_float_red_bg, null)
        if (floatBgDrawable != null) {
            mFloatView.background = floatBgDrawable
            mFloatView.visibility = View.VISIBLE
            renderRedEnvelope()
        }
    }

    private val remoteRedBgUrl: String?
        get() {
            val jsonObject = mFloatData?.jsonReader
            return jsonObject?.getString("pic1")
        }

    /**
     * Runs once for each envelope background that is set. An empty "text11" gives a fixed default
     * title. The subtitle joins "text7", "text9", "text10" and "text3" with fixed words between
     * them; Kotlin's `String?.plus` writes the text "null" for any missing field.
     */
    private fun renderRedEnvelope() {
        var title = mFloatData?.jsonReader?.getString("text11")
        if (StringUtils2.isEmptyString(title)) {
            title = "VIP限时专属红包"
        }
        mRedTitle.text = title
        val title2 = mFloatData?.jsonReader?.getString("text7") + "元买" + mFloatData?.jsonReader?.getString("text9") + "会员" + mFloatData?.jsonReader?.getString("text10") +
                mFloatData?.jsonReader?.getString("text3") + "卡"
        mRedSubTitle.text = title2
        mRedPrice.text = mFloatData?.jsonReader?.getString("text1")
        mLijianText.text = mFloatData?.jsonReader?.getString("text13")
        mUserRedButton.text = mFloatData?.jsonReader?.getString("text12")

        // 设置渐变色
        val startColor = Color.parseColor("#FFF43B4F")
        val endColor = Color.parseColor("#FFCC1835")
        renderTextColor(mRedTitle, startColor, endColor, 0f, 0f, mRedTitle.width.toFloat(), 0f)
        renderTextColor(mRedPrice, startColor, endColor, 0f, 0f, mRedTitle.width.toFloat(), 0f)
        // Read as an absolute expiry in epoch milliseconds, because the countdown subtracts the
        // current time from it. The timer starts only when "timeShow" is "1" and the value is
        // positive. Any other "timeShow" hides the label, while "1" with no positive time leaves
        // the label as the layout set it.
        val redValidTime = mFloatData?.jsonReader?.getLong("redValidTime")
        if (mFloatData?.jsonReader?.getString("timeShow") == "1") {
            if (redValidTime != null && redValidTime > 0) {
                showRedValidTimer(redValidTime)
            }
        } else {
            mRedValidTime.visibility = View.INVISIBLE
        }
    }

    /**
     * The last four parameters are the gradient's start and end points (x0, y0, x1, y1), not
     * sizes. CLAMP repeats the end colours past them, and because the shader is on the view's
     * paint, all of its text is drawn with it.
     */
    private fun renderTextColor(textView: TextView, startColor: Int, endColor: Int, x: Float, y: Float, width: Float,
                                height: Float) {
        val colors = intArrayOf(startColor, endColor)
        val startPosition = 0f
        val endPosition = 1f
        val position = floatArrayOf(startPosition, endPosition)
        val linearGradient = Shader.TileMode.CLAMP
        val backGradient = LinearGradient(x, y, width, height, colors, position, linearGradient)
        val paint = textView.paint
        paint.shader = backGradient
        textView.invalidate()
    }

    /**
     * An error falls back to the local background; a success with a null bitmap does nothing, so
     * the envelope stays invisible.
     */
    private fun loadRemoteRedBg(redBgUrl: String) {
        ImageLoader.getBitmapRawData(mContext, redBgUrl, true, object : AbstractImageLoader.ImageListener {
            override fun onErrorResponse(code: Int) {
                Log.i(TAG, "loadRemoteRedBg failed: $code")
                loadLocalRedBg()
            }

            override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                Log.i(TAG, "loadRemoteRedBg success")
                if (bitmap != null) {
                    val floatBgDrawable = BitmapDrawable(mContext.resources, bitmap)
                    mFloatView.background = floatBgDrawable
                    mFloatView.visibility = View.VISIBLE
                    renderRedEnvelope()
                }
            }
        })
    }

    private fun loadRemoteButtonBg(buttonBgUrl: String) {
        ImageLoader.getBitmapRawData(mContext, buttonBgUrl, true, object : AbstractImageLoader.ImageListener {
            override fun onErrorResponse(code: Int) {
                Log.i(TAG, "loadRemoteButtonBg failed: $code")
                loadLocalButtonBg()
            }

            override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                Log.i(TAG, "loadRemoteButtonBg success")
                if (bitmap != null) {
                    val floatBgDrawable = BitmapDrawable(mContext.resources, bitmap)
                    mUserRedButton.background = floatBgDrawable
                }
            }
        })
    }

    /**
     * Cancels any earlier timer so that only one updates the label. If the expiry has already
     * passed, `millisInFuture` is not positive and `CountDownTimer` finishes at once, closing the
     * dialog. For example, an expiry 90,500 ms away first shows 00:01:30.
     */
    private fun showRedValidTimer(expireTime: Long) {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        val millisInFuture = expireTime - System.currentTimeMillis()
        countDownTimer = object : CountDownTimer(millisInFuture, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 1,999 ms left is shown as 1 second.
                showTimer(millisUntilFinished / 1_000)
            }

            override fun onFinish() {
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                }
                closeRedDialog()
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Writes `time` as zero-padded HH:MM:SS after a fixed prefix. Hours are not wrapped at 24:
     * 100000 s gives 27 h, 2800 s left, then 46 min and 40 s, shown as 27:46:40.
     */
    private fun showTimer(time: Long) {
        val hours = time / 3600
        val minutes = time / 60 % 60
        val second = time % 60
        val buffer = StringBuffer("剩余 ")
        if (hours >= 10) {
            buffer.append(hours)
        } else {
            buffer.append("0$hours")
        }
        buffer.append(":")
        if (minutes >= 10) {
            buffer.append("$minutes")
        } else {
            buffer.append("0$minutes")
        }
        buffer.append(":")
        if (second >= 10) {
            buffer.append("$second")
        } else {
            buffer.append("0$second")
        }
        mRedValidTime.text = buffer.toString()
    }

    /**
     * Closing after routing also removes the stored coupons.
     */
    private fun jumpToBuyVip() {
        DebugLog.i(TAG, "jumpToBuyVip === ")
        RouterUtils.openItem(mFloatData, mContext, "qy_home")
        closeRedDialog()
    }

    /**
     * The coupon removal runs on every call, even when the dialog was already dismissed.
     */
    fun closeRedDialog() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        if (mRedDialog.isShowing()) {
            mRedDialog.dismiss()
        }
        CouponsManager.removeCoupons(AppInfoHolder.instance.getCouponKey())
    }

    override fun onClick(view: View) {
        val viewId = view.id
        if (viewId == R.id.close_button) {
            closeRedDialog()
        } else if (viewId == R.id.use_red_button) {
            jumpToBuyVip()
        }
    }

    /**
     * The dialog is shown before either background loads. The two loads run independently, so the
     * button background may arrive before or after the envelope becomes visible.
     */
    fun show() {
        mRedDialog.show()
        mRedDialog.adjustWindow()
        val redBgUrl = remoteRedBgUrl
        if (StringUtils2.isEmptyString(redBgUrl)) {
            loadLocalRedBg()
        } else {
            loadRemoteRedBg(redBgUrl!!)
        }
        val buttonBgUrl = remoteButtonBgUrl
        if (StringUtils2.isEmptyString(buttonBgUrl)) {
            loadLocalButtonBg()
        } else {
            loadRemoteButtonBg(buttonBgUrl!!)
        }
    }

    val isShowing: Boolean
        get() = mRedDialog.isShowing()
}
