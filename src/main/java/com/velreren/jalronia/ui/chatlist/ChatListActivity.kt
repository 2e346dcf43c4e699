/*
 * Hosts a two-page pager with the NPC square at position 0 and the chat list at position 1.
 * Swiping is turned off, so pages change only when a title is tapped or from code. onCreate
 * registers with EventBus and builds the views and pager before handleIntent picks the first page.
 * The page-change callback restyles both titles and either sends a page pingback or, when the chat
 * list opens while logged out, starts a login. onStop saves the shown page so a later launch can
 * restore it, and onDestroy posts FINISH_APP after unregistering.
 */
package com.velreren.jalronia.ui.chatlist

import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import jalronia.base.BaseActivity
import jalronia.dialog.CreateNpcDialog
import jalronia.helper.PassportLoginHelper
import jalronia.helper.PingbackUtils
import jalronia.helper.FileSPHelper
import jalronia.helper.UiHelper
import network2.NetworkTypeUtils
import jalronia.res.AppConstants2
import jalronia.res.ColorRes
import app.square.ChatListViewModel
import app.square.SquarePagerAdapter
import app.ui.binding.PagerBinding
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.baselib.immersion.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatListActivity : BaseActivity<PagerBinding, ChatListViewModel>() {

    companion object {
        private const val TAG = "jalronia#ChatListActivity"
    }

    /**
     * Set true in onResume and false in onStop, so it stays true while the activity is paused but
     * not yet stopped. It gates the forced-disconnect dialog in onMessageEvent.
     */
    private var isForeground = false
    
    private lateinit var adapter: SquarePagerAdapter
    private lateinit var viewPager: ViewPager2
    private lateinit var npcSquareTitleView: TextView
    private lateinit var chatListTitleView: TextView

    override fun getViewModelClass(): Class<ChatListViewModel> = ChatListViewModel::class.java

    override fun createBinding(): PagerBinding = PagerBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with unregister in onDestroy; from here on, FORCE_DISCONNECT and FINISH_APP
        // events reach onMessageEvent on the main thread.
        EventBus.getDefault().register(this)
        Log.i(TAG, "onCreate")

        initImmersion()
        initViews()
        // Must follow initViews: handleIntent calls goToSquare or goToChatList, which touch the
        // lateinit viewPager and would throw if it were not yet assigned.
        handleIntent()
        checkNetwork()
    }

    private fun initImmersion() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 18)
            .fitsSystemWindows(true)
            .init()
    }

    private fun initViews() {
        // 返回按钮
        binding.iconImage.setOnClickListener {
            // When pgS4 is "qiyi_jalronia", sensor landscape is requested before leaving, unless it
            // is already set.
            if (NPCGlobal.pgS4 == "qiyi_jalronia" && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            finish()
        }

        // 创建NPC按钮
        binding.contentLayout.setOnClickListener {
            showCreateDialog()
        }

        // ViewPager2设置
        viewPager = binding.pager
        //禁止左右滑动
        viewPager.isUserInputEnabled = false
        
        // The rest of this class relies on positions 0 (square) and 1 (chat list) of this adapter.
        adapter = SquarePagerAdapter(this)
        viewPager.adapter = adapter

        // Tab标题
        npcSquareTitleView = binding.statusText
        chatListTitleView = binding.titleText

        npcSquareTitleView.setOnClickListener { goToSquare() }

        chatListTitleView.setOnClickListener { goToChatList() }

        // 页面切换时更新标签样式并上报
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Only positions 0 and 1 are handled. The selected title gets 20sp bold and the
                // first-text color, the other 17sp regular.
                when (position) {
                    0 -> {
                        npcSquareTitleView?.let {
                            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                            it.setTypeface(Typeface.DEFAULT_BOLD)
                            it.setTextColor(ContextCompat.getColor(baseContext, ColorRes.pg_category_first_text_color))
                        }
                        chatListTitleView?.let {
                            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                            it.setTypeface(Typeface.DEFAULT)
                            it.setTextColor(ContextCompat.getColor(baseContext, ColorRes.pg_category_normal_text_color))
                        }
                        PingbackUtils.sendPageWithExtras("jalronia_square", mutableMapOf())
                    }
                    1 -> {
                        chatListTitleView?.let {
                            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                            it.setTypeface(Typeface.DEFAULT_BOLD)
                            it.setTextColor(ContextCompat.getColor(baseContext, ColorRes.pg_category_first_text_color))
                        }
                        npcSquareTitleView?.let {
                            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                            it.setTypeface(Typeface.DEFAULT)
                            it.setTextColor(ContextCompat.getColor(baseContext, ColorRes.pg_category_normal_text_color))
                        }
                        
                        // Opening the chat list while logged out starts a login with a null
                        // callback instead of sending the page pingback, and the pager stays on
                        // position 1.
                        if (PassportLoginHelper.isLoggedIn()) {
                            PingbackUtils.sendPageWithExtras("jalronia_conversation_list", mutableMapOf())
                        } else {
                            PassportLoginHelper.loginWithCallback(baseContext, null)
                        }
                    }
                }
            }
        })
    }

    /**
     * 确定初始显示的页面
     */
    private fun handleIntent() {
        // 获取上次定位的页面
        val lastPage = FileSPHelper.getLastLocatePage()
        
        // The saved page is used only for these two entry values and only when something was
        // saved, with -1 meaning nothing. Example: onStop saved 1 while the square showed, so the
        // next launch calls goToSquare and then resets the record to -1, so it applies once.
        if ((NPCGlobal.pgS2 == "explore_new" || NPCGlobal.pgS4 == "qiyi_jalronia") && lastPage != -1) {
            // 使用保存的页面
            if(lastPage == 1) {
                goToSquare()//0
            }else if(lastPage == FileSPHelper.getDefaultNetworkEnv()) {
                goToChatList()//1
            }
            // 清除记录
            FileSPHelper.setLastLocatePage(-1)
        } else if ((NPCGlobal.gRegBean?.bizExtendParams?.containsKey("target_page")) == true) {
                // 使用路由传入的参数
            if(NPCGlobal.gRegBean?.bizExtendParams?.get("target_page") == "chat_list") {
                // target_page is read from the registration bean's bizExtendParams; a value other
                // than "chat_list" or "npc_square" selects no page and leaves the pager on its
                // starting item.
                goToChatList()
            }else if(NPCGlobal.gRegBean?.bizExtendParams?.get("target_page") == "npc_square"){
                goToSquare()
            }
        }else{
            // With no saved page and no target_page the chat list is shown, which runs the login
            // check in onPageSelected.
            goToChatList()
        }
    }

    private fun checkNetwork() {
        // Only called from onCreate, so connectivity is checked once per creation.
        if (!NetworkTypeUtils.isConnected(this)) {
            showExitDialog("网络连接失败，请稍后重试...")
        }
    }

    private fun showExitDialog(message: String?) {
        Log.i(TAG, "showExitDialog: $message")
        // The dialog has an empty title; confirming finishes the activity, and cancelling leaves
        // it open.
        UiHelper.showConfirmDialog(this, "", message, object : UiHelper.ConfirmListener {
            override fun onConfirm() {
                finish()
            }

            override fun onCancel() {}
        })
    }

    private fun goToSquare() {
        viewPager.setCurrentItem(0, true)
    }

    private fun goToChatList() {
        viewPager.setCurrentItem(1, true)
    }

    private fun showCreateDialog() {
        //广场创建按钮曝光点击pingback
        PingbackUtils.sendPingback20("jalronia_square", "jalronia_create", "click_bottom")
        val dialog = CreateNpcDialog(this, AppConstants2.DIALOG_STYLE)
        dialog.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Log.i(TAG, "onKeyDown $keyCode")
        // Back finishes the activity directly and returns false, so super.onKeyDown is not called
        // for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        Log.i(TAG, "onMessageEvent: ${event.type}")
        // A forced disconnect shows the exit dialog only while isForeground is true and is
        // otherwise dropped; FINISH_APP finishes whatever the state.
        if (event.type == EventType.FORCE_DISCONNECT.value) {
            if (isForeground) {
                showExitDialog(event.message)
            }
        } else if (event.type == EventType.FINISH_APP.value) {
            finish()
        }
    }

    override fun onResume() {
        Log.i(TAG, "onResume")
        isForeground = true
        super.onResume()
    }

    override fun onStop() {
        Log.i(TAG, "onStop")
        isForeground = false
        super.onStop()
        
        // 记录当前页面位置
        val currentItem = if(viewPager.currentItem == 0) {
            1
        }else{
            FileSPHelper.getDefaultNetworkEnv()
        }
        FileSPHelper.setLastLocatePage(currentItem)
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy, send FINISH_APP")
        // Unregistering before posting keeps this activity from receiving its own FINISH_APP,
        // while other registered subscribers still receive it.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(EventMessage(EventType.FINISH_APP.value, ""))
        super.onDestroy()
    }
}
