/*
 * Shows one debug detail page for a single player instance, choosing the page from an integer type
 * passed in the launching Intent. onCreate inflates the layout and binds the views, then
 * readIntentExtras looks up the instance's data and event recorder and calls refreshContent.
 * refreshContent does one of four things: it fills the title and content text views, builds a list
 * of start-up time gaps in a LinearLayout, binds an event ListView, or opens a separate activity.
 * The search box re-highlights query matches in whichever text views are visible. Views must be
 * bound before refreshContent runs, because every branch writes into them.
 */
package com.iqiyi.videoview.debug

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.iqiyi.video.qyplayersdk.core.PumaPlayerDecorator
import com.iqiyi.videoview.R
import com.velreren.baselib.immersion.ImmersionBar
import com.velreren.baselib.utils.StringUtils2
import fileutil.LocalFileReader
import io.DensityUtils
import app.json.JsonFormatter
import org.json.JSONObject
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.widget.ToastUtils
import org.velreren.context.QyContext
import debug.DebugFlags
import app.playerlog.PlayerLogger
import app.playerlog.PlayerTagHolder
import app.player.stats.EventNameTable
import app.player.stats.PlayerEvent
import app.player.stats.PlayerEventRecorder

class DoctorDetailActivity: FragmentActivity() {
    private var instanceId: String? = null
    /**
     * Both playInfo and detailData come from DebugFlags.getInstance(instanceId) in
     * readIntentExtras and stay null until then.
     */
    private var playInfo: DebugFlags? = null
    private var detailData: PlayerEventRecorder? = null
    /**
     * titleText and contentText keep the source strings so filterTextViews can highlight from them
     * on each query instead of from the views' current text.
     */
    private var titleText: String? = null
    private var contentText: String? = null
    private var bottomText: String? = null
    private var tipText: String? = null

    private var searchView: SearchView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var bottomView: TextView? = null
    private var tipView: TextView? = null
    private var containerLayout : LinearLayout? = null
    private var listView : ListView? = null
    private var adapter: DetailAdapter? = null

    /**
     * Nullable because the bundle lookup is a safe call: with no extras it becomes null, and
     * getInt gives 0 for a missing key; neither value matches a branch in refreshContent, so the
     * page stays blank.
     */
    private var detailPageType: Int? = 0
    /**
     * Returns null when the recorder or its map is null; callers compare with == true, so null is
     * treated like an absent event.
     */
    private fun hasEvent(eventName: String): Boolean? = detailData?.getEventMap()?.containsKey(eventName)


