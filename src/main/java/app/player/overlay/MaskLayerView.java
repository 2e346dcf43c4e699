/*
 * Base full-screen mask layer for the player. It inflates a layout with a back button and a tips
 * text, blocks touches beneath it, and forwards button taps as numeric codes to its delegate. When
 * the delegate's createView() returns a PlayerInfoProvider, the delegate is also the source of
 * player info. refresh() detaches the layout through prepareView() and then adds it back to the
 * parent at full size. The attached flag records whether this class currently has the layout in
 * the parent, and isDisplayable() reports that flag.
 */
package app.player.overlay;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.ViewUtil;

import playerres.DrawableRes;
import playerres.ErrorStrings;
import playerres.LayoutIds;
import playerres.ViewIds;

import app.core.GradingCenter;
import app.datetime.ColorUtils2;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;

public class  MaskLayerView extends AbsPlayerMaskLayer<MaskLayerContent> implements MaskLayerContent {
  /**
   * Receives onSeek codes from the buttons; set by setDelegate and may be null.
   */
  protected MaskLayerWrapper listener;
  /**
   * Set only when the delegate's createView() is a PlayerInfoProvider. A later delegate without
   * one leaves the old value in place.
   */
  protected PlayerInfoProvider infoProvider;

  public MaskLayerView(ViewGroup viewGroup, QYPlayerMaskLayerConfig config, MaskLayerHost host) {
    super(viewGroup, config, host);
  }

  private int getLayoutRes() {
    // Host orientation 3 selects maskLayerLandscape; any other value, or no host, selects
    // maskLayer.
    if (host != null && host.getOrientation() == 3)
      return LayoutIds.maskLayerLandscape;

    return LayoutIds.maskLayer;
  }

  @Override
  protected void updatePadding() {
    // Padding changes are handled by recomputing the layout params.
    updateLayoutParams();
  }

  @Override
  public void setDelegate(MaskLayerWrapper delegate) {
    this.listener = delegate;
    // With OfflineReplayView as the delegate, createView() returns the wrapper itself, so the
    // wrapper becomes the info provider.
    if (this.listener != null && this.listener.createView() instanceof PlayerInfoProvider) {
      this.infoProvider = (PlayerInfoProvider)this.listener.createView();
    }
  }

  @Override
  public void refresh() {
    // Does nothing until initViews() has inflated the layout.
    if (layoutContainer == null) return;

    // Removing first means a layout this class attached is added again as the last child, and so
    // drawn above the parent's other children.
    prepareView();

    super.refresh();

    if (parentView != null) {
      // Skips the add when the layout already has a parent, because ViewGroup.addView throws for a
      // child that still has a parent.
      if (layoutContainer.getParent() == null) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.addView(layoutContainer, params);
        attached = true;
      }
    }
  }

  @Override
  public MaskLayerContent createView() {
    // Returns itself, so the wrapper uses this layer as its content.
    return this;
  }

  @Override
  public void prepareView() {
    // Removes the layout only when this class added it. Because attached is cleared, a second call
    // does nothing.
    if (parentView != null && attached) {
      parentView.removeView(layoutContainer);
      attached = false;
    }
  }

  @Override
  public void initViews() {
    if (context == null) return;
    layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(getLayoutRes(), null);
    // On a low-device config the layout gets the flat colour #01050D instead of the drawable
    // background.
    if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
      layoutContainer.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
    } else {
      layoutContainer.setBackgroundResource(DrawableRes.maskLayerBackground);
    }
    backButton = layoutContainer.findViewById(ViewIds.backButton);
    TextView tips = layoutContainer.findViewById(ViewIds.tipsText);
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
        // Codes sent to the delegate's onSeek are 1 for back and 31 for the tips text.
        listener.onSeek(1);
      }
    });
    tips.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onSeek(31);
      }
    });
    // With no config, the back button keeps the visibility set in the layout.
    if (config != null) {
      if (config.isShowBack()) {
        ViewUtil.showView(backButton);
      } else {
        ViewUtil.hideViews(backButton);
      }
    }
  }

  @Override
  public boolean isDisplayable() {
    // True only between the add in refresh() and the next prepareView().
    return attached;
  }

  @Override
  public void showView() {
    super.showView();
    // textView belongs to the parent class. The tips string is applied again each time the layer
    // is shown.
    if (textView != null) {
      textView.setText(ErrorStrings.maskLayerTips);
    }
  }
}
