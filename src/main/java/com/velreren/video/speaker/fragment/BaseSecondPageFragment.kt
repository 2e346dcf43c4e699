/*
 * Base fragment for second-level pages. onCreateView inflates the subclass layout without
 * attaching it, reads the serialized page data from the arguments, and then calls initView.
 * bindData runs later, in onViewCreated, so subclasses can bind with mRootView and mPageData
 * already set.
 */
package com.velreren.video.speaker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseSecondPageFragment : Fragment(), View.OnClickListener {

    var mRootView: View? = null
    var mPageData: SecondPageData? = null

    abstract fun getContentLayoutId(): Int
    abstract fun initView()
    abstract fun bindData()

    /**
     * No-op by default; subclasses override it to handle touch events passed in.
     */
    open fun dispatchTouchEvent(event: MotionEvent?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(getContentLayoutId(), container, false)
        initArguments()
        initView()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
    }

    private fun initArguments() {
        arguments?.let {
            mPageData = it.getSerializable("pageData") as SecondPageData
        }
    }
}