    /**
     * Dispatches on detailPageType; the text pages set titleText and contentText, show them and
     * show the search box, while the list, time-cost and HDR pages skip the search box.
     */
    private fun refreshContent() {
        if (detailPageType == 100) {
            titleText = "PlayData数据:"
            contentText = DebugHelper.dumpFields(playInfo?.getPlayData())
            showTextViews()
            showSearchView()
        } else if (detailPageType == 107) {
            titleText = "PlayerConfig"
            val controlConfig = playInfo?.getPlayerConfig()?.getControlConfig()
            contentText = DebugHelper.dumpFields(controlConfig)
            showTextViews()
            showSearchView()
        } else if (detailPageType == 101) {
            // onError is tested before movieStart, so a play that started and then failed still
            // shows the error page.
            if (hasEvent("onError") == true) {
                titleText = "开播出错"
                // The code is printed as is and its reason comes from getErrorReason, which falls
                // back to a fixed message when the code has no entry.
                contentText = StringBuilder().append("错误码:").append(playInfo?.getErrorCode())
                    .append("\n").append("错误原因:").append(getErrorReason(playInfo?.getErrorCode())).toString()
            } else if (hasEvent("movieStart") == true) {
                titleText = "已开播"
            } else {
                titleText = "未开播"
                hasEvent("doPlay")
                hasEvent("prepareMovie")
                hasEvent("setWindow")
                hasEvent("coreBeginPlay")
                hasEvent("renderStart")
            }
            showTextViews()
        } else if (detailPageType == 102) {
            titleText = "开播耗时信息"
            showTimeCost()
            showTitleAndList()
        } else if (detailPageType == 106) {
            // The adapter is created on the first call only and keeps the list reference it
            // received then.
            if (adapter == null) {
                adapter = DetailAdapter(detailData?.getEventList())
            }
            listView?.adapter = adapter
            listView?.visibility = View.VISIBLE
        } else if (detailPageType == 103) {
            titleText = "Vplay请求信息"
            contentText = playInfo?.getVplayRequest()
            showTextViews()
            showSearchView()
        } else if (detailPageType == 104) {
            titleText = "Vplay返回信息"
            contentText = JsonFormatter.format(playInfo?.getVplayResponse())
            showTextViews()
            showSearchView()
        } else if (detailPageType == 105) {
            titleText = "MovieJson信息"
            contentText = JsonFormatter.format(playInfo?.getMovieJson())
            showTextViews()
            showSearchView()
        } else if (detailPageType == 200) {
            titleText = "基线开关信息"
            contentText = JsonFormatter.format(DebugFlags.baselineSwitchInfo)
            showTextViews()
            showSearchView()
        } else if (detailPageType == 201) {
            titleText = "基本信息"
            contentText = DebugHelper.buildSystemInfo()
            showTextViews()
            showSearchView()
        } else if (detailPageType == 202) {
            titleText = "Vcodec请求"
            contentText = PlayerTagHolder.getPrimaryTag()
            showTextViews()
            showSearchView()
        } else if (detailPageType == 203) {
            titleText = "Vcodec返回"
            contentText = JsonFormatter.format(PlayerTagHolder.getSecondaryTag())
            showTextViews()
            showSearchView()
        } else if (detailPageType == 204) {
            titleText = "错误码配置信息"
            contentText = JsonFormatter.format(DebugFlags.getErrorCodeConfig())
            showTextViews()
            showSearchView()
        } else if (detailPageType == 300) {
            titleText = "内核加载日志"
            contentText = PlayerLogger.getLiteLog()
            showTextViews()
            showSearchView()
        } else if (detailPageType == 301) {
            titleText = "播放SDK日志"
            contentText = PlayerLogger.getMainLog()
            showTextViews()
            showSearchView()
        } else if (detailPageType == 302) {
            titleText = "大播放日志"
            contentText = PumaPlayerDecorator.getPlayerLog()
            showTextViews()
            showSearchView()
        } else if (detailPageType == 303) {
            titleText = "大播放Debug信息"
            contentText = JsonFormatter.format(playInfo?.getPlayerDebugInfo())
            showTextViews()
            showSearchView()
        } else if (detailPageType == 403) {
            openHdrDebug()
        } else if (detailPageType == 304) {
            titleText = "当前运行的内核信息"
            contentText = JsonFormatter.format(playInfo?.getRunningCoreInfo())
            showTextViews()
            showSearchView()
        }
    }

    /**
     * 尝试预加载error字符串表
     */
    private fun getErrorReason(errorCode: String?): String? {
        // 加载备用的错误原因信息
        if (TextUtils.isEmpty(DebugFlags.errorReasonJson)) {
            // The fallback file is read only while the cached JSON is empty; the result is stored
            // back in DebugFlags, so later lookups skip the file read.
            DebugFlags.errorReasonJson = LocalFileReader.readText(QyContext.getAppContext(), "error_reason_backup.json")
        }
        if (StringUtils2.isEmpty(DebugFlags.errorReasonJson)) {
            return "暂未命中错误原因"
        }
        // optString returns an empty string for a missing key, which the next check turns into the
        // fixed fallback message.
        var result = JSONObject(DebugFlags.errorReasonJson).optString(errorCode)
        if (TextUtils.isEmpty(result)) {
            result = "暂未命中错误原因"
        }
        return result
    }

