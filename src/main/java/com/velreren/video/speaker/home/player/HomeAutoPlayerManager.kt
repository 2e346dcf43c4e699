/*
 * Drives muted, inline video previews for home-feed blocks through one shared player. Fragments
 * register view holders under a fragment-plus-holder key, and the keys are kept in registration
 * order. checkAndStartAutoPlay stops the current preview and, after a 500 ms debounce, plays the
 * first registered holder whose anchor is fully on screen. The player is attached to that holder's
 * anchor view and fed play data built from the block's click event. Player callbacks then update
 * the holder's views and forward status to the voice-assistant SDK.
 */
package com.velreren.video.speaker.home.player

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher
import com.baidu.duershow.zentafen.model.ZentaFenPlayerInfo
import com.iqiyi.videoview.model.FeedVideo
import com.iqiyi.videoview.model.PlayExtraData
import com.velreren.baselib.utils.CollectionUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Event
import com.velreren.video.speaker.galroto.block.HMBaseBlockViewHolder
import org.teldetix.video.data.PlayerError
import org.teldetix.video.mode.PlayData
import org.teldetix.video.player.PlayerStatusChangeListener
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.corejar.model.BuyInfo
import org.velreren.context.QyContext
import org.velreren.speaker.homeplayer.HomePlayer
import org.velreren.speaker.util.StringUtils2
import player.PlayerInfoProvider
import player.data.PlayDataFactory
import player2.PlayerListener
import zentafen.player.VoiceZentaFenUtil

object HomeAutoPlayerManager {

  private val TAG: String = "HomeAutoPlayerManager";
  /**
   * A block opts in when its `other` map holds this key with the value "1".
   */
  val AUTO_PLAY_KEY: String = "auto_play";

  /**
   * Maps a composite key such as "home_12" to the raw holder id and its view holder; read by
   * updateUI, stopCurrentPlay, doReplay and AutoPlayRunnable.
   */
  private val mAutoPlayList: HashMap<String, Pair<String, HMBaseBlockViewHolder>> = HashMap();
  /**
   * The same keys in registration order, which sets which visible holder wins in AutoPlayRunnable;
   * it is also the lock for register, unregister and fragment teardown.
   */
  private val mKeyQueue: MutableList<String> = ArrayList();

  /**
   * Holds the composite key of the holder last started, not the bare holder id, so it can be
   * looked up in mAutoPlayList.
   */
  private var mCurrentPlayId: String = "";
  /**
   * Created lazily in initPlayerView and moved between anchors; it is nulled only by
   * destroyPlayer.
   */
  private var mHomePlayer: HomePlayer? = null;
  private val mHandler: Handler = Handler(Looper.getMainLooper());
  /**
   * Kept so a newer checkAndStartAutoPlay can cancel a scan still waiting on the handler.
   */
  private var autoPlayRunnable: AutoPlayRunnable? = null;

  /**
   * Turns player callbacks into updateUI states and SDK status: start gives 1, error or VIP tip
   * gives 3, and completion gives 4, which replays.
   */
  private val mPlayerListener = object : PlayerListener {

    override fun onCompletion() {
      DebugLog.i(TAG, "mPlayerListener onCompletion");
      updateUI(mCurrentPlayId, 4);
      sendPlayerStatus(PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE.ordinal);
    }

    override fun onError(e: PlayerError?) {
      DebugLog.i(TAG, "mPlayerListener onError");
      updateUI(mCurrentPlayId, 3)
      sendPlayerStatus(PlayerStatusChangeListener.PlayerStatus.ERROR.ordinal);
    }

    override fun onFinishBuffering() {
    }

    override fun onNetDataOver() {
    }

    override fun onPlaying() {
      DebugLog.i(TAG, "mPlayerListener onPlaying");
      sendPlayerStatus(PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal);
    }

    override fun onPrepareMovie() {
      DebugLog.i(TAG, "mPlayerListener onPrepareMovie");
      // Mute is applied both here and in onStart, so the preview stays silent whichever callback
      // comes first.
      mHomePlayer?.setMute(true);
      sendPlayerStatus(PlayerStatusChangeListener.PlayerStatus.ONPREPARE.ordinal);
    }

    override fun onProgressChanged(currentTime: Long, duration: Long) {
    }

    override fun onShowVipTip(info: BuyInfo?) {
      DebugLog.i(TAG, "mPlayerListener onShowVipTip");
      updateUI(mCurrentPlayId, 3)
    }

    override fun onStart() {
      DebugLog.i(TAG, "mPlayerListener onMovieStart");
      updateUI(mCurrentPlayId, 1)
      mHomePlayer?.setMute(true);
    }

    override fun onStartBuffering() {
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
      DebugLog.i(TAG, "onVideoSizeChanged width: $width height:$height");
    }
  }

