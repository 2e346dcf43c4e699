/*
 * Shows a full-screen cover over the player with a cover image, a back button and a replay button.
 * It keeps the parent class's touch blocking, button codes and attach logic, and adds an image
 * that refresh() loads from the info provider the parent takes from its delegate. refresh() writes
 * to coverImage, so it relies on initViews() having run first.
 */
package app.player.overlay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.ViewUtil;

import playerres.LayoutIds;

import playerres.ViewIds;

import app.masklayer2.MaskLayerHost;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;

public class CoverMaskLayerView extends MaskLayerView {
  /**
   * Filled by initViews(); null until then.
   */
  private PlayerDraweViewNew coverImage;

  public CoverMaskLayerView(ViewGroup viewGroup, QYPlayerMaskLayerConfig config, MaskLayerHost host) {
    super(viewGroup, config, host);
  }

  private int getLayoutRes() {
    // Host orientation 3 selects coverMaskLandscape; any other value, or no host, selects
    // coverMask.
    if (host != null && host.getOrientation() == 3)
      return LayoutIds.coverMaskLandscape;

    return LayoutIds.coverMask;
  }

  @Override
  public void refresh() {
    // The parent call re-adds the layout to the parent view. The image is set only for a non-empty
    // URL, so an image loaded earlier stays when no URL is found.
    super.refresh();
    String coverUrl = getImageUrl();
    if (!TextUtils.isEmpty(coverUrl)) {
      coverImage.setImageURI(coverUrl);
    }
  }

  /**
   * Prefers the video's getFrtImg() and falls back to the album's getV2Img() when that is null or
   * empty. For example, a video with an empty image and an album with an image gives the album
   * image. The result is null when there is no provider or no player info.
   */
  protected String getImageUrl() {
    if (infoProvider == null) {
      return null;
    }
    PlayerInfo playerInfo = infoProvider.getPlayerInfo();
    if (playerInfo == null) {
      return null;
    }

    String image = null;
    PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
    if (videoInfo != null) {
      image = videoInfo.getFrtImg();
    }

    if (TextUtils.isEmpty(image)) {
      PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
      if (albumInfo != null) {
        image = albumInfo.getV2Img();
      }
    }

    return image;
  }

  @Override
  public void initViews() {
    // Without a context nothing is inflated and every view field stays null.
    if (context == null) return;
    layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(getLayoutRes(), null);
    backButton = layoutContainer.findViewById(ViewIds.backButton);
    View rePlay = layoutContainer.findViewById(ViewIds.replayButton);
    // Consuming every touch keeps taps from reaching the player views underneath.
    layoutContainer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Codes sent to the delegate's onSeek are 1 for back here and 31 for replay below.
        listener.onSeek(1);
      }
    });
    rePlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onSeek(31);
      }
    });

    coverImage = layoutContainer.findViewById(ViewIds.coverImage);
    // With no config, the back button keeps the visibility set in the layout.
    if (config != null) {
      if (config.isShowBack()) {
        ViewUtil.showView(backButton);
      } else {
        ViewUtil.hideViews(backButton);
      }
    }
  }
}
