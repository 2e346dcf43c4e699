/*
 * Screen listing one creator's NPCs, with paging and greeting playback. onCreate reads the creator
 * uid and name from the intent, sets up the status bar and the load-more scroll listener, starts
 * observing the ViewModel (which requests the first page) and sends a page pingback. The
 * first-page LiveData fills the header and builds a fresh SelfNpcAdapter; the second LiveData
 * appends later pages to that adapter. Voice toggles from the adapter drive SquareAudioManager,
 * whose completion callback resets every row, and the player is released in onDestroy.
 */
package com.velreren.jalronia.ui.selfnpc

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.SquareAudioManager
import jalronia.base.BaseActivity
import jalronia.chat.ChatListViewModel
import jalronia.chat.ItemSpacingDecoration
import com.velreren.jalronia.model.GreetingAudio
import com.velreren.jalronia.model.SelfNpcData
import com.velreren.jalronia.model.SelfNpcListData
import com.velreren.baselib.immersion.ImmersionHelper
import app.ui.binding.PanelBinding
import jalronia.helper.NpcNavigator
import jalronia.helper.PingbackUtils
import io.DensityUtils

class SelfNpcListActivity : BaseActivity<PanelBinding, ChatListViewModel>() {

    /** ---------------- UI ---------------- */
    private var creatorUid: String = ""
    private var creatorName: String = ""

    /** ---------------- 适配器 & 音频 ---------------- */
    private var adapter: SelfNpcAdapter? = null
    private var audioPlayer: SquareAudioManager? = null

    override fun getViewModelClass(): Class<ChatListViewModel> {
        return ChatListViewModel::class.java
    }

    override fun createBinding(): PanelBinding {
        return PanelBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra gives null for a missing extra, and toString turns that into the text
        // "null", which is then used as the uid in requests and pingbacks.
        creatorUid = intent.getStringExtra("creator_uid").toString()
        creatorName = intent.getStringExtra("creator_name").toString()

        setupImmersionBar()
        // The scroll listener is installed before any data arrives; it requests nothing until the
        // ViewModel reports more pages.
        setupLoadMore()
        observeViewModel()
        PingbackUtils.sendPingback22("creator_homepage", mutableMapOf("uid" to creatorUid, "creator_name" to creatorName))

    }


    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        // The player is created before the first request, so it exists by the time the adapter can
        // report a voice toggle.
        audioPlayer = SquareAudioManager()
        // false asks for the first page; the load-more path below passes true for the following
        // pages.
        viewModel.requestSelfNpcList(false, creatorUid)

        // Each emission goes to setupList, which builds a new adapter, so earlier rows and
        // exposure records are replaced.
        viewModel.getNpcListLiveData().observe(this) { data->
            onNpcDataChanged(data)
        }
        viewModel.getSelfNpcLiveData().observe(this){ list->
            onMoreDataLoaded(list)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onNpcDataChanged(data: SelfNpcListData?) {
        setupList(data!!)
    }

    private fun onMoreDataLoaded(list: List<SelfNpcData>) {
        // If a page arrives before the first list has built an adapter, the safe call drops it.
        adapter?.addMoreData(list)
    }

    /* ====================================================
     *  列表初始化
     * ==================================================== */

    private fun setupList(data: SelfNpcListData) {
        binding.secondTextView.text = data.kv.creatorName
        binding.draweeView.setImageURI(data.kv.creatorIconUrl)
        binding.imageView.setOnClickListener { onBackClick(it) }
        // The header shows data.total, which is not necessarily the number of rows loaded so far.
        binding.firstTextView.text = "共" + data.total + "个角色"

        val recyclerView = binding.recyclerView

        adapter = SelfNpcAdapter(object : SelfNpcAdapter.OnItemActionListener {
            override fun onItemClick(npcId: String) {
                Log.i(TAG, "onItemClick $npcId"  )
                // Opens the chat with mode 2, where MainActivity uses 1 for the same navigator.
                NpcNavigator.openChatWithLogin(this@SelfNpcListActivity, 2, npcId)
            }

            override fun onVoiceToggle(greetingAudio: GreetingAudio, playing: Boolean) {
                // The URL, md5 and new playing state are passed to the player. When playback
                // completes, stopAllVoice resets every visible audio button.
                audioPlayer?.onPlayVoiceClick(greetingAudio.audioUrl, greetingAudio.md5, playing,
                    object : SquareAudioManager.PlayCallback {
                        override fun onComplete() {
                            adapter?.stopAllVoice()
                        }
                    })
            }
        })

        // A zero change duration keeps STOP_VOICE payload updates from running a change animation
        // on the row.
        recyclerView.itemAnimator?.setChangeDuration(0)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(
            ItemSpacingDecoration(DensityUtils.dpToPx(0.5f))
        )
        recyclerView.adapter = adapter
        // Rows are added only after the adapter is attached, so setInitialData's full refresh
        // draws them immediately.
        adapter?.setInitialData(data.data)
    }

    /* ====================================================
     *  Immersion 设置
     * ==================================================== */

    private fun setupImmersionBar() {
        ImmersionHelper.with(this).statusBarDarkFont(true, 18).fitsSystemWindows(true).init()
    }

    /**
     * 返回点击事件
     */
    private fun onBackClick(view: View?) {
        finish()
    }

    /* ====================================================
     *  滑动加载更多
     * ==================================================== */

    private fun setupLoadMore() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This runs on every scroll callback; a request is made only while the ViewModel
                // has more pages and its currentPage is below pages.
                if (viewModel.hasMore) {
                    val lastVisible =
                        (binding.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val total = viewModel.getNpcListData()?.data?.size
                    // Example: with total 20 and last visible position 15, 20 - 15 = 5 ≤ 5, so the
                    // next page is requested; at position 14 the gap is 6 and nothing is
                    // requested. lastVisible must be above 0, so a list showing only its first row
                    // never triggers a request.
                    if (total != null && lastVisible > 0 && total - lastVisible <= 5
                        && viewModel.currentPage < viewModel.pages) {
                        viewModel.requestSelfNpcList(true, creatorUid)
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        // Audio is released before super.onDestroy so playback does not outlive the screen.
        audioPlayer?.release()
        super.onDestroy()
    }
    /* ====================================================
     *  常量
     * ==================================================== */
    companion object {
        private const val TAG = "jalronia#SelfNpcActivity"
    }
}
