/*
 * Connects a mask layer to a video view. The constructor makes this wrapper the layer's delegate,
 * so the layer reads player info from the video view through getPlayerInfo(). The layer also
 * reports its button codes through onSeek, and this wrapper passes them on to the interaction
 * listener. show(), hide() and isShowing() map onto the layer's refresh(), prepareView() and
 * isDisplayable().
 */
package app.player.overlay;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

public class OfflineReplayView extends MaskLayerWrapper<PlayerInfoProvider> implements PlayerInfoProvider {
  private QYVideoView playerView;
  private MaskLayerListener listener;

  public OfflineReplayView(AbsPlayerMaskLayer layer, QYVideoView videoView) {
    this.layer = ObjectUtil.requireNonNull(layer, "OfflineReplayView cannot be null");
    this.playerView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
    // Runs after both fields are set, so the layer sees a wrapper whose getPlayerInfo() already
    // works.
    this.layer.setDelegate(this);
  }

  @Override
  public void onSeek(int seekID) {
    // Codes that arrive before setInteractListener, or after release(), are dropped.
    if (listener != null) {
      listener.onInteractChanged(seekID);
    }
  }

  @Override
  public PlayerInfoProvider createView() {
    return this;
  }

  @Override
  public PlayerInfo getPlayerInfo() {
    if (playerView != null) {
      // A null result makes the cover layer's getImageUrl() return null.
      return playerView.getNullablePlayerInfo();
    }
    return null;
  }

  @Override
  public void setInteractListener(MaskLayerListener listener){
    this.listener = listener;
  }

  @Override
  public void hide(){
    if (layer != null) {
      layer.prepareView();
    }
  }

  @Override
  public boolean isShowing(){
    if (layer != null) {
      return layer.isDisplayable();
    }
    return false;
  }

  @Override
  public void release(){
    // Detaches the layer and drops the listener. The layer and video view stay referenced, so a
    // later show() still calls refresh().
    if (layer != null) {
      layer.prepareView();
    }
    listener = null;
  }

  @Override
  public void show(){
    if (layer != null) {
      layer.refresh();
    }
  }
}
