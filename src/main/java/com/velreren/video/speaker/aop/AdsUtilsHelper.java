/*
 * Supplies replacement bodies for three ad utility calls. Creating a movie entity returns whatever
 * AdListenerBridge.invokeOrigin yields, cast to MovieJsonEntity. The read-center and plugin jump
 * handlers only log, so neither jump happens from these methods.
 */
package com.velreren.video.speaker.aop;

import android.util.Log;

import bridge.AdListenerBridge;

import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;

import org.json.JSONObject;

public class AdsUtilsHelper {

  private static final String TAG = "AdsUtilsHelper";

  public static MovieJsonEntity createMovieJsonEntity(JSONObject jSONObject) {
    return (MovieJsonEntity) AdListenerBridge.invokeOrigin();
  }

  public static void onJumpToReadCenter(final String bookId) {
    Log.i(TAG, "hook onJumpToReadCenter and do nothing");
  }

  public static void onJumpToPlugin(CupidRegistrationParams cupidRegistrationParams) {
    Log.i(TAG, "hook onJumpToPlugin and do nothing");
  }
}
