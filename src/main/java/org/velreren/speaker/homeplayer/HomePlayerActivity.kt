/*
 * Shows five fixed feed videos in a horizontal list and plays whichever one is tapped in a single
 * shared HomePlayer view. The player stays hidden until an item click makes it visible, and it is
 * paused and hidden again as soon as the user starts dragging the list. The muted flag is shared
 * by the mute button and the player listener: the button flips it and pushes it to the player, and
 * onPrepareMovie reapplies it so each newly prepared video starts with the current mute state.
 * playVideo fills the shared playExtraData, builds play data and a preload request for the
 * following list entry, then hands both to the player before starting playback.
 */
package org.velreren.speaker.homeplayer

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.videoview.model.FeedVideo
import com.iqiyi.videoview.model.PlayExtraData
import com.velreren.vertical.player.utils.StringUtils2
import org.teldetix.video.data.PlayerError
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.corejar.model.BuyInfo
import org.velreren.context.QyContext
import player.data.PlayDataFactory
import player.module.ResLayoutIds
import player.module.ResViewIds
import player2.PlayerListener
import preload.PreloadRequest
import preload.PreloadUtils

class HomePlayerActivity : Activity() {
    private var recyclerView: RecyclerView? = null
    private var player: HomePlayer? = null
    private var adapter: FeedVideoAdapter? = null
    /**
     * playVideo preloads videos[currentIndex + 1], so while this is 0 the preloaded entry is the
     * second video.
     */
    private var currentIndex = 0
    private var button: Button? = null
    private var muted = false
    /**
     * One instance is reused by every playVideo call; each call overwrites some fields and clears
     * others after use.
     */
    private var playExtraData = PlayExtraData()
    private var TAG = "HomePlayerActivity"
    private val videos = ArrayList<FeedVideo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(ResLayoutIds.activityHomePlayer)

