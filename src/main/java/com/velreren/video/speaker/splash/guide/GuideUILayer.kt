/*
 * Shows the splash guide in a ViewPager inflated from a ViewStub in the host activity, with page
 * images from GuideController's random URL. Construction runs initView at once, so the activity's
 * layout must already contain the stub. The guide ends through IGuideCallback.guideShowFinished
 * either 2000 ms after a page image finishes loading or when the user drags past the last page.
 * Both paths share mHandler, so the over-scroll path cancels a pending timer, and destroy drops
 * one when the host goes away.
 */
package com.velreren.video.speaker.splash.guide

import android.app.Activity
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.velreren.video.speaker.R
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QiyiDraweeView

class GuideUILayer(var mActivity: Activity, var mCallBack: IGuideCallback) {
    private val tag = TAG
    /**
     * Pre-inflated page views, one per URL. The adapter hands them out by position instead of
     * creating new ones.
     */
    private val mPages: MutableList<View> = ArrayList()
    private val mResourceIds: MutableList<String> = ArrayList()
    private val mIdsMap: MutableList<Int> = ArrayList()
    /**
     * Starts from the num_of_guides resource and is then replaced by the number of URLs actually
     * found.
     */
    private var mGuidePageSum = 1

    private var mViewPager: OverScrollViewPager? = null
    private var mLoadingLayout: View? = null
    /**
     * The no-argument Handler binds to the looper of the constructing thread, and the dismiss
     * callback runs there.
     */
    private val mHandler: Handler = Handler()

    /**
     * Adds at most one URL whatever size is, so the guide has zero or one page.
     */
    private fun checkResource(size: Int) {
        val imageUrl = GuideController.getRandomImageUrl()
        if (imageUrl != null) {
            mResourceIds.add(imageUrl)
        }
        mIdsMap.add(0)
    }

    private fun initGuideDefaultBg(view: View?) {
        val colorRes: Int = R.color.guides_default_color
        if (colorRes > 0 && view != null) {
            view.setBackgroundColor(ContextCompat.getColor(mActivity, colorRes))
        }
    }

    private fun initPages() {
        for (i in 0 until mGuidePageSum) {
            // Index i stays in range because initView set mGuidePageSum to mResourceIds.size.
            val currentId = mResourceIds[i]
            val page: View = View.inflate(mActivity, R.layout.splash_screen_guide_page, null)
            val topImage: QiyiDraweeView =
                page.findViewById(R.id.splash_screen_guide_top) as QiyiDraweeView
            // Each page gets imageListener, whose final-image callback starts the dismiss timer.
            topImage.setImageURI(Uri.parse(currentId), imageListener)
            mPages.add(page)
        }
    }

    private fun initViewPager() {
        mViewPager?.adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                return mPages.size
            }

            // Returns the page view itself as the item key, which isViewFromObject matches by
            // identity.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(mPages[position])
                return mPages[position]
            }

            override fun isViewFromObject(view: View, currentObj: Any): Boolean {
                return view === currentObj
            }
        }

        mViewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
            }
        })
        mViewPager?.setOnOverScrollXListener(object :
            OverScrollViewPager.OnOverScrollXListener {
            override fun onOverScrollX() {
                DebugLog.v(tag, "onOverScrollX")
                // Removed first because onPageScrolled keeps reporting while the drag lasts. The
                // pending timer is cleared so it does not report the end a second time.
                mViewPager?.removeOnOverScrollXListener()
                mHandler.removeCallbacksAndMessages(null)
                mCallBack.guideShowFinished()
            }
        })
    }

    private fun postDismissRunnable() {
        mHandler.postDelayed({ mCallBack.guideShowFinished() }, 2000)
    }

    fun destroy() {
        mHandler.removeCallbacksAndMessages(null)
    }

    fun initView() {
        val guidePages: String =
            mActivity.resources.getString(R.string.num_of_guides)
        // toInt throws NumberFormatException if the string resource is not a number.
        mGuidePageSum = guidePages.toInt()
        checkResource(mGuidePageSum)
        mGuidePageSum = mResourceIds.size
        // With no URL the stub is never inflated and guideShowFinished is never called from this
        // class.
        if (mGuidePageSum == 0) {
            DebugLog.v(tag, "mGuidePageSum = 0")
            return
        }
        val stub: ViewStub = mActivity.findViewById(R.id.splash_screen_guide_stub)
        val root: View = stub.inflate()
        mViewPager = root.findViewById<View>(R.id.splash_guide_pager) as OverScrollViewPager
        mLoadingLayout = root.findViewById(R.id.loading_layout)
        mLoadingLayout?.let {
            it.visibility = View.GONE
        }
        mViewPager?.pageMargin = 0
        initGuideDefaultBg(mViewPager)
        initPages()
        initViewPager()
    }

    private val imageListener: ControllerListener<ImageInfo> =
        object : ControllerListener<ImageInfo> {
            override fun onFailure(id: String, throwable: Throwable) {
                DebugLog.i(tag, "imageListener onFailure")
            }

            override fun onFinalImageSet(
                id: String,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                DebugLog.i(tag, "imageListener onFinalImageSet")
                mLoadingLayout?.let {
                    it.visibility = View.VISIBLE
                }
                // Each page whose image finishes loading posts its own 2000 ms timer.
                postDismissRunnable()
            }

            override fun onIntermediateImageFailed(id: String, throwable: Throwable) {
                DebugLog.i(tag, "imageListener onIntermediateImageFailed")
            }

            override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
                DebugLog.i(tag, "imageListener onIntermediateImageSet")
            }

            override fun onRelease(id: String) {
                DebugLog.i(tag, "imageListener onRelease")
            }

            override fun onSubmit(id: String, o: Any?) {
                DebugLog.i(tag, "imageListener onSubmit")
            }
        }

    /**
     * This block must stay below imageListener. Kotlin runs property initializers and init blocks
     * in source order, so earlier placement would hand initPages a null listener.
     */
    init {
        initView()
    }

    companion object {
        private const val TAG = "GuideUILayer"
    }

}