    /**
     * Walks the recorded events in order and keeps the first occurrence of each tag that
     * isPlayEvent accepts, stopping after the first movieStart. For example, doPlay, setWindow,
     * doPlay, movieStart, renderStart yields doPlay, setWindow, movieStart, assuming each tag is a
     * play event. The !! throws if the recorder or its list is null.
     */
    private fun getFilteredItems(): List<PlayerEvent> {
        val eventsToShow: MutableList<PlayerEvent> = ArrayList()
        val pdEvents: List<PlayerEvent> = detailData?.getEventList()!! //用于显示开播耗时的items
        val eventsInRange: MutableList<PlayerEvent> = ArrayList()
        for (pd in pdEvents) {
            if (DebugHelper.isPlayEvent(pd.tag)) {
                var contains = false
                // A linear scan over the events already kept, so the cost grows with the square of
                // the number of distinct tags.
                for (event in eventsInRange) if (TextUtils.equals(event.tag, pd.tag)) {
                    contains = true
                    break
                }
                if (contains) {
                    continue
                }
                eventsInRange.add(pd)
                if (TextUtils.equals(pd.tag, "movieStart")) {
                    break
                }
            }
        }
        eventsToShow.addAll(eventsInRange)
        return eventsToShow
    }

    private fun readIntentExtras() {
        val intent = intent
        val bundle = intent?.extras
        instanceId = bundle?.getString("instanceId")
        // This runs even when the instance id is empty; the toast below only warns, and the lookup
        // still goes ahead with that id.
        detailPageType = bundle?.getInt("detailPageType")
        if (TextUtils.isEmpty(instanceId)) {
            ToastUtils.defaultToast(this@DoctorDetailActivity, "missing instance id!", Toast.LENGTH_SHORT)
        }
        playInfo = DebugFlags.getInstance(instanceId)
        // getInstance is called a second time here for the recorder rather than reading it from
        // playInfo.
        detailData = DebugFlags.getInstance(instanceId).getEventRecorder()
        refreshContent()
    }

