/*
 * Hosts the subscription list: it builds an HMSubscribeAdapter, points it back at itself, and
 * answers its subscribe, unsubscribe and login requests through the data model. Each successful
 * call pushes the returned status map into the adapter and redraws one row or the whole list. When
 * a subscribe click needs a login, the block id waits in needToSubscribeId until the login
 * listener fires. Statuses are then refreshed for every block on the page and the pending
 * subscribe is sent. The login listener is registered in onCreate and dropped in onDestroy.
 */
package com.velreren.video.speaker.subscribe

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import app.dialog2.ToastHelper
import app.passport.LoginListener
import callback2.ResultCallback
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.second.HMSecondPageFragment
import com.velreren.video.speaker.view.LoginPopWindow
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext

class HMSubscribeFragment : HMSecondPageFragment(), ISubscribeView, LoginListener {

    /**
     * Set only in createAdapter; every callback that touches it relies on that having already run.
     */
    lateinit var mSubscribeAdapter: HMSubscribeAdapter
    private var mLoginPopWindow: LoginPopWindow? = null
    private var TAG = "HMSubscribeFragment"

    /**
     * Block id of a subscribe attempt interrupted by the login popup; cleared when the popup is
     * dismissed or login completes.
     */
    private var needToSubscribeId: String? = null

    private var mDataModel: ISubscribeDataModel = SubscribeDataModelImp()

    /**
     * Failures are dropped silently; on success the new statuses merge into the adapter and the
     * whole list redraws.
     */
    private fun getSubscribeStatus(qipuIds: List<String>) {
        mDataModel.fetchSubscribeStatus(qipuIds, object : ResultCallback<Map<String, Map<String, Any?>>> {
            override fun onFailed(errorCode: String) { }

            override fun onSuccess(results: Map<String, Map<String, Any?>>?) {
                mSubscribeAdapter.updateSubscribeStatus(results)
                mSubscribeAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onLogin() {
        DebugLog.i(TAG, "onLogin")
        // The id is copied before the popup is dismissed, since the popup's dismiss callback sets
        // the field to null.
        val pendingId = needToSubscribeId
        needToSubscribeId = null
        // 关闭登录框
        if (mLoginPopWindow != null) {
            if (mLoginPopWindow?.isShowing!!) {
                mLoginPopWindow?.dismiss()
                mLoginPopWindow = null
            }
        }
        refreshSubscribeStatus()
        // Position -1 makes doSubscribe redraw the whole list and, in debug builds, show the
        // success toast.
        if (pendingId != null) {
            doSubscribe(pendingId, -1)  // 登陆之后如果登陆框是由于触发预约弹出来的，提交预约请求
        }
    }

    /**
     * Collects every block id on the current page and queries them in batches of 100. With 250
     * ids, times is 2 and remainder is 50, giving the ranges 0..100, 100..200 and 200..250. When
     * the size is a multiple of 100, including an empty page, the last call gets an empty list.
     */
    private fun refreshSubscribeStatus() {
        val qipuIds = ArrayList<String>()
        (mAdapter?.getPage())?.cardList?.forEach { card: Card ->
            card.blockList?.forEach { block -> qipuIds.add(block.block_id) }
        }
        // 每次最多查询100个
        var times = qipuIds.size / 100
        val remainder = qipuIds.size % 100
        for (i in 0 until times) {
            getSubscribeStatus(qipuIds.subList(i * 100, (i + 1) * 100))
        }
        getSubscribeStatus(qipuIds.subList(times * 100, remainder + times * 100))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerLoginListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterLoginListener()
    }

    /**
     * Called by the parent to obtain its adapter; this is also where the lateinit field gets its
     * value.
     */
    override fun createAdapter(): HMBaseAdapter {
        mSubscribeAdapter = HMSubscribeAdapter()
        mSubscribeAdapter.setSubscribeView(this)
        return mSubscribeAdapter
    }

    override fun showLoginPanel(qipuId: String, position: Int) {
        val rootView = activity?.findViewById<View>(android.R.id.content)
        // The old popup is dismissed before the new id is stored, because its dismiss callback
        // clears needToSubscribeId.
        if (mLoginPopWindow != null && mLoginPopWindow?.isShowing!!) {
            mLoginPopWindow?.dismiss()
        }
        needToSubscribeId = qipuId
        mLoginPopWindow = null
        mLoginPopWindow = LoginPopWindow(activity)
        // Closing the popup without logging in abandons the pending subscribe.
        mLoginPopWindow?.setOnDismissCallBack{
            DebugLog.i(TAG, "Login PopWindow dismissed!")
            needToSubscribeId = null
        }
        // Anchored to the activity's content view at the right edge, offset 500 pixels down.
        mLoginPopWindow?.showAtLocation(rootView, Gravity.RIGHT, 0, 500)
    }

    override fun doSubscribe(qipuId: String, position: Int) {
        DebugLog.i(TAG, "doSubscribe qipuId: $qipuId  position: $position")
        mDataModel.doSubscribe(qipuId, object : ResultCallback<Map<String, Map<String, Any?>>> {
            override fun onFailed(errorCode: String) {
                // Failure toasts appear only in debug builds and only while the activity is alive.
                if (isActivityAlive && DebugLog.isDebug()) {
                    ToastHelper.showTextToast(QyContext.getAppContext(), "预约失败，请检查网络后重试！")
                }
            }

            override fun onSuccess(results: Map<String, Map<String, Any?>>?) {
                if (results != null) {
                    if (isActivityAlive) {
                        mSubscribeAdapter.updateSubscribeStatus(results)
                        // A known row is rebound alone, which reruns updateSubscribeButtons for
                        // it; a negative position, as after login, redraws every row.
                        if (position >= 0) {
                            mSubscribeAdapter.notifyItemChanged(position)
                        } else {
                            mSubscribeAdapter.notifyDataSetChanged()
                            if (DebugLog.isDebug()) {
                                ToastHelper.showTextToast(QyContext.getAppContext(), "预约成功，请到'个人中心'查看我的预约")
                            }
                        }
                    }
                }
            }
        })
    }

    override fun unSubscribe(qipuId: String, position: Int) {
        DebugLog.i(TAG, "doSubscribe qipuId: $qipuId  position: $position")
        mDataModel.unSubscribe(qipuId, object : ResultCallback<Map<String, Map<String, Any?>>> {
            override fun onFailed(errorCode: String) {
                if (isActivityAlive && DebugLog.isDebug()) {
                    ToastHelper.showTextToast(QyContext.getAppContext(), "取消预约失败，请检查网络后重试！")
                }
            }

            override fun onSuccess(results: Map<String, Map<String, Any?>>?) {
                if (isActivityAlive) {
                    if (results != null) {
                        mSubscribeAdapter.updateSubscribeStatus(results)
                        if (position >= 0) {
                            mSubscribeAdapter.notifyItemChanged(position)
                        } else {
                            mSubscribeAdapter.notifyDataSetChanged()
                        }
                    }
                    // Unlike in doSubscribe, this toast shows even when results is null.
                    if (DebugLog.isDebug()) {
                        ToastHelper.showTextToast(QyContext.getAppContext(), "您已成功取消预约！")
                    }
                }
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the page the adapter already holds back through handleResult after the
        // configuration change.
        mSubscribeAdapter.getPage()?.let { handleResult(it, false) }
    }

    companion object {
        /**
         * The url travels in the arguments bundle under the key "param_url".
         */
        fun newInstance(url: String?): HMSecondPageFragment {
            return HMSubscribeFragment().apply {
                val args = Bundle()
                args.putString("param_url", url)
                setArguments(args)
            }
        }
    }
}