        recyclerView = findViewById(ResViewIds.recyclerView)
        player = findViewById(ResViewIds.homePlayer)
        button = findViewById(ResViewIds.muteButton)
        player?.initVideoView(false)
        // Hidden until onItemClick shows it; the scroll listener hides it again.
        player?.visibility = View.GONE
        recyclerView?.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)

        initVideos()
        adapter = FeedVideoAdapter()
        adapter?.setItemClickListener { view -> onItemClick(this, view) }
        button?.setOnClickListener { view -> onMuteClick(this, view) }
        adapter?.setVideos(videos)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Acting on DRAGGING rather than on IDLE stops playback the moment a swipe begins,
                // before the tapped item scrolls away.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HomePlayerActivity.getPlayer(this@HomePlayerActivity)?.pauseIfPlaying()
                    HomePlayerActivity.getPlayer(this@HomePlayerActivity)?.visibility = View.GONE
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        super.onCreate(savedInstanceState)
        player?.apply {
            setVPlayerListener(object : PlayerListener {
                override fun onPrepareMovie() {
                    // Prepare runs for every new video, so the mute state chosen earlier carries
                    // over to the next video.
                    HomePlayerActivity.getPlayer(this@HomePlayerActivity)?.setMute(this@HomePlayerActivity.isMuted())
                }

                override fun onCompletion() {}

                override fun onError(error: PlayerError?) {}

                override fun onFinishBuffering() {}

                override fun onNetDataOver() {}

                override fun onPlaying() {}

                override fun onProgressChanged(position: Long, duration: Long) {}

                override fun onShowVipTip(buyInfo: BuyInfo?) {}

                override fun onStart() {}

                override fun onStartBuffering() {}

                override fun onVideoSizeChanged(width: Int, height: Int) {}
            })
        }
    }

    /**
     * Appends to the list passed in and returns that same list; a video whose tId fails
     * isValidInput adds nothing, so the result can be empty. index must lie inside videos, since
     * get throws otherwise.
     */
    private fun buildPreloadFeeds(fromType: Int, fromSubType: Int, preloadRequests: ArrayList<PreloadRequest>, index: Int): ArrayList<PreloadRequest> {
        val feedVideo = videos.get(index)
        if (StringUtils2.isValidInput(feedVideo.tId)) {
            preloadRequests.add(PreloadUtils.createRequest(QyContext.getAppContext(),
                    feedVideo.tId, fromType, fromSubType))
        }
        return preloadRequests
    }

    /**
     * Insertion order is the order the adapter shows, and the order that currentIndex counts in.
     */
    private fun initVideos() {
        val feedVideo = FeedVideo().apply {
            this.aId = "206302301"
            this.tId = "728855200"
            this.videoImg = "http://m.imagehost.example/image/20200916/84/10/a_100048036_m_601_m8_480_270.webp"
        }
        val feedVideo1 = FeedVideo().apply {
            this.aId = "103398001"
            this.tId = "103405000"
            this.videoImg = "http://m.imagehost.example/image/20210324/91/7d/a_100016990_m_601_m120_260_360.webp"
        }
        val feedVideo2 = FeedVideo().apply {
            this.aId = "104506901"
            this.tId = "105142300"
            this.videoImg = "http://m.imagehost.example/image/20200916/0a/66/a_100142392_m_601_m12_260_360.webp"
        }
        val feedVideo3 = FeedVideo().apply {
            this.aId = "90232801"
            this.tId = "91687400"
            this.videoImg = "http://pic5.imagehost.example/image/20210719/0b/d6/a_100442921_m_601_m3_260_360.webp"
        }
        val feedVideo4 = FeedVideo().apply {
            this.aId = "101738001"
            this.tId = "100077400"
            this.videoImg = "http://m.imagehost.example/image/20200916/6a/8a/a_100097820_m_601_m14_260_360.webp"
        }

        videos.add(feedVideo)
        videos.add(feedVideo1)
        videos.add(feedVideo2)
        videos.add(feedVideo3)
        videos.add(feedVideo4)
    }

    fun isMuted(): Boolean {
        return muted
    }

    companion object {
        fun getPlayer(activity: HomePlayerActivity): HomePlayer? {
            return activity.player
        }

        private fun onItemClick(activity: HomePlayerActivity, view: View) {
            activity.player?.visibility = View.VISIBLE
            // The adapter must put the FeedVideo in the clicked view's tag; any other tag makes
            // the cast throw.
            activity.playVideo(view.tag as FeedVideo)
        }

        private fun onMuteClick(activity: HomePlayerActivity, view: View) {
            // Flip the flag first, then read it back, so the player always gets the new value.
            activity.muted = !activity.muted
            val muted = activity.isMuted()
            activity.player?.setMute(muted)
        }
    }

    private fun playVideo(video: FeedVideo?) {
        // When tId is invalid nothing is played, but onItemClick has already made the player
        // visible.
        if (StringUtils2.isValidInput(video?.tId)) {
            playExtraData.apply {
                this.from_type = 2
                this.from_subtype = 210
                this.rpage = "feed_play_rec"
            }
            val rPage = HashMap<String, String>().apply {
                this["s2"] = ""
                this["s3"] = ""
                this["s4"] = ""
                this["ps2"] = ""
                this["ps3"] = ""
                this["ps4"] = ""
            }
            DebugLog.i(TAG, "playVideo::::")
            val playData = PlayDataFactory().createPlayData(
                    video, playExtraData.apply { this.isshortv = "1" }, rPage)
            val preloadFeeds = buildPreloadFeeds(
                    playExtraData.from_type, playExtraData.from_subtype, arrayListOf(), currentIndex + 1)
            // Cleared only after createPlayData and buildPreloadFeeds have read them; from_type,
            // from_subtype and isshortv keep their values for the next call.
            playExtraData.apply {
                this.rpage = null
                this.block = null
                this.rseat = null
            }
            // Preload feeds and play data are set before playVideo, which starts playback with
            // them.
            player?.apply {
                setPreloadFeeds(preloadFeeds)
                setPlayData(playData)
                playVideo()
            }
        }
    }

    override fun onPause() {
        player?.pausePlayer(0)
        super.onPause()
    }

    override fun onResume() {
        player?.resumeVideo(0)
        super.onResume()
    }
}
