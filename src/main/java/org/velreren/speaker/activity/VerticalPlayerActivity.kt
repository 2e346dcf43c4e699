/*
 * Runs a vertically swiped episode player in which a single shared video view is moved from page
 * to page of a ViewPager2 and plays the episode of whichever page is selected. onCreate sets up
 * the pager and starts loading the album, or waits for the license callback first.
 * onPlayDataLoaded fills the adapter and picks a start page. onPageSelected, playVideoAt,
 * playVideoAtDelayed and playEpisodeAt then move the view into the new holder and start playback
 * through playerController. The navigation methods set the shared playerStatistics and needRefresh
 * before they change page; playEpisodeAt uses playerStatistics and resetPlayState clears both.
 * Player callbacks, on-screen components and voice messages all feed into the same page-change
 * path.
 */
package org.velreren.speaker.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import callback.Callback2
import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics
import org.velreren.speaker.AdController
import com.iqiyi.videoview.EpisodeManager
import com.iqiyi.videoview.SpeakerVoiceParseUtil
import com.iqiyi.videoview.VideoDataManager
import com.iqiyi.videoview.VoicePlayerController
import com.iqiyi.videoview.player.IMaskLayerComponentListener
import com.iqiyi.videoview.player.QiyiVideoView
import com.iqiyi.videoview.player.VideoViewConfig
import com.iqiyi.videoview.player.VideoViewListener
import com.iqiyi.videoview.util.PlayTools
import com.iqiyi.videoview.viewconfig.ComponentSpec
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder
import com.iqiyi.videoview.viewconfig.LandscapeGestureConfigBuilder
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder
import com.iqiyi.videoview.viewconfig.MaskLayerConfigBuilder
import com.iqiyi.videoview.viewconfig.OptionMoreConfigBuilder
import com.velreren.baselib.utils.NumberUtils
import com.velreren.video.speaker.galroto.v2.CardInternalNameEnum
import com.velreren.video.speaker.galroto.v2.Page
import com.velreren.video.speaker.galroto.v2.bean._B
import dlan.module.DlanSessionHolder
import app.speaker.episode.EpisodeDataUtils
import io.ScreenUtils2
import app.speaker.playback.PlayerLauncher
import license.popup.LicenseManager
import eventbus.EventBus2
import app.talterio.TalteRioCache
import app.talterio.TalteRio as TalteRioPlayData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.teldetix.video.data.PlayerError
import org.teldetix.video.mode.PlayData
import org.teldetix.video.player.PlayerManager
import org.teldetix.video.player.PlayerStatusChangeListener
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.event.PlayerCallbackEvent
import org.velreren.speaker.event.PlayerControlEvent
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.HandlerUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent
import org.velreren.video.module.playrecord.exbean.RC
import org.velreren.video.router.annotation.RouterMap
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import playerdata.PingbackParams
import app.player2.PlayerError2
import app.player2.ResultCallback
import app.player.bridge.DlanHelper
import app.player.bridge.PlayRecordHelper
import player.core.WaterMarkController
import app.playerdialog.BaseVideoPopup
import app.playerdialog.EpisodePopup
import playerdialog.ListPopup
import app.playerdialog.RateDialog
import app.playerdialog.SpeakerCardListener
import app.playerdialog.SpeedDialog
import player.PlayerInfoProvider
import player.module.ResLayoutIds
import player.module.ResViewIds
import player.module.SpeakerPlayerDataCenter
import player.module.StartCallback
import player.module.VoiceCommandRouter
import app.browser.RouterUtils
import app.dialog2.ToastHelper
import zentafen.player.PlayerDirectiveDelegate
import zentafen.player.VoiceZentaFenUtil
import app.ui.video.VideoListAdapter
import app.ui.video.VideoViewHolder
import vip.VipTipInfo
import app.stats2.PingbackCollector
import app.voice.CurrentPageData

/**
 * Features: 上下滑短剧
 */
@RouterMap("iqiyi://router/hma_interact/minidram")
class VerticalPlayerActivity : BasePlayerActivity(), WaterMarkController, SpeakerCardListener {
    /**
     * Pager whose current item decides which episode plays; set up in initViewPager, which
     * onCreate calls before any data request, so the callbacks can rely on it.
     */
    private lateinit var mViewPager: ViewPager2
    private lateinit var mAdapter: VideoListAdapter
    /**
     * Request that identifies the album and episode to open. It is replaced by initPlayData on
     * create or on a new intent, and by onSpeakerCard when another card is picked.
     */
    private var playData: PlayData? = null
    /**
     * Player control handle taken from the video view in initVideoView; voice commands, replay and
     * playEpisodeAt all go through it.
     */
    private var playerController: VoicePlayerController? = null
    private var emptyView: View? = null
    private var closeButton: View? = null
    private var retryButton: View? = null
    private var loadingView: View? = null
    /**
     * Page holder that currently hosts mVideoView. playVideoAt detaches the view from it, and
     * playVideoAtDelayed replaces it with the holder of the newly selected page.
     */
    private var currentHolder: VideoViewHolder? = null
    /**
     * Statistics to attach to the next play. Navigation methods fill it before changing page,
     * playEpisodeAt builds a scroll_next default when it is null, and resetPlayState clears it
     * after each play.
     */
    private var playerStatistics: PlayerStatistics? = null
    /**
     * Set together with playerStatistics by every navigation path and cleared by resetPlayState.
     */
    private var needRefresh = false
    private var popupWindow: BaseVideoPopup? = null
    private var zentaFenHandler: PlayerDirectiveDelegate? = null
    /**
     * isDragging, switching, adjustable and previousPosition are shared by the two page-change
     * callbacks to tell a real page switch apart from a drag that ends where it began.
     */
    private var isDragging = false
    private var switching = false
    private val logTag = "VerticalPlayerTAG"
    /**
     * Empty-view states are 1, 2, 3 and 4; showEmptyView reacts only to stateLoading, and every
     * caller passes that value.
     */
    private val stateLoading = 1
    private val stateError = 1 + 1
    private val stateNoNetwork = stateError + 1
    private val stateRetry = stateError + 2
    /**
     * Position of the page that was last handed to playback, or -1 before the first one.
     * onPageSelected ignores a repeat of the same position, so resetting this to -1 forces a
     * replay.
     */
    private var currentPosition = -1

