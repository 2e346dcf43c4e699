/*
 * Receives events from the playback core and forwards each one to the owning QYMediaPlayer,
 * usually logging it first. Once dispose sets the volatile released flag, each forwarding callback
 * except onReleaseFinish returns at once, so core events that arrive after teardown reach nothing.
 * Several callbacks dispatch only in certain player states: init finish, prepared, release finish
 * and MPS completion. Others convert raw core data before dispatch: rate codes become PlayerRate
 * objects, audio languages become AudioTrack, snapshot bytes become a Bitmap, and callback JSON is
 * parsed for server error codes.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.TrackInfoFactory;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.ImageUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class PlayerCoreCallbackImpl implements IDisposable, IPlayCoreCallback 
{
   private static final String TAG="PlayerCoreCallbackImpl";
   /**
    * Volatile, so a dispose made on one thread is seen by callbacks running on any other thread;
    * only dispose sets it, and nothing clears it.
    */
   private volatile boolean mIsReleased=false;
   /**
    * Receives every dispatch; it is assigned only in the constructor, yet most callbacks still
    * null-check it before use.
    */
   private QYMediaPlayer mQYMediaPlayer;
   /**
    * Filled lazily by getScheduledAsyncTask on its first call.
    */
   private IScheduledAsyncTask mScheduledAsyncTask;

   // Reads the server error code from the callback data and dispatches it for the concurrent-play tip.
   private void checkIsNeedShowConcurrentTip(String data)
    {
        // Starts empty, so malformed data or data without a code falls through both checks and
        // dispatches nothing.
        String code = "";
        try
        {
            // The code sits in a JSON string nested under server_json, so it takes two parses;
            // optString yields an empty string when a key is absent.
            String serverJson = new JSONObject(data).optString("server_json");
            if (!TextUtils.isEmpty(serverJson))
                code = new JSONObject(serverJson).optString("code");
        }
        catch (JSONException jsonException)
        {
            // A parse failure is only printed; code is still empty at that point, so nothing is
            // dispatched afterwards.
            jsonException.printStackTrace();
        }
        // These five codes dispatch the raw data with true, A10001 alone dispatches it with false,
        // and any other code dispatches nothing.
        if (code.equals("Q00311") || 
          code.equals("Q00312") || 
          code.equals("A10004") || 
          code.equals("A10002") || 
          code.equals("Q00501"))
        {
            this.mQYMediaPlayer.dispatchErrorString(true, data);
            return;
        }
        if (code.equals("A10001"))
            this.mQYMediaPlayer.dispatchErrorString(false, data);
    }
    
    // RGB and BGR frames are decoded as RGB_565, everything else as ARGB_8888.
    private Bitmap.Config confirmBitmapConfig(int fourCC)
    {
        if (fourCC != makeFourCC(82, 71, 66, 32) && fourCC != makeFourCC(66, 71, 82, 32))
            return Bitmap.Config.ARGB_8888;
        return Bitmap.Config.RGB_565;
    }
    
    /**
     * Unpacks a FourCC int into four characters, lowest byte first, reversing makeFourCC; for
     * example 0x44434241 becomes "ABCD". Only the snapshot debug log uses it.
     */
    private String convertFcc(int fourCC)
    {
      // The unsigned shift >>> keeps the masked top byte from sign-extending, so each char stays
      // in 0 to 255.
      StringBuilder builder = new StringBuilder().append("").append((char)(fourCC & 0xFF)).append((char)((0xFF00 & fourCC) >>> 8)).append((char)((0xFF0000 & fourCC) >>> 16)).append((char)((0xFF000000 & fourCC) >>> 24)).append("");
      return builder.toString();
    }
    
    /**
     * Packs four byte values little-endian, first in bits 0-7 and fourth in bits 24-31; for
     * example makeFourCC(1, 2, 3, 4) gives 0x04030201.
     */
    private int makeFourCC(int first, int second, int third, int fourth)
    {
      return first | second << 8 | third << 16 | fourth << 24;
    }

    public PlayerCoreCallbackImpl(@NonNull QYMediaPlayer player)
    {
      this.mQYMediaPlayer = player;
    }
    
    /**
     * Only marks the callback released; it keeps the player reference and the cached task, and it
     * cannot be undone.
     */
    public void dispose()
    {
      this.mIsReleased = true;
    }
    
    public IDebugInfoStatistics getNonNullDebugInfoStatistics()
    {
      return this.mQYMediaPlayer.getNonNullDebugInfoStatistics();
    }
    
    public PlayerInfo getNullablePlayerInfo()
    {
      return this.mQYMediaPlayer.getNullablePlayerInfo();
    }
    
    /**
     * Fetches the player's task on the first call and caches it; if the player returns null, the
     * next call asks again.
     */
    public IScheduledAsyncTask getScheduledAsyncTask()
    {
        if (this.mScheduledAsyncTask == null)
          this.mScheduledAsyncTask = this.mQYMediaPlayer.getScheduledAsyncTask();
        return this.mScheduledAsyncTask;
    }
    
    public boolean isDisposed()
    {
      return this.mIsReleased;
    }
    
    public void onAdCallback(int type, String data)
    {
        if (this.mIsReleased)
            return;
        DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onAdCallback; type = " + type + "; data = " + data);
        if (this.mQYMediaPlayer != null)
            this.mQYMediaPlayer.dispatchAdCallback(type, data);
    }
    
    /**
     * Ad readiness carries no payload and is forwarded as dispatchReserved.
     */
    public void onAdPrepared()
    {
        if (this.mIsReleased)
          return;
        if (this.mQYMediaPlayer != null)
          this.mQYMediaPlayer.dispatchReserved();
    }
    
    public void onAudioTrackChange(boolean changeFinished, MctoPlayerAudioTrackLanguage fromLanguage, MctoPlayerAudioTrackLanguage toLanguage)
    {
        if (this.mIsReleased)
          return;
        if (this.mQYMediaPlayer != null)
        {
          // Both core languages are converted to AudioTrack before logging and dispatch, so
          // listeners receive SDK track objects rather than core types.
          AudioTrack fromTrack = TrackInfoFactory.convert(fromLanguage);
          AudioTrack toTrack = TrackInfoFactory.convert(toLanguage);
          DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onAudioTrackChange; changeFinish=", Boolean.valueOf(changeFinished), ", from=" + fromTrack + ", to=" + toTrack);
          this.mQYMediaPlayer.dispatchAudioTrackChange(changeFinished, fromTrack, toTrack);
        }
    }

    public void onBufferingUpdate(boolean isBuffering){
        if (this.mIsReleased)
          return;
        DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onBufferingUpdate; isBuffering = " + isBuffering);
        if (this.mQYMediaPlayer != null)
          this.mQYMediaPlayer.dispatchBufferingState(isBuffering);
    }

    public void onCompletion()
    {
      if (this.mIsReleased)
        return;
      DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onCompletion.");
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchCompletion();
    }

    public void onEpisodeMessage(int type, String data)
    {
      if (this.mIsReleased)
        return;
      DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onEpisodeMessage; data = " + data);
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchEpisodeMessage(type, data);
    }

    public void onError(PlayerError error)
    {
      if (this.mIsReleased)
        return;
      DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onError; error = " + error);
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchErrorCallback(error);
    }

    public void onErrorV2(PlayerErrorV2 error)
    {
      if (this.mIsReleased)
        return;
      DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onErrorV2; error = " + error);
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchErrorV2Callback(error);
    }

    public void onGotAudioData(int type, byte[] data, int size, double timestamp, double duration)
    {
      if (this.mIsReleased)
        return;
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchAudioData(type, data, size, timestamp, duration);
    }

    public void onGotCommonUserData(int type, byte[] data, int size, String extra)
    {
      if (this.mIsReleased)
        return;
      if (DebugLog.isDebug())
        DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onGotCommonUserData " + type, data, Integer.valueOf(size), extra);
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchGotCommonUserData(type, data, size, extra);
    }

    public void onInitFinish()
    {
      if (this.mIsReleased)
        return;
      // Init finish is forwarded only while the player is still initing or preparing; a signal in
      // any other state is dropped.
      if (this.mQYMediaPlayer != null
              && (this.mQYMediaPlayer.getCurrentState().isOnIniting() || this.mQYMediaPlayer.getCurrentState().isOnPreparing()))
        this.mQYMediaPlayer.dispatchInitFinish();
    }

    public void onLiveStreamCallback(int command, String status)
    {
      if (this.mIsReleased)
        return;
      DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onLiveStreamCallback; command = " + command + ", status = " + status);
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchPlayerMessage(command, status);
    }

    public void onMovieStart()
    {
      if (this.mIsReleased)
        return;
      DebugLog.d("PLAY_SDK", new Object[] { "PlayerCoreCallbackImpl", " onMovieStart." });
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchMovieStart();
    }

    public void onMpsCompleted()
    {
      if (this.mIsReleased)
        return;
      // dispatchPreloadSuccess runs only once the state check passes; if it returns false, the
      // event is handled as a normal completion and logged with the onCompletion message.
      if (this.mQYMediaPlayer != null
              && this.mQYMediaPlayer.getCurrentState().isOnOrAfterPreparing()
              && !this.mQYMediaPlayer.dispatchPreloadSuccess())
      {
            DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onCompletion.");
            this.mQYMediaPlayer.dispatchCompletion();
      }
    }

    public void onPrepared()
    {
      if (this.mIsReleased)
        return;
      if (this.mQYMediaPlayer != null)
      {
        BaseState current = this.mQYMediaPlayer.getCurrentState();
        DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onPrepared. current = " + current);
        // Prepared is dispatched only between preparing and stopped, so a prepare signal that
        // arrives after a stop is dropped.
        if (current.isOnOrAfterPreparing() && current.isBeforeStopped())
            this.mQYMediaPlayer.dispatchPrepared();
      }
    }

    public void onQYPlayerCallback(int command, String data)
    {
      if (this.mIsReleased)
        return;
      DebugLog.log("PLAY_SDK_CORE", "PlayerCoreCallbackImpl", " onQYPlayerCallback command = ", Integer.valueOf(command), " data = ", data);
      if (this.mQYMediaPlayer == null)
        return;
      // Commands 3 and 6 carry JSON that is checked for server error codes. The listed business
      // commands are forwarded unchanged, and both groups make the same call. Any other command is
      // ignored.
      switch (command)
      {
      default:
        return;
      case 3:
      case 6:
        checkIsNeedShowConcurrentTip(data);
        return;
      case 18:
      case 15:
      case 22:
        this.mQYMediaPlayer.dispatchBusinessEvent(command, data);
        return;
      case 19:
      case 8:
      case 16:
      case 7:
      case 12:
      case 17:
      case 13:
      case 21:
        this.mQYMediaPlayer.dispatchBusinessEvent(command, data);
        return;
      }
    }

    public void onRateChange(boolean isChanged, int fromRate, int toRate)
    {
      if (this.mIsReleased)
        return;
      if (this.mQYMediaPlayer != null)
      {
        // Without bitrate info, rates stays null and is passed to the lookup as it is.
        BitRateInfo bitRateInfo = this.mQYMediaPlayer.getNullableBitRateInfo();
          List<PlayerRate> rates=null;
          if(bitRateInfo==null)
              rates =null;
          else
          rates = bitRateInfo.getAllBitRates();

        // Core rate codes are mapped through PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE before matching
        // against the bitrate list.
        int rate = BitRateConstants.PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.get(fromRate);
        PlayerRate from = PlayerRateUtils.retrievePlayerRate(rate, rates);
        // If no listed rate matches, a bare PlayerRate is built from the mapped code, so from and
        // to are never null at dispatch.
        if (from == null)
          from = new PlayerRate(rate);
          // The target rate is mapped the same way, and the fallback below looks up the table a
          // second time.
          PlayerRate to = PlayerRateUtils.retrievePlayerRate(BitRateConstants.PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.get(toRate), rates);
        if (to == null)
          to = new PlayerRate(BitRateConstants.PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.get(toRate));
        DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl", ", onRateChange; isChanged=", Boolean.valueOf(isChanged), ", from = ", from, ", to = ", to);
        this.mQYMediaPlayer.dispatchRateChange(isChanged, from, to);
      }
    }

    public void onReleaseFinish()
    {
      // Unlike the other callbacks, release finish is handled even after dispose, but only while
      // the player's state is core-releasing or released.
      if (this.mQYMediaPlayer != null)
      {
        BaseState state = this.mQYMediaPlayer.getCurrentState();
        if (state.isOnCoreReleaseingOrReleased())
            this.mQYMediaPlayer.dispatchReleaseFinish();
      }
    }

    public void onSeekComplete(long targetMsec)
    {
         if (this.mIsReleased)
            return;
         DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onSeekComplete; target msec = " + targetMsec);
         if (this.mQYMediaPlayer != null)
            this.mQYMediaPlayer.dispatchSeekStarted();
    }

    public void onSendPingback(int type, long value)
    {
        if (this.mIsReleased)
            return;
        if (this.mQYMediaPlayer != null)
            this.mQYMediaPlayer.dispatchOnSendPingback(type, value);
    }
    public void onSetDataSourceFinish()
    {
    
    }

    public void onShowSubtitle(String text)
    {
        if (this.mIsReleased)
            return;
        DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onShowSubtitle; text = " + text);
        // Subtitle text is forwarded through dispatchCustomInfo.
        if (this.mQYMediaPlayer != null)
            this.mQYMediaPlayer.dispatchCustomInfo(text);
    }

    public void onSnapShot(byte[] data, int width, int height, int fourCC)
    {
        if (this.mIsReleased)
            return;
        // The format string, including the convertFcc call, is built only when debug logging is
        // on.
        if (DebugLog.isDebug())
          DebugLog.d("PLAY_SDK", String.format("%s; on capture picture callback, w=%d, h=%d, fcc=%s.", "PlayerCoreCallbackImpl", Integer.valueOf(width), Integer.valueOf(height), convertFcc(fourCC)));
        // The FourCC decides the bitmap config. The bitmap is built before the player null check,
        // so the conversion runs even when no player will receive it.
        Bitmap bitmap = ImageUtils.bytes2Bitmap(data, width, height, confirmBitmapConfig(fourCC));
        if (this.mQYMediaPlayer != null)
            this.mQYMediaPlayer.dispatchCapturedPicture(bitmap);
    }

    public void onSubtitleChanged(int language)
    {
      if (this.mIsReleased)
        return;
      if (this.mQYMediaPlayer != null)
      {
        // The core's language int is wrapped in a new Subtitle on each change.
        Subtitle subtitle = new Subtitle(language);
        DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onSubtitleChanged; target subtitle = " + subtitle.getLanguage());
        this.mQYMediaPlayer.dispatchSubtitle(subtitle);
      }
    }

    public void onSurfaceChanged()
    {
      if (this.mIsReleased)
        return;
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchOnSurfaceChanged();
    }

    public void onSurfaceCreate()
    {
      if (this.mIsReleased)
        return;
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchOnSurfaceCreate();
    }

    public void onSurfaceDestroy()
    {
      if (this.mIsReleased)
        return;
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchOnSurfaceDestroy();
    }

    public void onTrialWatching(int type, long startTime, long endTime, String data)
    {
      if (this.mIsReleased)
        return;
      DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onFreeTrail; data = " + data);
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.dispatchTrialWatchingData(type, startTime, endTime, data);
    }

    public void onVideoSizeChanged(int width, int height)
    {
      if (this.mIsReleased)
        return;
      DebugLog.d("PLAY_SDK", "PlayerCoreCallbackImpl, onVideoSizeChanged; width = " + width + ", height = " + height);
      // Size changes go through notifyVideoSizeChanged rather than a dispatch method.
      if (this.mQYMediaPlayer != null)
        this.mQYMediaPlayer.notifyVideoSizeChanged(width, height);
    }
}
