/*
 * A full-screen ad image page. onCreate sets the layout, reads the "imgUrl" extra, and passes it
 * as the "adImageUrl" argument to a new AdImageFragment placed in the container. The fragment
 * loads the URL into a QiyiDraweeView with a Fresco controller listener. Loading is shown first;
 * the final image hides loading and the empty view, and a failure shows a retryable empty view.
 * The back button finishes the activity, and retry reloads the image.
 */
package org.velreren.speaker.activity

import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.speaker.base.LayoutIds
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.base.ViewIds
import org.velreren.speaker.util.TextCheckUtils
import app.voice.CurrentPageData

/**
 * 语音广告图页面:全屏显示
 */
open class BaseADImgActivity : VoiceBaseActivity() {

    private val tag = "BaseADImgActivity"

    class AdImageFragment : PageFragment() {
        private val tag = "AdImageFragment"
        private var imageUrl: String? = null
        private lateinit var mAdImage: QiyiDraweeView
        private lateinit var mBackButton: View

        override fun initArguments() {
            super.initArguments()
            // Without arguments imageUrl stays null, and loadAdImage then takes the empty-URL
            // path.
            val bundle: Bundle? = arguments
            bundle?.let {
                imageUrl = bundle.getString("adImageUrl")
            }
        }

        override fun initView() {
            mAdImage = mRootView.findViewById(ViewIds.adImage)
            mBackButton = mRootView.findViewById(ViewIds.backButton)
            mBackButton.setOnClickListener(this)
        }

        override fun getContentLayoutId(): Int {
            return LayoutIds.fragmentAdImage
        }

        override fun bindData() {
            loadAdImage()
        }

        /**
         * 加载后台返回的广告图
         */
        private fun loadAdImage() {
            // A null or empty URL passes false here, whereas the network failure path passes true.
            if (TextCheckUtils.isEmptyString(imageUrl)) {
                showEmptyView(false, "广告图片地址为空！")
                return
            }

            showLoading()
            // Property initializers run at construction, so imageListener is already set when
            // bindData triggers this call.
            mAdImage.setImageURI(Uri.parse(imageUrl), imageListener)
        }

        override fun onClick(v: View?) {
            if (v?.id == ViewIds.backButton) {
                requireActivity().finish()
            } else if (v?.id == ViewIds.retryView) {
                loadAdImage()
            }
        }

        private val imageListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFailure(id: String?, throwable: Throwable?) {
                super.onFailure(id, throwable)
                DebugLog.i(tag, "imageCallBack onFailure")
                // The load can finish after the fragment is gone, so loading and empty views are
                // touched only while it is alive.
                if (isFragmentAlive) {
                    dismissLoading()
                    showEmptyView(true, "网络异常，请检查网络后重试！")
                }
            }

            override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
                super.onIntermediateImageFailed(id, throwable)
                DebugLog.i(tag, "imageCallBack onIntermediateImageFailed")
            }

            override fun onRelease(id: String?) {
                super.onRelease(id)
                DebugLog.i(tag, "imageCallBack onRelease")
            }

            override fun onSubmit(id: String?, callerContext: Any?) {
                super.onSubmit(id, callerContext)
                DebugLog.i(tag, "imageCallBack onSubmit")
            }

            // Hiding the empty view here means a successful retry clears the error left by an
            // earlier failure.
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                if (isFragmentAlive) {
                    dismissLoading()
                }
                hideEmptyView()
                DebugLog.i(tag, "imageCallBack onFinalImageSet")
            }

            override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                super.onIntermediateImageSet(id, imageInfo)
                DebugLog.i(tag, "imageCallBack onIntermediateImageSet")
            }
        }

    }

    private fun getImageUrl(intent: Intent): String? {
        // Returns null when the intent has no extras or the key is missing.
        intent.extras?.let {
            return it.getString("imgUrl")
        }
        return null
    }

    private fun showAdFragment() {
        val intent = intent
        val url = getImageUrl(intent)
        val fragment = AdImageFragment()
        val bundle = Bundle()
        bundle.putString("adImageUrl", url)
        fragment.arguments = bundle

        // commit() schedules the transaction asynchronously, so the fragment's views exist only
        // after the main thread runs it.
        supportFragmentManager.beginTransaction().run {
            replace(ViewIds.fragmentContainer, fragment)
            commit()
        }
    }

    /**
     * This page supplies no current page entries and no alert data.
     */
    override fun getCurrentData(): ArrayList<CurrentPageData>? {
        return null
    }

    override fun getAleartData(name: String): Array<String>? {
        return null
    }

    /**
     * The layout must be set before the transaction runs, because it supplies the container that
     * replace() targets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityAdImage)
        showAdFragment()
    }

    /**
     * Sensor-driven orientation is turned off for this page.
     */
    override fun isSupportSensorOrientation(): Boolean {
        return false
    }
}