    /**
     * Stays true only while a drag is in progress that has neither settled nor changed page; the
     * idle handler uses it to detect an attempt to scroll past the first episode.
     */
    private var adjustable = true
    private var previousPosition = -1

    /**
     * Passed to the license popup in onCreate. It starts the album request whatever Boolean it
     * receives.
     */
    private val loginCallback = object : Callback2<Boolean> {
        override fun onCallback(b: Boolean) {
            fetchAlbumDetail()
        }

    }

    /**
     * Appends more episodes to the end of the pager. It takes a card from
     * VideoDataManager.pollLikeItem, requests the first page of that card's album, and inserts
     * that page's play_collection items after the current last item. It does nothing when no card
     * is returned, and failures are ignored.
     */
    private fun fetchNextEpisodes() {
        val card = VideoDataManager.pollLikeItem()
        if (card != null) {
            val albumId = EpisodeDataUtils.getAlbumId(card)
            val tvId = EpisodeDataUtils.getTvId(card)
            val diyPS2 = playerStatistics?.getVV2Map()?.get("ps2")
            val diyPS3 = playerStatistics?.getVV2Map()?.get("ps3")
            DebugLog.i(logTag, "fetchNextEpisodeList")
            // The !! makes this throw when the polled card has no album id. The ps2 and ps3 values
            // come from the statistics of the current play, so they may be null.
            VideoDataManager.requestAlbumFirstPage(mHashCode,
                albumId!!, tvId, diyPS2, diyPS3, object : ResultCallback<Any?> {
                override fun onSuccess(data: Any?) {
                    HandlerUtils.getMainHandler().post {
                        DebugLog.i(logTag, "fetchNextEpisodeList size: ${VideoDataManager.getCachedCards().size}")
                        if (data != null) {
                            // Appending by range keeps the existing pages bound. For example, with
                            // 20 items and 8 new videos, items 20 to 27 are inserted and the page
                            // being shown is not rebound.
                            val videos = collectEpisodes(data as Page)
                            if (videos.isNotEmpty()) {
                                val lastPosition = mAdapter.itemCount
                                mAdapter.addVideos(videos)
                                mAdapter.notifyItemRangeInserted(lastPosition, videos.size)
                            }
                        }
                    }
                }

                override fun onFailure(resultCode: ResultCallback.ResultCode, data: Any?) {

                }
            })
        }
    }

    /**
     * Requests the album page for playData and shows the loading view until it answers. Success
     * goes through onPlayDataLoaded; failure hides the loader and shows the empty view with retry
     * and close buttons. Results are posted to the main handler because the callback thread is not
     * guaranteed.
     */
    private fun fetchAlbumDetail() {
        if (playData == null) {
            return
        }
        val albumId = playData?.albumId
        val tvId = playData?.tvId
        val diyPS2 = playData?.playerStatistics?.getVV2Map()?.get("ps2")
        val diyPS3 = playData?.playerStatistics?.getVV2Map()?.get("ps3")
        showLoadingView()
        VideoDataManager.requestAlbumPage(
            mHashCode, albumId!!, tvId, diyPS2, diyPS3, object : ResultCallback<Any?> {
                override fun onSuccess(data: Any?) {
                    // A success that arrives after the activity is gone is dropped. A failure is
                    // still posted, whatever the activity state.
                    if (isActivityAlive()) {
                        HandlerUtils.getMainHandler().post {
                            hideLoadingView()
                            onPlayDataLoaded(data)
                        }
                    }
                }

                override fun onFailure(resultCode: ResultCallback.ResultCode, data: Any?) {
                    HandlerUtils.getMainHandler().post {
                        hideLoadingView()
                        showEmptyView(stateLoading)
                    }
                }
            }
        )
    }

    /**
     * Chooses the page to open on after a load. When both ids are present, the episode id from the
     * play record for that album replaces the requested one, unless the check policy is 2. The
     * result is the index of the matching cached card, -1 when no card matches, and 0 when either
     * id is empty.
     */
    private fun findFirstVideoPosition(): Int {
        val videos = VideoDataManager.getCachedCards()
        val albumId = playData?.albumId
        var tvId = playData?.tvId
        if (!StringUtils2.isEmptyString(albumId) && !StringUtils2.isEmptyString(tvId)) {
            // Example: a request for album A, episode T1, whose record points at T3, opens on the
            // page of (A, T3). With policy 2 it opens on T1.
            if (playData?.getRCCheckPolicy() != 2) {
                val rc: RC? = PlayRecordHelper.getRc(0, albumId, tvId)
                DebugLog.i(
                    logTag,
                    "findFirstVideoPosition playData aid: ${playData?.albumId} tvId: ${playData?.tvId}  RC aid: ${rc?.albumId} tvId: ${rc?.tvId}"
                )
                if (rc != null) {
                    if (rc.tvId != null) {
                        tvId = rc.tvId
                    }
                }
            }
            // Cards are matched on both album id and episode id, so an episode id that matches
            // under a different album does not count.
            var targetVideo = videos.find { EpisodeDataUtils.getAlbumId(it) == albumId && EpisodeDataUtils.getTvId(it) == tvId }
            return VideoDataManager.getCachedCards().indexOf(targetVideo)
        }
        return 0
    }

    /**
     * Returns the values of the first card whose internal name maps to play_collection. A null
     * page, no such card, or a card without data each give an empty list, never null.
     */
    private fun collectEpisodes(data: Page?): MutableList<_B> {
        val videos = mutableListOf<_B>()
        val card = data?.cards?.find { CardInternalNameEnum.valueOfwithDefault(it.internal_name) == CardInternalNameEnum.play_collection }
        card?.data?.values?.also { videos.addAll(it) }
        return videos
    }

    private fun hideLoadingView() {
        loadingView?.visibility = View.GONE
    }

    private fun hidePlayerMaskLayer2() {
        mVideoView.getQYVideoView()?.hidePlayerMaskLayer()
    }

    private fun dismissPanels() {
        mVideoView.getPresenterInstance()?.onPanelDismissed()
        popupWindow?.dismiss()
    }