    private fun initViews() {
        titleView = findViewById(R.id.doctor_detail_title)
        contentView = findViewById(R.id.doctor_detail_content)
        bottomView = findViewById(R.id.doctor_detail_bottom)
        tipView = findViewById(R.id.doctor_detail_tip)
        containerLayout = findViewById(R.id.doctor_detail_container)
        listView = findViewById(R.id.doctor_detail_list)
        searchView = findViewById(R.id.doctor_detail_search)
        // Both a submit and each keystroke re-run the highlight; returning false leaves
        // SearchView's default handling in place.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                filterTextViews(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                filterTextViews(newText)
                return false
            }
        })
    }

    /**
     * 显示开播耗时的信息
     */
    @SuppressLint("SetTextI18n")
    private fun showTimeCost() {
        // Adds a label per kept event and, between each neighbouring pair, a green bar whose text
        // is the gap in milliseconds and whose pixel height equals that gap, with a floor of 20dp.
        // For events at 1000 and 1350 ms the bar reads 350 and is max(350, dip2px(20)) pixels
        // tall, so long gaps give tall bars.
        val items: List<PlayerEvent> = getFilteredItems()
        val size = items.size
        for (i in 0 until size) {
            val event = items[i]
            val eventView = TextView(this)
            // A null tag is looked up as an empty string, and the description is wrapped in
            // parentheses only when non-empty; tag doPlay with description d renders as "doPlay(d)
            // " followed by the formatted time.
            var t = DebugHelper.getEventDescription(event.tag ?: "")
            if (!TextUtils.isEmpty(t)) {
                t = "($t)"
            }
            eventView.text = event.tag + t + " " + DebugHelper.formatTime(event.timeMillis)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            containerLayout?.addView(eventView, params)
            // The last event has no successor, so no gap bar follows it.
            if (i < size - 1) {
                val nextEvent = items[i + 1]
                val diffView = TextView(this)
                diffView.setBackgroundColor(Color.GREEN)
                // The Long difference is narrowed to Int; a negative gap keeps its sign in the
                // label, but the height then falls back to the 20dp floor.
                val distance = (nextEvent.timeMillis - event.timeMillis).toInt()
                diffView.text = distance.toString() + "毫秒"
                val height = Math.max(distance, DensityUtils.dip2px(QyContext.getAppContext(), 20f))
                val diffParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
                containerLayout?.addView(diffView, diffParams)
            }
        }
    }

    /**
     * Uses an implicit intent with only a custom action; if no activity handles it, startActivity
     * throws, and the exception is logged while this page stays blank.
     */
    private fun openHdrDebug() {
        val intent = Intent().apply {
            action = ACTION_OPEN_HDR_DEBUG_PAGE
        }
        try {
            startActivity(intent)
        } catch (e: Exception) {
            ExceptionUtils.printStackTrace(e)
        }
    }

    /**
     * Empty text leaves a view at the visibility set by the layout, so a page with no content
     * shows only its title.
     */
    private fun showTextViews() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView?.text = titleText
            titleView?.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView?.text = contentText
            contentView?.visibility = View.VISIBLE
        }
    }

    /**
     * The container is made visible even when showTimeCost added no rows.
     */
    private fun showTitleAndList() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView?.text = titleText
            titleView?.visibility = View.VISIBLE
        }
        containerLayout?.visibility = View.VISIBLE
    }

    private fun showSearchView() {
        searchView?.visibility = View.VISIBLE
    }

    /**
     * Only views currently shown are processed, and each is passed the stored source string
     * together with the view.
     */
    private fun filterTextViews(query: String) {
        if (titleView?.visibility == View.VISIBLE) {
            DebugHelper.highlightMatches(query, titleText, titleView)
        }
        if (contentView?.visibility == View.VISIBLE) {
            DebugHelper.highlightMatches(query, contentText, contentView)
        }
        if (bottomView?.visibility == View.VISIBLE) {
            DebugHelper.highlightMatches(query, bottomText, bottomView)
        }
        if (tipView?.visibility == View.VISIBLE) {
            DebugHelper.highlightMatches(query, tipText, tipView)
        }
    }


    /**
     * setContentView must precede initViews for findViewById to succeed, and initViews must
     * precede readIntentExtras because refreshContent writes into the bound views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor_detail)
        ImmersionBar.with(this).init()
        initViews()
        readIntentExtras()
    }

    /**
     * Backs the event list page; each row is inflated fresh on every call, and convertView is
     * never reused.
     */
    class DetailAdapter(private var items: List<PlayerEvent>?) : BaseAdapter() {

        override fun getCount() = items?.size ?: 0

        /**
         * Returns null for a null list or a position past the end instead of throwing.
         */
        override fun getItem(position: Int) = if (items != null && (items?.size!!) > position) items!![position] else null

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Inflated with the application context rather than the activity, so rows take the
            // application theme.
            val view = LayoutInflater
                .from(QyContext.getAppContext())
                .inflate(R.layout.doctor_detail_item, parent, false)
            if (items != null && items?.size!! >= position) {
                val event = items!![position]
                val nameView = view.findViewById<TextView>(R.id.doctor_item_name)
                val chineseView = view.findViewById<TextView>(R.id.doctor_item_chinese)
                val timeView = view.findViewById<TextView>(R.id.doctor_item_time)
                val extrasView = view.findViewById<TextView>(R.id.doctor_item_params)
                // The display name falls back to the raw tag when the table has no entry for it.
                var English = EventNameTable.getEventName(event.tag)
                if (TextUtils.isEmpty(English)) {
                    English = event.tag
                }
                nameView?.text = English
                // The localized line is hidden when the table gives nothing, so rows differ in
                // height.
                val chinese = EventNameTable.getLocalizedName(event.tag)
                if (TextUtils.isEmpty(chinese)) {
                    chineseView?.visibility = View.GONE
                } else {
                    chineseView?.visibility = View.VISIBLE
                    chineseView?.text = chinese
                }
                timeView?.text = DebugHelper.formatTime(event.timeMillis)
                val paramsMap = event.extras
                // Extras are shown, in their toString form, only when the map is non-null and
                // non-empty; otherwise the view is hidden so the row has no blank line.
                if (paramsMap != null && paramsMap.isEmpty().not()) {
                    extrasView?.text = event.extras.toString()
                    extrasView?.visibility = View.VISIBLE
                } else {
                    extrasView?.visibility = View.GONE
                }
            }
            return view
        }

    }

    companion object {
        /**
         * The action that openHdrDebug puts on its implicit intent; the page only opens if some
         * installed activity declares this action.
         */
        private const val ACTION_OPEN_HDR_DEBUG_PAGE = "org.velreren.video.player.hdr.debug"
    }
}
