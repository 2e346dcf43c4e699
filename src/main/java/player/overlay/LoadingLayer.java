/*
 * Full-screen loading mask laid over the player: it inflates its own layout, attaches it to the
 * parent view with a spinning animation and loading text, and detaches it again. initViews must
 * build the container before refresh does anything. refresh then (re)attaches it, setSpeedText
 * updates the text while it is shown, and prepareView detaches it. The attached flag tracks
 * whether the container sits in the parent and backs isDisplayable. A back button forwards clicks
 * to the delegate, such as TrafficSpeedPresenter, and the whole layer consumes touches.
 */
package player.overlay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

import res.DrawableRes;
import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.LoadingImageHelper;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;
import app.masklayer2.ScaledBitmapUtils;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.SpinLoadingView;

public class LoadingLayer extends AbsPlayerMaskLayer<LoadingLayerView> implements LoadingLayerView {
	private PlayerDraweViewNew backgroundImage;
	public PlayerDraweViewNew logoImage;
	private TextView titleText;
	private SpinLoadingView loadingView;
	private View contentView;
	private MaskLayerWrapper listener;

	public LoadingLayer(ViewGroup parentView, QYPlayerMaskLayerConfig config, MaskLayerHost host) {
		super(parentView, config, host);
		// Orientation value 3 selects these tighter margins and the alternate layout in
		// getLayoutId; the two checks must stay in step.
		if (this.host != null && this.host.getOrientation() == 3) {
			marginLeftLarge = PlayerDeviceUtils.dpToPx(16);
			marginLeft = PlayerDeviceUtils.dpToPx(16);
			marginTopSmall = PlayerDeviceUtils.dpToPx(4);
		}
	}

	private int getLayoutId() {
		return (host != null && host.getOrientation() == 3) ? LayoutIds.loadingLayerLandscape : LayoutIds.loadingLayer;
	}

	private void updateAnimation(int type) {
		// Only type 1 swaps in the other background and animation assets; any other value sets
		// just the default background and leaves the spinner's animation untouched.
		if (type != 1) {
			ScaledBitmapUtils.setSampledBackground(contentView, DrawableRes.loadingBackground, 720, 0);
		} else {
			ScaledBitmapUtils.setSampledBackground(contentView, DrawableRes.vipLoadingBackground, 720, 0);
			loadingView.setImageAssetsFolder("images/moving_light_vip/");
			loadingView.setAnimation("moving_light_vip.json");
		}
	}

	@Override
	protected void updatePadding() {
		updateLayoutParams();
	}

	@Override
	public void setDelegate(MaskLayerWrapper listener) {
		this.listener = listener;
	}

	@Override
	public void refresh() {
		// Without a container, for example when initViews ran without a context, refresh does
		// nothing.
		if (layoutContainer == null) return;
		// Detaching first means a repeat call removes the container and re-adds it with the
		// animation started afresh.
		prepareView();
		super.refresh();
		// Resets the text each time, replacing any speed text set earlier.
		titleText.setText(ErrorStrings.loadingText);

		// Adds only when the container has no parent; if some other view still holds it, nothing
		// is added and attached stays false.
		if (parentView != null && layoutContainer.getParent() == null) {
			parentView.addView(layoutContainer, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
			));
			loadingView.playAnimation();
			attached = true;
		}
	}

	@Override
	public LoadingLayerView createView() {
		return this;
	}

	public void setSpeedText(String text) {
		// Null or empty text and a missing context are ignored; otherwise the text fills the
		// format resource, e.g. the "200.00KB/s " string TrafficSpeedPresenter passes.
		if (!TextUtils.isEmpty(text) && context != null) {
			String format = String.format(context.getResources().getString(ErrorStrings.loadingSpeedFormat), text);
			titleText.setText(format);
		}
	}

	@Override
	public void prepareView() {
		// Acts only while attached is true, so calling it twice or before refresh does nothing; it
		// stops the spinner and clears any view animation.
		if (parentView != null && attached) {
			parentView.removeView(layoutContainer);
			loadingView.cancelAnimation();
			loadingView.clearAnimation();
			attached = false;
		}
	}

	@Override
	public void initViews() {
		// With no context nothing is inflated.
		if (context == null) return;
		// Inflated with a null root, so the XML root's layout params are dropped; refresh supplies
		// MATCH_PARENT params when attaching.
		layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(getLayoutId(), null);
		contentView = layoutContainer.findViewById(ViewIds.loadingContent);
		backButton = layoutContainer.findViewById(ViewIds.backButton);
		// The back button is hidden only when a config exists and says not to show it; with no
		// config it stays as the layout defines it.
		if (config != null && !config.isShowBack()) {
			DebugLog.d("PlayerLoadingLayer", "initView(): isShowBack", config.isShowBack());
			backButton.setVisibility(View.GONE);
		}
		backgroundImage = layoutContainer.findViewById(ViewIds.backgroundImage);
		loadingView = layoutContainer.findViewById(ViewIds.loadingAnimation);
		titleText = layoutContainer.findViewById(ViewIds.loadingText);
		logoImage = layoutContainer.findViewById(ViewIds.logoImage);

		// swallow touches so they don't reach the views below while loading
		layoutContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DebugLog.d("PlayerLoadingLayer", " initView click is called!");
				if (listener != null) {
					// Passes 1 to the delegate's onSeek; TrafficSpeedPresenter forwards it as
					// onInteractChanged(1).
					listener.onSeek(1);
				}
			}
		});
		// Type 0 sets only the default background.
		updateAnimation(0);
		LoadingImageHelper.setLoadingImage(context, logoImage);
	}

	@Override
	public boolean isDisplayable() {
		// True only between a successful attach in refresh and the next prepareView.
		return attached;
	}
}