  /**
   * Sizes the hidden anchor to the poster's measured size, so the player later overlays the poster
   * exactly. Before layout both sizes are 0.
   */
  fun initAnchorView(viewHolder: HMBaseBlockViewHolder) {
    viewHolder.itemView.findViewById<View>(R.id.id_poster).let {
      val thumbWidth: Int = it.measuredWidth;
      val thumbHeight: Int = it.measuredHeight;

      val params: ViewGroup.LayoutParams? = viewHolder.mAutoPlayerAnchor?.layoutParams;
      params?.let {
        it.width = thumbWidth;
        it.height = thumbHeight;
      }

      viewHolder.mAutoPlayerAnchor?.layoutParams = params;
      viewHolder.mAutoPlayerAnchor?.visibility = View.INVISIBLE;
    }
  }

  /**
   * A null block, a null map, a missing key or any value other than "1" all give false.
   */
  fun isNeedAutoPlay(block: Block?): Boolean {
    return block?.other?.containsKey(AUTO_PLAY_KEY) == true && block?.other?.get(
      AUTO_PLAY_KEY) == "1";
  }

  fun onFragmentDestroyed(fragmentId: String) {
    DebugLog.i(TAG, "onFragmentDestroyed fragmentId: $fragmentId");

    mKeyQueue.run {
      synchronized(this) {
        // Matches are collected first and removed afterwards, so the queue is never changed while
        // it is being iterated.
        val iterator: MutableIterator<String> = iterator();
        val list: MutableList<String> = ArrayList();
        while (iterator.hasNext()) {
          val next = iterator.next();
          if (next.contains(fragmentId)) {
            list.add(next);
          }
        }

        list.forEach {
          remove(it);
          mAutoPlayList.remove(it);
        }

        // If the preview belongs to the destroyed fragment, the player itself is released instead
        // of only being stopped.
        if (!StringUtils2.isEmptyString(mCurrentPlayId)) {
          if (mCurrentPlayId.contains(fragmentId)) {
            destroyPlayer()
          }
        }
      }
    }
  }

  fun onFragmentPaused(fragmentId: String) {
    DebugLog.i(TAG, "onFragmentPaused");

    if (!StringUtils2.isEmptyString(mCurrentPlayId)) {
      if (mCurrentPlayId.contains(fragmentId) && null != mHomePlayer) {
        pauseAutoPlay(mCurrentPlayId);
      }
    }
  }

  /**
   * Resumes only when the playing holder's anchor is still fully visible; otherwise the player
   * stays paused.
   */
  fun onFragmentResumed(fragmentId: String) {
    DebugLog.i(TAG, "onFragmentResumed");

    if (!StringUtils2.isEmptyString(mCurrentPlayId)) {
      if (mCurrentPlayId.contains(fragmentId) && null != mHomePlayer) {
        resumeAutoPlay(mCurrentPlayId);
      }
    }
  }

  /**
   * Empty ids are ignored. A key already in the queue is not added again, so the first view holder
   * registered under a key is kept.
   */
  fun registerViewHolder(fragmentId: String, holderId: String, viewHolder: HMBaseBlockViewHolder) {
    if (StringUtils2.isEmptyString(fragmentId) || StringUtils2.isEmptyString(
        holderId)) {
      return;
    }

    synchronized(mKeyQueue) {
      val id: String = getKey(fragmentId, holderId);
      if (!mKeyQueue.contains(id)) {
        mKeyQueue.add(id);
        if (!mAutoPlayList.containsKey(id)) {
          mAutoPlayList.put(id, Pair(holderId, viewHolder));
        }
      }
    }

    DebugLog.i(TAG,
      "registerViewHolder fragmentId: " + fragmentId + " holderId: " + holderId + "  mKeyQueue size: " + mKeyQueue.size);
  }