    /**
     * Wires the pager. The first callback starts playback on page selection; the second tracks
     * drag, settle and idle states, so a drag that cannot move off the first page shows a toast.
     * offscreenPageLimit 1 keeps the neighbouring pages bound.
     */
    private fun initViewPager() {
        mViewPager = findViewById(ResViewIds.viewPager)
        mAdapter = VideoListAdapter()
        mViewPager.adapter = mAdapter
        mViewPager.offscreenPageLimit = 1
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                this@VerticalPlayerActivity.onPageSelected(position)
                // switching becomes true only when a drag ended on a different page than before;
                // programmatic setCurrentItem calls never set it.
                if (isDragging) {
                    switching = position != previousPosition
                }
                previousPosition = position
                isDragging = false
                adjustable = false
            }
        })
        // Sequence on the first page: a drag down sets adjustable to true. When it reaches idle
        // without a settle or a page change, previousPosition and currentPosition are both 0, so
        // the toast fires once and adjustable is cleared.
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (ViewPager2.SCROLL_STATE_DRAGGING == state) {
                    isDragging = true
                    switching = false
                    adjustable = true
                } else if (ViewPager2.SCROLL_STATE_SETTLING == state) {
                    adjustable = false
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (switching) {
                        adjustable = false
                    }
                    // previousPosition 不是第一个也不是最后一个就放弃调整
                    if (!(previousPosition == 0 || previousPosition + 1 == VideoDataManager.getCachedCards().size)) {
                        adjustable = false
                    }
                    // On the last page the same sequence also keeps adjustable true, but only
                    // position 0 produces a toast.
                    if (adjustable && currentPosition == 0) {
                        adjustable = false
                        ToastHelper.showTextToast(QyContext.getAppContext(), "前面没有了")
                    }
                }
            }
        })
    }

    /**
     * True when currentPosition indexes the cached card list. With -1, before any page is played,
     * it is false.
     */
    private fun isPositionValid(): Boolean {
        return currentPosition >= 0 && currentPosition < VideoDataManager.getCachedCards().size
    }

    /**
     * Voice path for a spoken episode number. The string is parsed, and an index outside the
     * cached cards is ignored. It records voice-source statistics, then smooth-scrolls; playback
     * itself happens in onPageSelected.
     */
    private fun playEpisodeByIndex(position: String) {
        val index = NumberUtils.parseInt(position)
        if (index < 0 || index >= VideoDataManager.getCachedCards().size) {
            return
        }

        val payloadBuilder = PlayerPingbackController.createStatData("full_ply", "episode", index.toString(), PingbackParamProvider.playSourceVoice)
        val card = VideoDataManager.getCachedCard(index)
        playerStatistics = PlayerPingbackController.buildPlayerStatisticsFromBlock(mHashCode, card, payloadBuilder)
        // Setting the statistics before setCurrentItem matters: playEpisodeAt runs later, posted
        // from onPageSelected, and uses whatever playerStatistics holds at that point.
        needRefresh = true
        mViewPager.setCurrentItem(index, true)
    }

    /**
     * Moves to the following page. The payload must be PingbackParams, which comes from the player
     * component click or the voice "next" message; anything else is ignored once the last-episode
     * check has passed.
     */
    private fun playNext(payloadBuilder: Any?) {
        DebugLog.i(logTag, "playNext ======== ")
        // With an empty cache and currentPosition -1 this also holds (-1 equals 0 - 1), so the
        // last-episode toast shows.
        if (currentPosition == VideoDataManager.getCachedCards().size - 1) {
            ToastHelper.showTextToast(this, "已经是最后一集了")
            return
        }

        if (payloadBuilder !is PingbackParams) {
            return
        }
        var index = currentPosition + 1
        if (index < 0 || index >= VideoDataManager.getCachedCards().size) {
            return
        }

        val card = VideoDataManager.getCachedCard(index)
        playerStatistics = PlayerPingbackController.buildPlayerStatisticsFromBlock(mHashCode, card, payloadBuilder)
        needRefresh = true
        mViewPager.setCurrentItem(index, true)
    }

    /**
     * Moves to the preceding page. The argument is passed as the last value of createStatData;
     * callers give a click or voice play source. On the first page it only shows a toast.
     */
    private fun playPrevious(position: String) {
        val pb2: PingbackParams? = PlayerPingbackController.createStatData("full_ply", "bottom", "next_ep", position)
        if (currentPosition == 0) {
            ToastHelper.showTextToast(this, "已经是第一集了")
            return
        }
        val index = currentPosition - 1
        if (index < 0 || index >= VideoDataManager.getCachedCards().size) {
            return
        }
        val card = VideoDataManager.getCachedCard(index)
        playerStatistics = PlayerPingbackController.buildPlayerStatisticsFromBlock(mHashCode, card, pb2)
        needRefresh = true
        mViewPager.setCurrentItem(index, true)
    }

    /**
     * First half of the hand-over. It detaches the shared view from the old holder and then posts
     * to the ViewPager2's internal RecyclerView, which is its first child, so the new page's
     * holder can be looked up on a later pass.
     */
    private fun playVideoAt(index: Int) {
        mVideoView?.let {
            currentHolder?.detachVideoView(it)
            DebugLog.i(logTag, "playVideo1: ${currentHolder?.hashCode()}")
            var rv = mViewPager.getChildAt(0) as RecyclerView
            rv.post { playVideoAtDelayed(index) }
        }
    }

    /**
     * Looks up the holder at the pager's current item rather than at index. If that holder is not
     * laid out yet the lookup gives null, the view stays detached, and playback still starts.
     */
    private fun playVideoAtDelayed(index: Int) {
        val recyclerView = mViewPager.getChildAt(0) as RecyclerView
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(mViewPager.currentItem) as VideoViewHolder?
        currentHolder = viewHolder
        currentHolder?.attachVideoView(mVideoView)
        DebugLog.i(logTag, "playVideo2: ${currentHolder?.hashCode()}")
        playEpisodeAt(index)
    }

    /**
     * Replaces the whole list with the loaded episodes and selects the start page. If the pager
     * already sits on that index, setCurrentItem would not fire onPageSelected, so the item is
     * rebound, currentPosition is reset to -1, and onPageSelected is called directly. A null
     * response shows the empty view.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onPlayDataLoaded(data: Any?) {
        if (data != null) {
            mAdapter.setVideos(collectEpisodes(data as Page))
            mAdapter.notifyDataSetChanged()
            needRefresh = true
            val index = findFirstVideoPosition()
            if (mViewPager.currentItem == index) {
                mAdapter.notifyItemChanged(index)
                currentPosition = -1
                onPageSelected(index)
            } else {
                mViewPager.setCurrentItem(index, false)
            }
        } else {
            showEmptyView(stateLoading)
        }
    }

    /**
     * Called right after a play starts, so a later plain swipe falls back to the scroll_next
     * statistics built in playEpisodeAt.
     */
    private fun resetPlayState() {
        playerStatistics = null
        needRefresh = false
    }

    /**
     * After a configuration change, sets the height in the video view parent's layout params to
     * the current screen height.
     */
    private fun adjustVideoViewHeight() {
        val rootView = mVideoView?.getQYVideoView()?.getParentView()
        rootView?.let {
            val params = it.getLayoutParams()
            params.height = ScreenUtils2.getScreenHeight(this)
        }
    }

    /**
     * Connects the video view's callbacks to this activity: component clicks go to
     * onPlayerComponentClick, mask-layer clicks are handled inline, and player lifecycle events go
     * to the handle* methods that post status events.
     */
    private fun initVideoViewListeners() {
        mVideoView.setPlayerComponentClickListener { componentType, payload ->
            onPlayerComponentClick(componentType, payload)
        }
        // Mask-layer listener. Only DLNA mode comes from live state; the other queries return
        // fixed values, and only click data 1 (back) and 19 (login) are acted on.
        val maskLayerListener = object : IMaskLayerComponentListener {
            override fun isDlanMode(): Boolean {
                return DlanSessionHolder.isDlanActive()
            }

            override fun getInteractType(): Int {
                return -1
            }

            override fun isInteractMainVideo(): Boolean {
                return false
            }

            override fun isCustomVideo(): Boolean {
                return false
            }

            override fun onMaskLayerShowing(flags: Int) {
            }

            override fun showStoryLine() {
            }

            override fun onShowRightPanel(flags: Int) {
            }

            override fun exitCastVideo() {
            }

            override fun clickInteractReplay() {
            }

            override fun onComponentClickEvent(event: Int, data: Int) {
                when (data) {
                    1 -> {
                        SpeakerPingback.sendShowPingback(SpeakerPB2Statics().rpage("full_ply").block("monlayer").rseat("back"), true)
                        onBackBtnClicked()
                    }
                    19 -> {
                        SpeakerPingback.sendShowPingback(SpeakerPB2Statics().rpage("full_ply").block("diamm_tvod_payment1").rseat("login"), true)
                        RouterUtils.openNoValidateLogin(QyContext.getAppContext())
                    }

                    else -> {

                    }
                }
            }
        }
        mVideoView.setMaskLayerComponentListener(maskLayerListener)
        val listener = object : VideoViewListener(){
            override fun onProgressChanged(timeStamp: Long) {
                super.onProgressChanged(timeStamp)
            }

            override fun onInitFinish() {
                super.onInitFinish()
                DebugLog.i(logTag, "onInitFinish ===== ")
                handleGetAddrSuccess()
            }

            override fun onError(error: PlayerError) {
                super.onError(error)
                DebugLog.i(logTag, "onError ===== ")
                handleError(error)
            }

            override fun onErrorV2(error: PlayerError2) {
                super.onErrorV2(error)
                DebugLog.i(logTag, "onErrorV2 ===== ")
                handleErrorV2(error)
            }

            override fun onAdStateChange(adState: Int) {
                super.onAdStateChange(adState)
                DebugLog.i(logTag, "onAdStateChange ===== " + adState)
                handleAdState(adState)
            }

            // Both onPrepared and the play-state callbacks post PlayerCallbackEvent type 1 with a
            // PlayerStatus ordinal, and send the same ordinal to PingbackCollector with the
            // current video summary.
            override fun onPrepared() {
                super.onPrepared()
                DebugLog.i(logTag, "onPrepared ===== ")
                resumeCurrentHolder()
                PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.ONPREPARE.ordinal)
                PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.ONPREPARE.ordinal, PlayerInfoProvider.getVideoSummary())
            }

            // onMovieStart and onPlaying both report PLAYING; only onMovieStart also notifies the
            // holder, through handlePlayingState.
            override fun onMovieStart() {
                super.onMovieStart()
                DebugLog.i(logTag, "onMovieStart ===== ")
                handlePlayingState()
            }

            override fun onPlaying() {
                super.onPlaying()
                DebugLog.i(logTag, "onPlaying ===== ")
                handlePlayingIndicator()
            }

            override fun onPaused() {
                super.onPaused()
                DebugLog.i(logTag, "onPaused ===== ")
                handlePausedState()
            }

            override fun onStopped() {
                super.onStopped()
                DebugLog.i(logTag, "onStopped ===== ")
            }

            override fun onCompletion() {
                super.onCompletion()
                DebugLog.i(logTag, "onCompletion ===== ")
                handleCompletionState()
            }

            override fun onPlayerPriveMexStateChange(adState: PriveMexState) {
                super.onPlayerPriveMexStateChange(adState)
                DebugLog.i(logTag, "onPlayerPriveMexStateChange ===== " + adState)
                handlePriveMexStateChange(adState)
            }

            override fun onAdDataSourceReady(dataSource: QYAdDataSource) {
                super.onAdDataSourceReady(dataSource)
                DebugLog.i(logTag, "onAdDataSourceReady ===== ")
                AdController.updatePreAdFetched(dataSource.getObject(), mHashCode)
            }

            override fun showVipTip(vipTipInfo: VipTipInfo) {
                super.showVipTip(vipTipInfo)
                DebugLog.i(logTag, "showVipTip ===== ")
                forwardVipTip(vipTipInfo)
            }
        }
        mVideoView.setVideoViewListener(listener)
    }

    /**
     * Maps a component type to an action after normalising it through ComponentSpec.getComponent.
     * The four panel types here are the same values that showPortraitPanel builds popups for;
     * unmatched types do nothing.
     */
    private fun onPlayerComponentClick(componentType: Long, payload: Any?) {
        val actualComponent = ComponentSpec.getComponent(componentType)
        if (actualComponent == 1L) {
            onBackBtnClicked()
        } else if (actualComponent == 65536L) {
            playNext(payload)
        } else if (actualComponent == 33554432L) {
            playPrevious(PingbackParamProvider.playSourceClick)
        } else if (actualComponent == 16777216L) {
            SpeakerPingback.sendShowPingback(SpeakerPB2Statics().rpage("full_ply").block("top").rseat("iqiyihome"), true)
            RouterUtils.goToHomePage(this, true)
        } else if (actualComponent == 68719476736L || actualComponent == 8589934592L || actualComponent == 4096L || actualComponent == 1048576L) {
            showPanel(actualComponent)
        }
    }

    private fun showPanel(componentType: Long) {
        DebugLog.i(logTag, "showPanel componentType: ${componentType}")
        showPortraitPanel(componentType)
    }

    /**
     * Inflates the ViewStub only the first time, because emptyView is null only until then, and
     * wires retry and close at that point. Later calls only make the view visible again. Retry
     * hides the empty view and restarts the album request.
     */
    private fun showEmptyView(stateType: Int) {
        if (stateType == stateLoading) {
            if (emptyView == null) {
                emptyView = findViewById<ViewStub>(ResViewIds.emptyViewStub).inflate()
                closeButton = emptyView?.findViewById(ResViewIds.closeButton)
                closeButton?.visibility = View.VISIBLE
                retryButton = emptyView?.findViewById(ResViewIds.retryButton)
                retryButton?.setOnClickListener {
                    hideEmptyView()
                    showLoadingView()
                    fetchAlbumDetail()
                }
                closeButton?.setOnClickListener {
                    finish()
                }
            }
            emptyView?.visibility = View.VISIBLE
        }
    }

    private fun hideEmptyView() {
        emptyView?.visibility = View.GONE
    }

    /**
     * Forwards a command string as PlayerControlEvent 9 on EventBus2 and ignores empty or null
     * strings. It is reached through playerControlCallback, which onStart registers for
     * "coderate".
     */
    private fun sendControlEvent(action: String?) {
        if (!StringUtils2.isEmptyString(action)) {
            val event = PlayerControlEvent(9, action)
            EventBus2.getInstance().post(event)
        }
    }

    /**
     * Any ad state change first closes open panels. State 1 marks an ad as showing unless in DLNA
     * mode, where the flag is left as it was. Every other state clears the ad URL and flag. The
     * holder shows its ad view for 1 and hides everything for 0; other values leave the holder
     * alone.
     */
    private fun handleAdState(adState: Int) {
        dismissPanels()
        if (adState == 1) {
            if (!DlanHelper.isDlanMode((mHashCode))) {
                AdController.isShowing = true
            }
        } else {
            AdController.h5Url = ""
            AdController.isShowing = false
        }
        if (adState == 1) {
            currentHolder?.showAd()
        } else if (adState == 0) {
            currentHolder?.hideAll()
        }
    }

    /**
     * On completion, panels are closed and two events are posted: the completed status, and type 4
     * carrying whether EpisodeManager reports a current episode for this player.
     */
    private fun handleCompletionState() {
        dismissPanels()
        PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE.ordinal)
        PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE.ordinal, PlayerInfoProvider.getVideoSummary())
        PlayerCallbackEvent.postIfEnabled(4, EpisodeManager.hasCurrentEpisode(mHashCode))
    }

    /**
     * Both error paths write a value derived from the error into the shared per-player data
     * center, then report ERROR.
     */
    private fun handleError(error: PlayerError) {
        val data = SpeakerPlayerDataCenter.getInstance(mHashCode)
        data.setSessionId(PlayerCallbackEvent.fromPlayerError(error))
        PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.ERROR.ordinal)
        PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.ERROR.ordinal, PlayerInfoProvider.getVideoSummary())
    }

    private fun onBackBtnClicked() {
        if (PlayerLauncher.enabled) {
            PlayerLauncher.enabled = false
            RouterUtils.goToHomePage(this, true)
        } else {
            finish()
        }
    }

    private fun handleErrorV2(error: PlayerError2) {
        val data = SpeakerPlayerDataCenter.getInstance(mHashCode)
        data.setSessionId(PlayerCallbackEvent.toErrorCode(error.getBusiness()))
        PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.ERROR.ordinal)
        PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.ERROR.ordinal, PlayerInfoProvider.getVideoSummary())
    }

    private fun handleGetAddrSuccess() {
        PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.GETADDR_SUCCESS.ordinal)
        PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.GETADDR_SUCCESS.ordinal, PlayerInfoProvider.getVideoSummary())
    }

    /**
     * Lets the holder know playback has begun and reports PLAYING. This path passes the ordinal as
     * a String, while handlePlayingIndicator passes it as an Int. It then posts type 2 with 1013.
     */
    private fun handlePlayingState() {
        currentHolder?.onPlayStart(mVideoView)
        PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal.toString())
        PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal, PlayerInfoProvider.getVideoSummary())
        PlayerCallbackEvent.postIfEnabled(2, 1013)
    }

    /**
     * Registers the page's voice phrases under the CommonPage id, and runs again on every
     * onResume. Each addPlayerCommand call pairs a command name with its phrases and a value.
     */
    private fun registerQSRCmdList() {
        PingbackCollector.setPageId("CommonPage")
        collectAppCmds()
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "dolby_open", arrayOf("打开杜比", "打开杜比音效"), "")
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "dolby_close", arrayOf("关闭杜比", "关闭杜比音效"), "")
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "danmaku_open", arrayOf("打开弹幕"), "")
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "danmaku_close", arrayOf("关闭弹幕"), "")
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "open_video_detail", arrayOf("详情", "打开详情"), "")
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "simple_bitstream", arrayOf("清晰度", "切换清晰度"), "")
        // The five coderate entries share one command name and differ only by phrase set and the
        // final value argument.
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", arrayOf("流畅"), "4")
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", arrayOf("标清", "480p", "480P", "标清480p"), "8")
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", arrayOf("准高清", "720p", "720P", "准高清720p"), "16")
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", arrayOf("高清", "1080p", "1080P", "高清1080p"), "512")
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", arrayOf("超高清", "4k", "4K", "帧绮映画", "超高清4k"), "2048")
        PingbackCollector.registerPage("CommonPage")
    }

    private fun requestHideRightPanel() {
        mVideoView.getPresenterInstance()?.refreshMaskLayer()
    }

    private fun handlePausedState() {
        PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.PAUSE.ordinal)
        PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.PAUSE.ordinal, PlayerInfoProvider.getVideoSummary())
    }

    /**
     * Looks the loading view up again on each call, so it works even before loadingView has been
     * set. A view that is already visible is left unchanged.
     */
    private fun showLoadingView() {
        loadingView = findViewById(ResViewIds.loadingView)
        if (loadingView?.visibility == View.VISIBLE) {
            return
        }
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * Reports ad playback only for channel key two. A pre-roll (adType 0) in state 1 or 101 also
     * marks the PlayerManager as playing an ad. A mid-roll (adType 2) in the same states only
     * reports its status.
     */
    private fun handlePriveMexStateChange(adState: PriveMexState?) {
        if (BuildConfigUtils.isChannelKeyTwo() && adState != null) {
            if (adState.adType == 0) {
                if (1 == adState.adState || 101 == adState.adState) {
                    PlayerManager.getInstance(mHashCode).setAdPlaying(true)
                    PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.PLAYING_PRE_ADS.ordinal)
                    PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.PLAYING_PRE_ADS.ordinal, PlayerInfoProvider.getVideoSummary())
                }
            } else if (adState.adType == 2) {
                if (1 == adState.adState || 101 == adState.adState) {
                    PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.PLAYING_MID_ADS.ordinal)
                    PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.PLAYING_MID_ADS.ordinal, PlayerInfoProvider.getVideoSummary())
                }
            }
        }
    }

    private fun handlePlayingIndicator() {
        PlayerCallbackEvent.postIfEnabled(1, PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal)
        PingbackCollector.sendEvent(PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal, PlayerInfoProvider.getVideoSummary())
    }

    private fun resumeCurrentHolder() {
        currentHolder?.onRelease()
    }

    /**
     * Entry point for every page change, whether from a swipe, setCurrentItem or onPlayDataLoaded.
     * A repeat of the current position is dropped, and the hand-over is posted so it runs after
     * the pager finishes its own selection work.
     */
    private fun onPageSelected(position: Int) {
        DebugLog.i(logTag, "mViewPager onPageSelected #### position: $position")
        if (currentPosition == position) {
            return
        }
        currentPosition = position
        mViewPager.post {
            playVideoAt(position)
        }
    }

    private fun forwardVipTip(vipTipInfo: VipTipInfo) {
        currentHolder?.onBuyInfoChanged(vipTipInfo)
    }

    /**
     * Builds play data for the cached card at position and starts it. It stops when there is no
     * playData, or when both its album id and episode id are empty; an out-of-range position shows
     * the last-episode toast.
     */
    private fun playEpisodeAt(position: Int) {
        var localPlayData = playData
        if (localPlayData == null) {
            DebugLog.e(logTag, "playData error return")
            return
        }
        if (StringUtils2.isEmptyString(localPlayData.getAlbumId()) && StringUtils2.isEmptyString(localPlayData.getTvId())) {
            DebugLog.e(logTag, "playData error return")
            return
        }
        if (position < 0 || position >= VideoDataManager.getCachedCards().size) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "已经是最后一集了")
            return
        }
        val card = VideoDataManager.getCachedCard(position)
        // A plain swipe arrives here with no statistics set, so scroll_next statistics are built.
        // Navigation methods set their own statistics beforehand, and those are used as they are.
        if (playerStatistics == null) {
            val payloadBuilder = PlayerPingbackController.createStatData("full_ply", "scroll_next", "scroll_next_ep", PingbackParamProvider.playSourceClick)
            playerStatistics = PlayerPingbackController.buildPlayerStatisticsFromBlock(mHashCode, card, payloadBuilder)
        }
        val data = PlayTools.getPlayDataFromB(mHashCode, playerStatistics, card)
        playerController?.playVideo(data)
        resetPlayState()
        // Prefetch threshold. With 20 cached cards and currentPosition 15, 20 - 15 = 5, so more
        // episodes are requested; at position 14 the difference is 6 and nothing is requested.
        if (VideoDataManager.getCachedCards().size - currentPosition <= 5) {
            fetchNextEpisodes()
        }
    }

    /**
     * Keeps the video view filling its parent. The cast expects RelativeLayout params; any
     * exception is rethrown in debug builds and only printed otherwise.
     */
    override fun configVideoViewSize(orientation: Configuration?) {
        try {
            mVideoView?.let {
                val params: RelativeLayout.LayoutParams = it.getLayoutParams() as RelativeLayout.LayoutParams
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT
                it.setLayoutParams(params)
                it.onConfigurationChanged(orientation)
            }
        } catch (e: Exception) {
            if (DebugLog.isDebug()) {
                throw e
            } else {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the player UI configuration from landscape top, middle and bottom bars, mask layer,
     * option-more and gesture settings, and marks the view as a TalteRio player.
     */
    override fun createVideoViewConfig(): VideoViewConfig {
        val topConfigBuilder =
            LandscapeTopConfigBuilder().back(true).optionMore(true).sysInfo(false).title(true).dolby(false).danmaku(false)
                .evdeRex(false).subTitle(false)
        val topConfig = topConfigBuilder.build()
        val middleConfigBuilder = LandscapeMiddleConfigBuilder().lockScreenOrientation(false).qiguan(true).recommend(true)
        val middleConfig = middleConfigBuilder.build()
        val bottomConfigBuilder = LandscapeBottomConfigBuilder().seekBar(true).pauseOrStart(true).next(true).positionAndDuration(true)
            .bitStream(true).subtitle(true).audioTrack(true).lanneDor(true).speedPlay(true).episode(true)
        val bottomConfig = bottomConfigBuilder.build()
        val maskLayerConfigBuilder = MaskLayerConfigBuilder().back(true).castIcon(false)
        val maskLayerConfig = maskLayerConfigBuilder.build()
        val optionMoreConfigBuilder = OptionMoreConfigBuilder().volume(true).brightness(true).autoSkip(false).autoOff(true).dlna(false)
        val optionMoreConfig = optionMoreConfigBuilder.build()
        val gestureConfigBuilder = LandscapeGestureConfigBuilder().volume(false).brightness(false).doubleTap(true).singleTap(true)
            .seek(true)
        val gestureConfig = gestureConfigBuilder.build()
        var configredBuilder = VideoViewConfig().landscapeTopConfig(topConfig).landscapeMiddleConfig(middleConfig)
            .landscapeBottomConfig(bottomConfig).maskLayerConfig(maskLayerConfig).optionMoreConfig(optionMoreConfig)
            .landscapeGestureConfig(gestureConfig)
        configredBuilder = configredBuilder.setIsTalteRioPlayer(true)
        return configredBuilder
    }

    override fun getDefaultIcons(): Array<Drawable> {
        return arrayOf<Drawable>()
    }

    /**
     * The watermark controller reports no visible watermark, empty icon arrays and position 0.
     */
    override fun isWaterMarkVisible(): Boolean {
        return false
    }

    override fun getHighlightIcons(): Array<Drawable> {
        return arrayOf<Drawable>()
    }

    override fun getWaterMarkPosition(): Int {
        return 0
    }

    override fun getAleartData(name: String): Array<String>? {
        return null
    }

    override fun getCurrentData(): ArrayList<CurrentPageData?>? {
        return null
    }

    override fun isEnableCastModule(): Boolean {
        return false
    }

    /**
     * The play-control overrides are empty here; playback is driven through playerController
     * instead.
     */
    override fun pause() {
    }

    override fun pauseDelay() {

    }

    override fun play() {

    }

    override fun realPlay() {

    }

    override fun updateUIControllerData(state: Boolean) {
    }

    override fun isSupportSensorOrientation(): Boolean {
        return true
    }

    /**
     * A card picked in the episode or list popup becomes the new request: playData is copied with
     * the card's ids and new suggestion_list statistics, the cache is cleared, and the album is
     * loaded again through onPlayDataLoaded.
     */
    override fun onSpeakerCard(position: Int, bObj: _B) {
        val payloadBuilder = PlayerPingbackController.createStatData("full_ply", "suggestion_list", position.toString(), PingbackParamProvider.playSourceClick)
        val playerStatistics1 = PlayerPingbackController.buildPlayerStatisticsFromBlock(mHashCode, bObj, payloadBuilder)
        val localPlayData: PlayData? =
            PlayData.Builder().copyFrom(playData).playerStatistics(playerStatistics1).albumId(EpisodeDataUtils.getAlbumId(bObj))
                .tvId(EpisodeDataUtils.getTvId(bObj)).build()
        playData = localPlayData
        playerStatistics = localPlayData?.getPlayerStatistics()
        VideoDataManager.clearCache()
        fetchAlbumDetail()
    }

    override fun getResId(): Int {
        return ResLayoutIds.activityVerticalPlayer
    }

    override fun getBstp(): String {
        return "0"
    }

    override fun getRpage(): String {
        return "full_ply"
    }

    /**
     * Jumps straight, without animation, to the cached page that matches the given album and
     * episode. A card that is not cached, or one already playing, is ignored; otherwise its
     * statistics are used for the play.
     */
    override fun onPlayDataReady(playData: PlayData) {
        val albumId = playData.getAlbumId()
        val tvId = playData.getTvId()
        val videos = VideoDataManager.getCachedCards()
        val targetVideo = videos.find { it -> EpisodeDataUtils.getAlbumId(it) == albumId && EpisodeDataUtils.getTvId(it) == tvId }
        val index = VideoDataManager.getCachedCards().indexOf(targetVideo)
        if (index < 0 || index == currentPosition) {
            return
        }
        playerStatistics = playData.getPlayerStatistics()
        needRefresh = true
        mViewPager.setCurrentItem(index, false)
    }

    /**
     * Task handed to the ZentaFen SDK in onPause; it reports that the player page is hidden.
     */
    class PageInvisibleVideoTask internal constructor() : ZentaFenClientDispatcher.VideoTask {
        override fun run(zentaFenServiceProxy: ZentaFenServiceProxy) {
            zentaFenServiceProxy.onPlayerPageInVisible()
        }

    }

    /**
     * Builds the player info when the task runs, not when it is created, so each onResume reports
     * the current player state.
     */
    private val playerPageVisibleTask = object : ZentaFenClientDispatcher.VideoTask {
        override fun run(zentaFenServiceProxy: ZentaFenServiceProxy) {
            zentaFenServiceProxy.onPlayerPageVisible(
                VoiceZentaFenUtil.toZentaFenPlayerInfo(
                    PlayerInfoProvider.buildPlayerInfo(
                        QyContext.getAppContext(),
                        mHashCode
                    )
                )
            )
        }
    }

    private val playerPageInvisibleTask: ZentaFenClientDispatcher.VideoTask = PageInvisibleVideoTask()

    /**
     * Receives voice messages on the main thread through EventBus. value is parsed as an int for
     * seek, volume, brightness and speed. For "episode", value!! throws when it is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleVoiceMessage(message: VoiceMessageEvent?) {
        DebugLog.e(logTag, "handleVoiceMessage: msg = " + message?.msg + ", value = " + message?.value)
        if (message == null) {
            return
        }
        val msg = message.msg
        val value = message.value
        when (msg) {
            "fast_forward", "fast_backward" ->
                playerController?.seekByStep(msg, value)

            "seek" ->
                playerController?.seekTo2(NumberUtils.parseInt(value))

            "volume_up" ->
                playerController?.increaseVolume(this)

            "volume_down" ->
                playerController?.decreaseVolume(this)

            "volume" ->
                playerController?.setVolumeByPercent(this, NumberUtils.parseInt(value))

            "brightness_up" ->
                playerController?.increaseBrightness(this)

            "brightness_down" ->
                playerController?.decreaseBrightness(this)

            "brightness" ->
                playerController?.setBrightness(this, NumberUtils.parseInt(value))

            "play" ->
                playerController?.resume()

            "pause" ->
                playerController?.pause()

            "speed" ->
                playerController?.setPlaybackSpeed(NumberUtils.parseInt(value))

            "next" -> {
                // Voice "next" builds its own voice-source statistics so that playNext accepts it
                // as PingbackParams.
                val pb2: PingbackParams? = PlayerPingbackController.createStatData("full_ply", "bottom", "next_ep", PingbackParamProvider.playSourceVoice)
                playNext(pb2)
            }

            "previous" -> playPrevious(PingbackParamProvider.playSourceVoice)
            "coderate" ->
                playerController?.switchDataRate(mHashCode, value)

            "episode" ->
                playEpisodeByIndex(value!!)

            "open_episode" ->
                showPanel(8589934592L)

            else -> {}
        }
    }

    /**
     * Callback registered with VoiceCommandRouter for "coderate"; it forwards the command through
     * sendControlEvent.
     */
    private val playerControlCallback = StartCallback { cmd -> sendControlEvent(cmd) }

    /**
     * Reads play data from the current intent and returns false when none can be built. The
     * non-null cast of playerStatistics throws if the play data carries none.
     */
    override fun initPlayData(onCreate: Boolean): Boolean {
        val data = SpeakerVoiceParseUtil.createPlayData(intent, onCreate, mHashCode)
        if (data == null) {
            return false
        }
        playData = data
        DebugLog.i(logTag, "initPlayData: aid: ${playData?.albumId}  tvId: ${playData?.tvId}")
        playerStatistics = playData?.playerStatistics as PlayerStatistics
        return true
    }

    /**
     * Creates the shared video view, configures it and takes the player handle. mHashCode is read
     * twice; its final value comes from getHashcode after configuration. The directive delegate
     * exists only for channel key two, matching the checks in onPause and onResume.
     */
    override fun initVideoView() {
        DebugLog.i(logTag, "initVideoView ==== ")
        mVideoView = QiyiVideoView(this, null)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mHashCode = mVideoView.getVideoPlayerModel().getHashcode()
        mVideoView.setLayoutParams(params)
        mVideoView.configureVideoView(createVideoViewConfig())
        mVideoView.onActivityCreate()
        configVideoViewSize(null)
        mVideoView.setWaterMarkController(this)
        mHashCode = mVideoView.getHashcode()
        playerController = mVideoView.getVideoPlayerModel().getPlayerCallback()
        initVideoViewListeners()
        if (BuildConfigUtils.isChannelKeyTwo()) {
            zentaFenHandler = PlayerDirectiveDelegate(this, mHashCode)
        }
    }

    /**
     * Closes both the base popup and this screen's panel before the configuration change is
     * applied, then updates the video view's height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        mPopupWindow?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
        popupWindow?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
        super.onConfigurationChanged(newConfig)
        adjustVideoViewHeight()
    }

    /**
     * The pager must exist before any data request, since onPlayDataLoaded writes to its adapter.
     * If the license is not yet confirmed, loading waits for loginCallback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewPager()
        showLoadingView()
        readTalteRioData()
        if (LicenseManager.hasConfirmed()) {
            fetchAlbumDetail()
        } else {
            LicenseManager.showLicense(this, loginCallback)
        }
    }

    /**
     * VideoDataManager is accessed statically, so its card cache is cleared here to keep stale
     * episodes out of the next player screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        release()
        VideoDataManager.clearCache()
    }

    /**
     * setIntent has to run first, because initPlayData reads the activity's intent. The album is
     * reloaded only when it differs from the album of the playing card; a new episode of the same
     * album triggers no change of page here.
     */
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        setIntent(newIntent)
        if (!initPlayData(false) || playData == null || !isPositionValid()) {
            return
        }
        val card = VideoDataManager.getCachedCard(currentPosition)
        val lastAlbumId: String? = EpisodeDataUtils.getAlbumId(card)
        if (lastAlbumId != playData?.albumId) {
            VideoDataManager.clearCache()
            fetchAlbumDetail()
        }
    }

    /**
     * Pause and resume are paired: the directive listener and the page-visibility task are
     * unregistered and registered under the same channel check.
     */
    override fun onPause() {
        super.onPause()
        mVideoView.onActivityPause()
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(zentaFenHandler)
            ZentaFenSdk.getInstance(this).execute(playerPageInvisibleTask)
        }
    }

    override fun onResume() {
        super.onResume()
        mVideoView.onActivityResume()
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).registerDirectiveListener(zentaFenHandler)
            ZentaFenSdk.getInstance(this).execute(playerPageVisibleTask)
        }
        registerQSRCmdList()
    }

    /**
     * onStart and onStop send counts 2,1 and 2,2 to PingbackCollector. onStart also registers the
     * coderate controller under the router's active instance id.
     */
    override fun onStart() {
        super.onStart()
        mVideoView.onActivityStart()
        PingbackCollector.sendCounts(2, 1)
        VoiceCommandRouter.registerController(VoiceCommandRouter.activeInstanceId, "coderate", playerControlCallback)
    }

    override fun onStop() {
        super.onStop()
        mVideoView.onActivityStop()
        PingbackCollector.sendCounts(2, 2)
    }

    /**
     * Mini-drama data is read only when isTalteRio is 1. A missing extra falls back to an empty
     * TalteRioPlayData. It is cached under the QYVideoView's own hashCode, not mHashCode.
     */
    override fun readTalteRioData() {
        var talteRio : TalteRioPlayData? = null
        if (intent != null && intent.getIntExtra("isTalteRio", 0) == 1) {
            talteRio = intent?.extras?.getSerializable("talteRioData") as TalteRioPlayData? ?: TalteRioPlayData()
        }
        
        if (talteRio == null) {
            return
        }
        
        // 将miniDrama数据存入缓存
        mVideoView.getQYVideoView()?.let { videoView ->
            TalteRioCache.addTalteRio(videoView.hashCode(), talteRio)
        }
        
    }

    /**
     * After login, refreshes the mask layer, hides it, and replays the current video.
     */
    override fun replayAfterLogin() {
        requestHideRightPanel()
        hidePlayerMaskLayer2()
        playerController?.replay()
    }

    /**
     * Closes any open panel and builds a new one for the component type: episode list, rate, speed
     * or list. The panel opens at the bottom in portrait and at the end edge in landscape; the
     * list panel always opens at the end edge.
     */
    override fun showPortraitPanel(componentType: Long) {
        popupWindow?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
        var popupGravity: Int = Gravity.BOTTOM
        if (ScreenUtils2.isLandscape(this)) {
            popupGravity = Gravity.END
        }

        if (componentType == 68719476736L) {
            popupGravity = Gravity.END
        }

        if (componentType == 8589934592L) {
            popupWindow = EpisodePopup(this, mVideoView.getVideoPlayerModel(), popupGravity).apply {
                setClickListener(this@VerticalPlayerActivity)
            }
        } else if (componentType == 4096L) {
            popupWindow = RateDialog(this, mVideoView.getVideoPlayerModel(), popupGravity)
        } else if (componentType == 1048576L) {
            popupWindow = SpeedDialog(this, mVideoView.getVideoPlayerModel(), popupGravity)
        } else if (componentType == 68719476736L) {
            popupWindow = ListPopup(this, mVideoView.getVideoPlayerModel(), popupGravity).apply {
                setClickListener(this@VerticalPlayerActivity)
            }
        }

        // End-edge panels pass the popup's width as the y offset; bottom panels use no offset.
        if (popupWindow != null) {
            if (popupGravity == Gravity.END) {
                popupWindow?.showAtLocation(findViewById<View>(android.R.id.content), popupGravity, 0, popupWindow!!.getPopupWidth())
            } else {
                popupWindow?.showAtLocation(findViewById<View>(android.R.id.content), popupGravity, 0, 0)
            }
        }
    }

}
