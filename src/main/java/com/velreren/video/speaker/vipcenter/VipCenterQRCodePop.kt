/*
 * Shows a side popup holding a QR code for the activity URL given to setData. On each
 * showAtLocation, showQRCode chooses a path. URLs containing supportOptKeyUrl get an opt key when
 * PassportModuleHelper.isAdultVerified() is true, and a QR login token otherwise. All other URLs
 * are only rewritten by getNewUrl. The final URL is sent to a tiny-URL service, and the short URL
 * is drawn as a bitmap off the main thread, followed by a looping scan-line animation. Any network
 * failure shows a refresh button that reruns showQRCode; dismiss and release stop the animation
 * and end token polling.
 */
package com.velreren.video.speaker.vipcenter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.velreren.baselib.utils.MapUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import card.url.UrlBuilder
import app.passport.qrlogin.QrLoginHelper
import com.iqiyi.passportsdk.PassportAccountManager
import login.ApiClient
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.QyContext
import org.velreren.context.utils.QyContextUtils
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.FingerPrintHelper
import org.velreren.speaker.util.QrCodeUtils
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2
import passport.api.PassportSdk
import passport.module.PassportModuleHelper
import passport4.NetworkCallback
import passport4.SimpleCallback
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap

class VipCenterQRCodePop(private val mActivity: Activity) : PopupWindow(),
        PopupWindow.OnDismissListener, View.OnClickListener {
    private var TAG: String = "VipCenterQRCodePop"
    private var IQIYI_HOST = arrayOf(".mediaportal.example", ".videoservice.example", ".clipshare.example", ".tvgateway.example", ".streamhub.example")
    /**
     * POST endpoint used by getOptKey; the opt key is read from the response's data.opt_key field.
     */
    private var optGenUrl = "https://passport.videoservice.example/apis/user/generate_opt.action"
    private var optLoginUrl = "https://passport.videoservice.example/apis/user/opt_login.action"

    private var mTitle: TextView? = null
    private var mQrCodeView: ImageView? = null
    private var mQrCodeScanLine: ImageView? = null
    private var mRefreshButton: ImageView? = null
    private var mBackButton: TextView? = null

    /**
     * Created on the first showScanLineAnimation call and reused after that; cancelled by
     * onDismiss and release through dismissScanLineAnimation.
     */
    private var mAnimator: ObjectAnimator? = null

    /**
     * Called at the end of onDismiss; release sets it to null, so later dismissals notify no one.
     */
    private var mOnDismissCallback: QRCodePopDismissCallBack? = null

    private var mCardType = -1
    private var title: String? = null
    private var actUrl: String? = null
    /**
     * QR login token set by genQrcodeAppendToken. While it is non-empty, onDismiss and release
     * call QrLoginHelper.cancelLogin; resetData clears it on every show.
     */
    private var mToken: String = ""

    /**
     * Substring searched for in actUrl by isSupportOptKeyLogin; a match selects the opt-key or
     * token path instead of the plain URL path.
     */
    private val supportOptKeyUrl = "vip.videoservice.example/html5VIP/activity/fls_particular/index.html"

    /**
     * Inflates and wires the views at construction, so the view fields are ready before setData
     * and showAtLocation are called.
     */
    init {
        initView()
    }

    /**
     * Completes login with the cookie delivered by startPollingTokenStatus. On success it resets
     * the user-info-uploaded flag and the latest login type to 0. Network errors and failures are
     * only logged and leave the popup unchanged.
     */
    private fun authLogin(authCookie: String) {
        PassportSdk.requestWithDefaults(authCookie,
                object : SimpleCallback {
                    override fun onNetworkError() {
                        DebugLog.i(TAG, "authLogin onNetworkError")
                    }

                    override fun onSuccess() {
                        DebugLog.i(TAG, "authLogin onSuccess")
                        ApiClient.getInstance().setUserInfoUploaded(0)
                        SpeakerConfigUtils.setLatestLoginType(0)
                    }

                    override fun onFailed(code: String?, failMsg: String?) {
                        DebugLog.i(TAG, "authLogin onFailed code: $code failMsg:$failMsg")
                    }
                })
    }

    /**
     * Stops the refresh spinner and hides the button; called once a short URL arrives and at the
     * start of showRefreshButton.
     */
    private fun dismissRefresh() {
        if (null != mRefreshButton) {
            mRefreshButton?.clearAnimation()
        }
        mRefreshButton?.visibility = View.GONE
    }

    /**
     * Stops the looping scan line and hides it, so no animation keeps running after the popup
     * closes.
     */
    private fun dismissScanLineAnimation() {
        mAnimator?.cancel()
        mQrCodeScanLine?.visibility = View.GONE
    }

    /**
     * Plain path with no login data. actUrl is rewritten by getNewUrl, then shortened and
     * rendered; a null actUrl does nothing.
     */
    private fun genH5UrlQRcode() {
        var newUrl: String?

        newUrl = actUrl?.let {
            getNewUrl(it)
        }

        newUrl?.let {
            getTinyUrl(it)
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun genOptLoginUrl(optKey: String) {
        actUrl?.let { qrCodeUrl ->
            val tempUrl = StringBuffer(optLoginUrl).apply {
                append("?").apply {
                    append("opt_key").append("=").append(optKey).append("&")
                    append("agenttype").append("=").append("12").append("&")
                    append("ptid").append("=").append(QyContextUtils.getPlatformId(QyContext.getAppContext())).append("&")
                    append("qyid").append("=").append(QyContext.getQiyiId(QyContext.getAppContext())).append("&")
                    append("dfp").append("=").append(FingerPrintHelper.INSTANCE.getFingerPrint()).append("&")
                    append("url").append("=").append(URLEncoder.encode(getNewUrl(qrCodeUrl), "utf-8"))
                }
            }.toString()

            getTinyUrl(tempUrl)
        }
    }

    /**
     * The 230dp square bitmap is encoded in a JobManagerUtils job, then mQrCodeView.post moves the
     * view updates and the start of the scan line onto the view's UI thread.
     */
    private fun genQRCode(oriUrl: String) {
        JobManagerUtils.postRunnable({
            var bmp = QrCodeUtils.createQrBitmapDefaultMargin(oriUrl, GalroToUtil.dp2px(230), GalroToUtil.dp2px(230), false)
            mQrCodeView?.post { ->
                mQrCodeView?.setImageDrawable(BitmapDrawable(bmp))
                mQrCodeView?.visibility = View.VISIBLE
                showScanLineAnimation()
            }
        }, "genQrCode")
    }

    private fun genQRCodeWithOptKey() {
        getOptKey(object : IHttpCallback<String> {
            override fun onErrorResponse(e: HttpException?) {
                showRefreshButton()
            }

            override fun onResponse(response: String?) {
                response?.let {
                    try {
                        genOptLoginUrl(it)
                    } catch (e: UnsupportedEncodingException) {
                        throw RuntimeException(e)
                    }
                }
            }
        })
    }

    /**
     * Builds the QR code from the activity URL with an opt key appended.
     */
    private fun genQrcodeAppendOptkey() {
        // A network error switches to the refresh button. A null opt key response does nothing.
        getOptKey(object : IHttpCallback<String> {
            override fun onErrorResponse(e: HttpException?) {
                showRefreshButton()
            }

            override fun onResponse(response: String?) {
                response?.let {
                    try {
                        showQRCodeAppendOptKey(it)
                    } catch (e: UnsupportedEncodingException) {
                        throw RuntimeException(e)
                    }
                }
            }
        })
    }


    /**
     * Requests a QR login token and builds the QR code from it.
     */
    private fun genQrcodeAppendToken() {
        // Calls cancelLogin first, the same call onDismiss uses to end polling, so a refresh does
        // not begin while an earlier token login is still active.
        QrLoginHelper.cancelLogin()
        PassportAccountManager.requestQrLoginToken("", "0", "", object : NetworkCallback<String> {
            override fun onNetworkError(throwable: Throwable?) {
                DebugLog.i(TAG, "genQrloginToken onNetworkError!!")
                showRefreshButton()
            }

            override fun onSuccess(token: String) {
                // Stored before both calls below, because startPollingTokenStatus and
                // showQRCodeWithToken both read mToken.
                mToken = token
                DebugLog.i(TAG, "genQrloginToken success")
                startPollingTokenStatus()
                showQRCodeWithToken()
            }

            override fun onFailed(code: String?, failMsg: String?) {
                DebugLog.i(TAG, "genQrloginToken onFailed!!")
                showRefreshButton()
            }
        })
    }

    private fun getNewUrl(oldUrl: String): String {
        var uri = Uri.parse(oldUrl)
        var paramsNames = uri.queryParameterNames
        var paramMap = HashMap<String, String>()

        // A URL with no query is returned unchanged, so fv is added only to URLs that already
        // carry parameters.
        if (paramsNames.isEmpty()) {
            return oldUrl
        }

        for (key in paramsNames) {
            // A parameter with no value is kept as an empty string, giving "key=" in the rebuilt
            // URL.
            var paramValue = uri.getQueryParameter(key) ?: ""
            paramMap[key] = paramValue
        }

        paramMap.put("fv", BuildConfigUtils.getFv())

        var newUrl = StringBuffer().apply {
            append(uri.scheme).append("://").apply {
                append(uri.host)
                append(uri.path)
                // The map always holds at least fv at this point, so "?" is always appended.
                if (0 < paramMap!!.size) {
                    append("?")
                }

                paramMap?.let {
                    for (entry in it) {
                        var key = entry.key
                        var value = entry.value

                        append(key).append("=").append(value).append("&")
                    }
                }
            }
        }.toString()


        // Removes the single trailing "&" left by the loop above.
        if (newUrl.endsWith("&") || newUrl.endsWith("?")) {
            newUrl = newUrl.substring(0, newUrl.length - 1)
        }

        DebugLog.i(TAG, "oldUrl: $uri")
        DebugLog.i(TAG, "newUrl: $newUrl")

        return newUrl
    }

    /**
     * Sends only the listed parameters because automatic parameters are disabled. The callback
     * gets the opt key only when the response code equals "A00000". Any other code, or a null
     * body, calls neither callback method.
     */
    private fun getOptKey(callback: IHttpCallback<String>?) {
        val request = Request.Builder<JSONObject>()
                .url(optGenUrl)
                .disableAutoAddParams()
                .method(Request.Method.POST)
                .addParam("authcookie", PassportModuleHelper.getUserId())
                .addParam("agenttype", "450")
                .addParam("ptid", QyContextUtils.getPlatformId(QyContext.getAppContext()))
                .addParam("qyid", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("dfp", FingerPrintHelper.INSTANCE.getFingerPrint())
                .build(JSONObject::class.java)
        request.sendRequest(object : IHttpCallback<JSONObject?> {
            override fun onErrorResponse(e: HttpException?) {
                DebugLog.i(TAG, "onErrorResponse: $e")
                callback?.onErrorResponse(e)
                // The request is cancelled after either outcome, so each getOptKey call sends one
                // request and then releases it.
                RequestUtils.cancelRequest(request)
            }

            override fun onResponse(respones: JSONObject?) {
                DebugLog.i(TAG, "optResult received")
                if (null != respones && "A00000" == MapUtils.readString(respones, "code")) {
                    var optKey = MapUtils.readString(respones.optJSONObject("data"), "opt_key")
                    callback?.onResponse(optKey)
                }

                RequestUtils.cancelRequest(request)
            }

        })
    }

    /**
     * Sends a GET request with the common parameters and oriUrl URL-encoded; for example, "a b&c"
     * becomes "a+b%26c". When the code is "0", the data string is drawn as the QR code and the
     * spinner stops. A network error shows the refresh button, and any other code changes nothing.
     */
    private fun getTinyUrl(oriUrl: String) {
        DebugLog.i(TAG, "getTinyUrl requested")
        StringBuilder().apply {
            val TINY_URL = "https://openapi.m.videoservice.example/audio_views_category/3.0/tiny_url"
            append(TINY_URL)
            UrlBuilder.appendCommonParams(this)
            append("&").append("oriUrl=").append(URLEncoder.encode(oriUrl, "utf-8"))
        }.apply {
            val request = Request.Builder<JSONObject>()
                    .url(toString())
                    .disableAutoAddParams()
                    .method(Request.Method.GET)
                    .build(JSONObject::class.java)
            request.sendRequest(object : IHttpCallback<JSONObject?> {
                override fun onErrorResponse(error: HttpException) {
                    DebugLog.i(TAG, "onErrorResponse: $error")
                    showRefreshButton()
                    RequestUtils.cancelRequest(request)
                }

                override fun onResponse(respones: JSONObject?) {
                    DebugLog.i(TAG, "tinyUrl Result: $respones")
                    respones?.let {
                        if ("0" == MapUtils.readString(it, "code")) {
                            var tinyUrl = MapUtils.readString(it, "data")
                            genQRCode(tinyUrl!!)
                            dismissRefresh()
                        }
                    }

                    RequestUtils.cancelRequest(request)
                }

            })
        }
    }

    private fun initView() {
        // The QR layout is inflated into the anchor layout's root, and that root becomes the popup
        // content.
        val rootView = LayoutInflater.from(mActivity).inflate(R.layout.hm_right_pop_anchor, null) as ViewGroup
        LayoutInflater.from(mActivity)
                .inflate(R.layout.hm_vip_center_qrcode_pop, rootView, true)
        contentView = rootView

        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Outside-touchable plus focusable lets a tap outside, or the back key, dismiss the popup,
        // which then runs onDismiss.
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.AnimationRightFade
        setOnDismissListener(this)

        mTitle = rootView.findViewById(R.id.id_title)
        mQrCodeView = rootView.findViewById(R.id.qrcode_view)
        mBackButton = rootView.findViewById(R.id.id_back)
        mBackButton?.setOnClickListener(this)
        mQrCodeScanLine = rootView.findViewById(R.id.qr_img_scan)
        // Hidden until showScanLineAnimation makes it visible once a QR bitmap is shown.
        mQrCodeScanLine?.visibility = View.INVISIBLE
        mRefreshButton = rootView.findViewById(R.id.qrcode_refresh)
        mRefreshButton?.setOnClickListener(this)
        val tips = SpannableString(mActivity.getString(R.string.vip_center_qrcode_scan_rec_tips))
        // Colours characters 4 to 9 of the tip text, since the span end is exclusive. The string
        // must have at least 10 characters, or setSpan throws.
        tips.setSpan(ForegroundColorSpan(Color.parseColor("#0BBE06")), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rootView.findViewById<TextView>(R.id.qr_tips).text = tips
    }

    /**
     * 是否是需要使用optKey 的
     */
    private fun isSupportOptKeyLogin(): Boolean {
        // A null actUrl yields false.
        return actUrl?.contains(supportOptKeyUrl) ?: false
    }

    /**
     * Clears the previous token so onDismiss and release do not cancel a login that this show
     * never started.
     */
    private fun resetData() {
        mToken = ""

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.id_back -> {
                this@VipCenterQRCodePop.dismiss()
            }

            // Reruns the whole showQRCode flow, so a retry requests a new opt key or token rather
            // than reusing the old one.
            R.id.qrcode_refresh -> {
                showQRCode()
            }
        }
    }

    /**
     * Runs for every dismissal, whether from the back button, an outside tap or the back key. A
     * token login is ended only when a token was obtained.
     */
    override fun onDismiss() {
        dismissScanLineAnimation()
        if (!StringUtils2.isEmptyString(mToken)) {
            QrLoginHelper.cancelLogin()
        }
        mOnDismissCallback?.onDismiss()
    }

    /**
     * Teardown for the owner. Unlike onDismiss, it does not notify the callback; it drops the
     * callback instead.
     */
    fun release() {
        dismissScanLineAnimation()
        if (!StringUtils2.isEmptyString(mToken)) {
            QrLoginHelper.cancelLogin()
        }
        mQrCodeScanLine?.clearAnimation()
        mOnDismissCallback = null
    }

    /**
     * Must be called before showAtLocation, since showQRCode reads actUrl and the title is applied
     * there. A null actUrl leaves only the spinning refresh icon.
     */
    fun setData(mCardType: Int, title: String?, actUrl: String?) {
        this.mCardType = mCardType
        this.title = title
        this.actUrl = actUrl
    }

    fun setOnDismissCallBack(mOnDismissCallback: QRCodePopDismissCallBack?) {
        this.mOnDismissCallback = mOnDismissCallback
    }

    /**
     * The popup is shown first, then the token is cleared, the title is applied, and QR generation
     * starts. A null title hides the title view but keeps its space (INVISIBLE).
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)

        resetData()

        if (null != title) {
            mTitle?.visibility = View.VISIBLE
            mTitle?.text = title
        } else {
            mTitle?.visibility = View.INVISIBLE
        }

        showQRCode()
    }

    private fun showQRCode() {
        // The spinner runs while the network calls are in flight; it ends in dismissRefresh on
        // success or in showRefreshButton on failure.
        showRefresh()

        actUrl?.let {
            if (isSupportOptKeyLogin()) {
                if (PassportModuleHelper.isAdultVerified()) {
                    genQrcodeAppendOptkey()
                } else {
                    genQrcodeAppendToken()
                }
            } else {
                genH5UrlQRcode()
            }
        }

    }

    private fun showQRCodeAppendOptKey(optKey: String) {
        actUrl?.let {
            var newUrl = getNewUrl(it)
            newUrl = StringBuffer(newUrl).apply {
                append(if (newUrl.contains("?")) "&" else "?").append("optKey=").append(optKey)
            }.toString()
            getTinyUrl(newUrl)

        }
    }



    /**
     * Adds token and qyId to the rewritten URL. The "?" check covers URLs that getNewUrl returned
     * without a query.
     */
    private fun showQRCodeWithToken() {
        actUrl?.let {
            var newUrl = getNewUrl(it)
            newUrl = StringBuffer(newUrl).apply {
                append(if (newUrl.contains("?")) "&" else "?").append("token=").append(mToken).append("&")
                        .append("qyId=").append(QyContext.getQiyiId(QyContext.getAppContext()))
            }.toString()

            getTinyUrl(newUrl)
        }
    }

    private fun showRefresh() {
        mRefreshButton?.visibility = View.VISIBLE
        // Loads a fresh animation on every call, so each retry restarts the spin.
        val anim = AnimationUtils.loadAnimation(mActivity, R.anim.vcode_refresh_anim)
        mRefreshButton?.setAnimation(anim)
        mRefreshButton?.startAnimation(anim)
    }

    /**
     * Error state: stops the spin, hides the QR image and leaves a still refresh button whose
     * click triggers onClick's retry.
     */
    fun showRefreshButton() {
        dismissRefresh()
        mQrCodeView?.visibility = View.INVISIBLE
        mRefreshButton?.visibility = View.VISIBLE
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun showScanLineAnimation() {
        // Makes the scan line visible whenever it is not already visible.
        if (null == mQrCodeScanLine || mQrCodeScanLine?.visibility != View.VISIBLE) {
            mQrCodeScanLine?.visibility = View.VISIBLE

        }

        // A reused animator is cancelled and started again, so the line restarts from translationY
        // 0 instead of continuing mid-sweep.
        if (null != mAnimator) {
            mAnimator?.cancel()
            mAnimator?.start()
        } else {
            // Moves the line from 0 to 255dp down over 2000ms at constant speed, restarting from
            // the top without end until it is cancelled.
            mAnimator = ObjectAnimator.ofFloat(mQrCodeScanLine, "translationY", 0f,
                    GalroToUtil.dp2px(255).toFloat())

            mAnimator?.repeatMode = ValueAnimator.RESTART
            mAnimator?.duration = 2000
            mAnimator?.repeatCount = ValueAnimator.INFINITE
            mAnimator?.interpolator = LinearInterpolator()
            mAnimator?.start()
        }
    }

    private fun startPollingTokenStatus() {
        // Hands mToken to QrLoginHelper.login. On success the login is cancelled before authLogin,
        // so it does not keep running after a cookie arrives. Errors and failures are only logged,
        // leaving the QR code on screen.
        QrLoginHelper.login(mToken, object : NetworkCallback<String> {
            override fun onNetworkError(throwable: Throwable?) {
                DebugLog.i(TAG, "startPollingCheckLogin onNetworkError error: $throwable")
            }

            override fun onSuccess(authCookie: String) {
                DebugLog.i(TAG, "startPollingCheckLogin onSuccess")
                QrLoginHelper.cancelLogin()
                authLogin(authCookie)
            }

            override fun onFailed(code: String?, failMsg: String?) {
                DebugLog.i(TAG, "startPollingCheckLogin onFailed code: $code failMsg:$failMsg")
            }
        })
    }

    fun getMActivity(): Activity {
        return mActivity
    }

    /**
     * Declared as a fun interface, so callers can pass a Kotlin lambda to setOnDismissCallBack.
     */
    fun interface QRCodePopDismissCallBack {
        fun onDismiss()
    }

}