  fun stopAutoPlay(fromWhere: String) {
    DebugLog.i(TAG, "pauseOrStartPlay fromWhere: $fromWhere");
    stopCurrentPlay(mCurrentPlayId);
  }

  /**
   * Removes the key from both collections and stops the preview if this holder is the one playing.
   */
  fun unRegisterViewHolder(fragmentId: String, holderId: String) {
    if (StringUtils2.isEmptyString(fragmentId) || StringUtils2.isEmptyString(
        holderId)) {
      return;
    }
    synchronized(mKeyQueue) {
      val id: String = getKey(fragmentId, holderId);
      if (mKeyQueue.contains(id)) {
        mKeyQueue.remove(id);
      }
      if (mAutoPlayList.containsKey(id)) {
        mAutoPlayList.remove(id);
      }
      if (mCurrentPlayId == id) {
        stopCurrentPlay(id);
      }
    }
    DebugLog.i(TAG,
      "unRegisterViewHolder fragmentId: " + fragmentId + " holderId: " + holderId + " mKeyQueue size: " + mKeyQueue.size);
  }

  /**
   * Debounces scans: repeated calls within 500 ms cancel the earlier runnable, so only the last
   * scan runs.
   */
  fun checkAndStartAutoPlay(fromWhere: String) {
    DebugLog.i(TAG, "checkAndStartAutoPlay from: $fromWhere");

    if (mKeyQueue.isEmpty()) {
      DebugLog.i(TAG, "checkAndStartAutoPlay " + "mKeyQueue isEmpty!!!");
      return;
    }

    stopCurrentPlay(mCurrentPlayId);

    autoPlayRunnable?.let {
      mHandler.removeCallbacks(it);
    }
    val runnable = AutoPlayRunnable();
    mHandler.postDelayed(runnable, 500);
    autoPlayRunnable = runnable;
  }

  // state 1/2: playback started, 3: stop, 4: completed and replay
  private fun updateUI(holderId: String?, state: Int) {
    DebugLog.i(TAG, "updateUI state: $state");

    if (StringUtils2.isEmptyString(holderId)) {
      return;
    }

    if (!mAutoPlayList.containsKey(holderId)) {
      return;
    }

    // State 2 is handled like 1. Starting shows the anchor and hides the mark text, and
    // stopCurrentPlay reverses both.
    if (state == 1 || state == 2) {
      mAutoPlayList[holderId]?.second?.mAutoPlayerAnchor?.let {
        if (it.visibility != View.VISIBLE) {
          it.visibility = View.VISIBLE
        }
      }
      mAutoPlayList[holderId]?.second?.mLTMarkTxt?.visibility = View.GONE

    } else if (state == 3) {
      stopCurrentPlay(holderId)

    } else if (state == 4) {
      doReplay()
    }
  }

  private fun resumeAutoPlay(holderId: String?) {
    DebugLog.i(TAG, "resumeAutoPlay");
    // Resumes only if the holder is registered and fully visible, as checked by
    // isViewHolderAbsoluteVisible.
    mAutoPlayList[holderId]?.second?.takeIf {
      null != it && isViewHolderAbsoluteVisible(it);
    }?.let {
      mHomePlayer?.takeIf {
        null != mHomePlayer
      }?.let {
        mHomePlayer?.resumeVideo(0);
        mHomePlayer?.resumePlay();
      }
    }
  }

  /**
   * Records the key before playback begins, so that callbacks from this player resolve to this
   * holder.
   */
  private fun startPlay(holderId: String, viewHolder: HMBaseBlockViewHolder) {
    DebugLog.i(TAG, "startPlay ==== $holderId");

    viewHolder.mAutoPlayerAnchor?.let {
      it.visibility = View.VISIBLE;
      initPlayerView(viewHolder)
      mCurrentPlayId = holderId;

      // playVideo is posted to the anchor so it runs after the view work that
      // setOrReplaceAnchorView posts.
      viewHolder.mBlock?.let { data ->
        viewHolder.mAutoPlayerAnchor?.post {
          playVideo(data);
        }
      }

    } ?: Log.e(TAG, "AutoPlayerAnchor is null");
  }

  private fun pauseAutoPlay(holderId: String?) {
    DebugLog.i(TAG, "pauseAutoPlay");
    mHomePlayer?.takeIf {
      null != mHomePlayer;
    }?.let {
      mHomePlayer?.pausePlayer(0);
    }
  }

