/*
 * Base for activities that show a voice popup. It binds the shared InnerVoiceProxy in onCreate,
 * registers its bind callback in onResume and removes it in onPause. The callbacks act only while
 * the activity is resumed and not finishing: a wake-up replaces any popup with a new one over the
 * decor view, speaking text updates the popup, and finished text goes to the content callback or
 * back to the proxy before the popup is hidden two seconds later. Hiding goes through a handler so
 * that a pending hide can be cancelled.
 */
package org.velreren.speaker.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.velreren.video.speaker.inter.IContentActivityCallback
import com.velreren.baselib.utils.StringUtils
import org.velreren.speaker.LogUtils
import org.velreren.speaker.util.PermissionUtil
import org.velreren.speaker.voice.InnerVoicePopupWindow
import org.velreren.speaker.voice.InnerVoiceProxy
import org.velreren.video.AIVoiceConstant

/**
 * 基类
 */
abstract class BaseVoiceActivity : FragmentActivity(){
    /**
     * True from onResume until onPause or onStop; every callback checks it before touching the UI.
     */
    var mIsOnResume:Boolean = false;
    var mPopupWindow :InnerVoicePopupWindow? = null;
    /**
     * When this is null, finished voice text is passed to the proxy's request instead.
     */
    var mContentCallback :IContentActivityCallback? = null;

    private val TAG = "BaseVoiceActivity";
    abstract fun getVoicePageTag(): String        //  subclass perform this!!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate:"+localClassName);
        val proxy = InnerVoiceProxy.getInstance();
        proxy.bind(applicationContext);
    }

    override fun onResume() {
        LogUtils.i("voicedev", this.javaClass.simpleName+" -- onResume");
        super.onResume();
        // Registered on each resume and removed in onPause, so proxy events reach only the
        // foreground activity.
        InnerVoiceProxy.getInstance().addBindCallback(mBindCallback);
        mIsOnResume = true;
    }

    override fun onStop() {
        super.onStop();
        mIsOnResume = false;
    }

    // 语音弹窗出现时调用，子类覆写以停止滚动
    open fun stopScroll() {

    }

    override fun onPause() {
        InnerVoiceProxy.getInstance().removeBindCallback(mBindCallback);
        if (mPopupWindow != null) {
            LogUtils.i(TAG, "popup window dissmiss");
            // Drops any delayed hide and sends one right away, so the popup closes before the
            // activity leaves the foreground.
            mHandler.removeMessages(AIVoiceConstant.WHAT_ALEART_HIDE);
            mHandler!!.sendEmptyMessage(AIVoiceConstant.WHAT_ALEART_HIDE);
        }

        super.onPause();
        mIsOnResume = false;
    }

    private val mHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                AIVoiceConstant.WHAT_ALEART_SHOW -> {
                    // Builds a new popup with the application context, anchored to this window's
                    // decor view.
                    mPopupWindow = InnerVoicePopupWindow(applicationContext);
                    mPopupWindow!!.show(window.decorView);
                }
                AIVoiceConstant.WHAT_ALEART_HIDE -> {
                    mPopupWindow!!.dismiss();
                }
            }

            super.handleMessage(msg);
        }

    }

    var mBindCallback: InnerVoiceProxy.IQYVoiceServicBindCallback = object: InnerVoiceProxy.IQYVoiceServicBindCallback {
        override fun onServiceBind() {
            try {
                // Each callback wraps its UI work in a try block that swallows exceptions.
                if (mIsOnResume && !isFinishing) {//在前台
                    mContentCallback?.refreshAleart();
                }
            } catch(e :Exception) {

            }
        }

        override fun onVoiceWakeUp() {
            try {
                if (mIsOnResume && !isFinishing) {//在前台
                    if (mPopupWindow != null) {//还在显示
                        // Cancels a queued hide first, so a hide left over from the previous
                        // utterance does not close the new popup.
                        mHandler.removeMessages(AIVoiceConstant.WHAT_ALEART_HIDE);
                        mPopupWindow!!.dismiss();
                        mPopupWindow = null;
                    }
                    mPopupWindow = InnerVoicePopupWindow(applicationContext);
                    mPopupWindow!!.show(window.decorView);

    //                    popupwindow出现，滚动暂时停止
                    stopScroll();
                }
            } catch (e: Exception) {

            }
        }

        override fun doReuest(tmpList: Array<String>) {
            try {
                if (mIsOnResume && !isFinishing) {//在前台
                    // The result comes back through onRequestPermissionsResult below.
                    ActivityCompat.requestPermissions(this@BaseVoiceActivity, tmpList, 123);
                }
            } catch (e : Exception) {

            }
        }

        override fun onVoiceSpeaking(text : String) {
            try {
                if (mIsOnResume && !isFinishing) {//在前台
                    if (mPopupWindow != null) {
                        mPopupWindow!!.setText(text);
                    }
                }
            } catch (e: Exception) {

            }
        }

        override fun onVoiceFinish(text: String) {
            try {
                if (mIsOnResume && !isFinishing) {
                    if (mPopupWindow != null) {
                        // Empty text is not dispatched, but the popup is still hidden after the
                        // delay.
                        if (!StringUtils.isEmpty(text)) {
                            if (mContentCallback == null) {
                                InnerVoiceProxy.getInstance().request(text);
                            } else {
                                mContentCallback!!.voiceCheckContent(text);
                            }
                        }
                        // For example, text finished at time t hides the popup at t plus 2000 ms,
                        // unless a new wake-up removes the pending hide first.
                        mHandler.sendMessageDelayed(Message.obtain(null,  AIVoiceConstant.WHAT_ALEART_HIDE), 2000);
                    } else {//空指针
                        LogUtils.e(TAG, "popupwindow dismiss is null");
                    }
                }
            } catch (e : Exception) {
                e.printStackTrace();
            }
        }

    }

    public override fun onRequestPermissionsResult(requestCode: Int,
                                                   permissions: Array<String>, grantResults: IntArray) {

        if(requestCode == PermissionUtil.REQUEST_VOICE_CODE){
            // A result carrying the voice request code starts the proxy; grantResults is not
            // checked here.
            InnerVoiceProxy.getInstance().start();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
