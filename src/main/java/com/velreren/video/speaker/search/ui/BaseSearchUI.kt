/*
 * Base class for search screens. show and hide toggle the root view's visibility and bind or
 * unbind voice commands. show also sends a page pingback named by getRpage and posts sendDataToQSR
 * 500 ms later. setPageData stores the page and keyword and tags the page statistics with rpage.
 * The voice, paging and activity lifecycle hooks are empty here and are left to subclasses.
 */
package com.velreren.video.speaker.search.ui

import android.app.Activity
import android.view.View
import app.pingback2.SpeakerPingback
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.search.SearchConstant
import com.velreren.video.speaker.search.bean.SearchSuggestNode
import com.velreren.video.speaker.search.mvp.ISearchDataModel
import com.velreren.video.speaker.search.mvp.ISearchView
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import java.lang.ref.WeakReference

/**
 * 基础搜索UI抽象类，这里主要有子类的UI公共逻辑部分，后面各个具体子类的差异化UI以及数据进行展示
 */
abstract class BaseSearchUI(open val activity: Activity,
                            open val mDataModel: ISearchDataModel,
                            open val mSearchView: WeakReference<ISearchView>) {

    var TAG = "SearchTag"
    var mKeyWord: String = ""
    /**
     * This stays null until a subclass assigns it. Every use goes through ?., so while it is null
     * show and hide leave the view alone and skip the delayed post, but they still bind or unbind
     * voice commands.
     */
    var mRootView: View? = null
    var mPage: Page? = null

    /**
     * 隐藏UI，关于具体每一个UI的销毁行为，后面可以细化
     */
    open fun hide() {
        if (mRootView?.visibility != View.GONE) {
            mRootView?.visibility = View.GONE
        }
        unbindVoiceCommand()
    }

    open fun show() {
        if (mRootView?.visibility != View.VISIBLE) {
            mRootView?.visibility = View.VISIBLE
        }
        bindVoiceCommand()
        SpeakerPingback.sendPagePingback(SpeakerPB2Statics().rpage(getRpage()))
        // The runnable is queued on the view with a 500 ms delay, and hide does not remove it.
        mRootView?.postDelayed({
            sendDataToQSR()
        }, 500)
    }

    /**
     * 绑定语音指令
     */
    open fun bindVoiceCommand() {

    }

    /**
     * 解绑语音指令
     */
    open fun unbindVoiceCommand() {

    }

    /**
     * 发送数据给语音引擎
     */
    open fun sendDataToQSR() {

    }

    /**
     * 暂停播放
     */
    open fun pageStop() {

    }

    /**
     * 播放下一页
     */
    open fun pageNext() {

    }

    /**
     * 播放上一页
     */
    open fun pageLast() {

    }

    /**
     * 根据已知页面数目，改变下标
     * @param num
     */
    open fun voicePlayNum(num: Int) {

    }

    /**
     * 清空搜索记录语音指令时调用
     */
    open fun clearSearchRecordKeys() {

    }

    /**
     * 设置补充关键词
     */
    open fun setRelatedKeyWords(dataList: MutableList<SearchSuggestNode>, keyWord : String) {

    }

    /**
     * 当搜索Activity销毁时回调以释放资源
     */
    open fun onActivityDestroy() {

    }

    open fun onActivityResume() {

    }

    open fun onActivityPause() {

    }

    open fun onActivityStop() {

    }

    open fun updatePageData(page: Page) {
        // Only next_url is copied into the stored page. If no page is stored, nothing happens. If
        // the incoming pageBase is null, the stored next_url becomes null.
        mPage?.pageBase?.next_url = page.pageBase?.next_url
    }

    open fun setPageData(page: Page, key: String) {
        // mPage holds the same object that was passed in, so the rpage entry added below is also
        // visible through mPage.
        mPage = page
        mKeyWord = key
        // tag the page statistics with this UI's rpage
        page.pageBase?.statisticsMap?.put("rpage", getRpage())
    }

    open fun updateCardData(cardMap: HashMap<Int, Card>) {

    }

    /**
     * 判断当前Activity的生命周期状态，如果在销毁或者已经销毁则返回false
     */
    open fun isActivityAlive(): Boolean = activity?.let {
        !it.isFinishing && !it.isDestroyed
    } ?: false

    /**
     * 搜索界面刷新我的搜索数据
     */
    open fun refreshSearchHistory () {
        DebugLog.i(SearchConstant.HISTORY_TAG, "refreshSearchHistory @ ${this.javaClass.simpleName}")
    }

    /**
     * show uses this for the page pingback and setPageData uses it for the rpage tag. Subclasses
     * override it to name their own page.
     */
    open fun getRpage() : String {
        return "search"
    }

    open fun getBlock() : String {
        return ""
    }
}