  /**
   * Does nothing for an empty id or when no player exists. mCurrentPlayId is left as it is.
   */
  private fun stopCurrentPlay(holderId: String?) {
    DebugLog.i(TAG, "stopCurrentPlay holderId: $holderId");
    if (StringUtils2.isEmptyString(holderId)) {
      return;
    }
    mHomePlayer?.run {
      pausePlayer(0);
      (parent as ViewGroup?)?.let {
        if (it.childCount > 0) {
          it.removeViewAt(0);
        }
      }
      mAutoPlayList[holderId]?.second?.mAutoPlayerAnchor?.visibility = View.INVISIBLE;
      mAutoPlayList[holderId]?.second?.mLTMarkTxt?.visibility = View.VISIBLE;
    }
  }

  /**
   * Reads album_id and tv_id from the block's click_event data. A missing tv_id becomes "" while a
   * missing album_id leaves aId null.
   */
  private fun getFeedVideo(data: Block): FeedVideo {
    return FeedVideo().apply {
      val event: Event? = data?.actions?.get("click_event");
      event?.let {
        val eventData: MutableMap<String, Any>? = it.eventData;

        val aId: String? = eventData?.get("album_id")?.toString();
        this.aId = aId;

        val tId: String? = eventData?.get("tv_id")?.toString() ?: "";
        this.tId = tId ?: "";
      }
    }
  }

  /**
   * For example, fragment "home" and holder "12" give "home_12".
   */
  private fun getKey(fragmentId: String?, holderId: String?): String {
    return fragmentId + "_" + holderId;
  }

  private fun getCurrentPlayerInfo(): ZentaFenPlayerInfo? {
    return VoiceZentaFenUtil.toZentaFenPlayerInfo(
        PlayerInfoProvider.buildPlayerInfoFromView(mHomePlayer?.qyVideoView));
  }

  /**
   * Maps a status ordinal to an SDK task that reads fresh player info when it runs. ERROR sends an
   * empty task, and unmapped statuses send nothing.
   */
  private fun sendPlayerStatus(status: Int) {
    val videoTask: ZentaFenClientDispatcher.VideoTask? = when (status) {
      PlayerStatusChangeListener.PlayerStatus.ONPREPARE.ordinal -> ZentaFenClientDispatcher.VideoTask {
        it.onPrepare(getCurrentPlayerInfo())
      }
      PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal -> ZentaFenClientDispatcher.VideoTask {
        it.onPlaying(getCurrentPlayerInfo())
      }
      PlayerStatusChangeListener.PlayerStatus.PAUSE.ordinal -> ZentaFenClientDispatcher.VideoTask {
        it.onPause(getCurrentPlayerInfo())
      }
      PlayerStatusChangeListener.PlayerStatus.ERROR.ordinal -> ZentaFenClientDispatcher.VideoTask {
      }
      PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE.ordinal -> ZentaFenClientDispatcher.VideoTask {
        it.onComplete(getCurrentPlayerInfo(), false)
      }
      PlayerStatusChangeListener.PlayerStatus.PLAYING_PRE_ADS.ordinal -> ZentaFenClientDispatcher.VideoTask {
        it.onPreAdPlaying(getCurrentPlayerInfo())
      }
      else -> null
    }
    videoTask?.let {
      ZentaFenSdk.getInstance(QyContext.getAppContext()).execute(it);
    }
  }

  private fun playVideo(data: Block) {
    DebugLog.i(TAG, "playVideo");
    val extraData = PlayExtraData();
    val video = getFeedVideo(data);

    extraData.from_type = 57;
    extraData.from_subtype = 0;
    extraData.rpage = "qy_home";
    extraData.isSaveRC = false;
    extraData.vvauto = "4";
    val pbParams = HashMap<String, String>().apply {
      put("s2", "qy_home");
      put("s3", AUTO_PLAY_KEY);
      put("ps2", "qy_home");
      put("ps3", AUTO_PLAY_KEY);
    }

    // The page and block fields are assigned after createPlayData has already run.
    val playData = PlayDataFactory().createPlayData(video, extraData, pbParams);
    extraData.rpage = "qy_home";
    extraData.block = AUTO_PLAY_KEY;

    // Copies the factory's play data into a new PlayData, adding the statistics and a VRS
    // parameter, before playback starts.
    mHomePlayer?.setPlayData(
      PlayData.Builder().copyFrom(playData).playerStatistics(playData.playerStatistics).vrsParam(
        "apdl=1").build());
    mHomePlayer?.playVideo();
  }

  /**
   * Replays the current holder's block on the player already attached; it does not re-attach or
   * re-check visibility.
   */
  private fun doReplay() {
    if (!StringUtils2.isEmptyString(mCurrentPlayId)) {
      if (!mAutoPlayList.isEmpty()) {
        val data = mAutoPlayList.get(mCurrentPlayId)?.second?.mBlock;
        data?.let {
          playVideo(it)
        }
      }
    }
  }

  /**
   * Reuses a single player. A size mismatch with the new anchor resets its full-screen adaptation,
   * and the player and listener are created only on first use.
   */
  private fun initPlayerView(viewHolder: HMBaseBlockViewHolder) {
    mHomePlayer?.let {
      if (viewHolder.mAutoPlayerAnchor?.measuredWidth != mHomePlayer?.measuredWidth || viewHolder.mAutoPlayerAnchor?.measuredHeight != mHomePlayer?.measuredHeight) {
        it.resetFullScreenAdapted();
      }
    } ?: let {
      mHomePlayer = HomePlayer(QyContext.getAppContext()).apply {
        initVideoView(true)
        setVPlayerListener(mPlayerListener);
      };
    }

    mHomePlayer?.let {
      setOrReplaceAnchorView(it, viewHolder.mAutoPlayerAnchor);
    }
  }

  /**
   * Detaches the player from any previous anchor, then posts the insertion at index 0 sized to the
   * new anchor's measured size.
   */
  private fun setOrReplaceAnchorView(player: HomePlayer, anchorView: ViewGroup?) {

    player.parent?.let {
      val group = it as ViewGroup
      if (group.childCount > 0) {
        group.removeViewAt(0)
      }
    }

    anchorView?.let {
      // Existing player params are reused; otherwise MATCH_PARENT RelativeLayout params are
      // created, and then both get overwritten with the anchor size.
      val params: ViewGroup.LayoutParams? = player.layoutParams ?: let {
        RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.MATCH_PARENT);
      };
      params?.let {
        it.width = anchorView.measuredWidth;
        it.height = anchorView.measuredHeight;

        mHandler.post {
          anchorView.addView(mHomePlayer, 0, params);
          anchorView?.requestLayout();
        }
      };
    }
  }

  /**
   * True only when the anchor's on-screen rect equals its measured size. For example, a 400x225
   * anchor clipped to 400x100 gives false, and so does a missing anchor.
   */
  private fun isViewHolderAbsoluteVisible(viewHolder: HMBaseBlockViewHolder?): Boolean {
    val rect = Rect();
    val isViewShown: Boolean? = viewHolder?.mAutoPlayerAnchor?.getGlobalVisibleRect(rect);
    val anchorViewWidth: Int? = viewHolder?.mAutoPlayerAnchor?.measuredWidth;
    val anchorViewHeight: Int? = viewHolder?.mAutoPlayerAnchor?.measuredHeight;
    val actualWidth = rect.right - rect.left;
    val actualHeight = rect.bottom - rect.top;
    return isViewShown == true && (anchorViewWidth != null && anchorViewWidth == actualWidth) && (anchorViewHeight != null && anchorViewHeight == actualHeight);
  }

  /**
   * Also clears every pending message on mHandler, including a queued scan and a queued addView.
   */
  private fun destroyPlayer() {
    DebugLog.i(TAG, "destroyPlayer");
    stopCurrentPlay(mCurrentPlayId)
    mHomePlayer?.let {
      it.destroyPlayer(0);
    }
    mHomePlayer = null;
    mHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Scans keys in registration order and starts the first holder that is fully visible. The
   * `return` inside forEach leaves run(), so at most one preview starts per scan.
   */
  class AutoPlayRunnable : Runnable {
    override fun run() {
      if (!CollectionUtils.isNullOrEmpty(mKeyQueue)) {
        mKeyQueue.forEach { key ->
          val data: HMBaseBlockViewHolder? = mAutoPlayList.get(key)?.second;
          data?.let {
            if (isViewHolderAbsoluteVisible(data)) {
              startPlay(key, data)
              return;
            }
          }
        }
      }
    }
  }
}
