/*
 * Shows an ad landing page in a WebView that slides in and out over a player layout, and closes it
 * on request. The constructor finds the container, inner layout and background views. initWebView
 * must run before loadUrl, which otherwise returns without doing anything. loadUrl stores the ad,
 * positions the layout from the creative's show-area value, attaches the WebView and animates it
 * in. A touch on the background or a navigation to the close URL hides the page and reports the ad
 * to the listener. release destroys the WebView and drops the listener.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 落地页广告、半屏落地页广告（支持全屏、半屏左、半屏右）
 */
public class LandAdWebview {
	private static final String TAG = "LandAdWebview";

	/**
	 * urlLoading intercepts a navigation to exactly this address and treats it as the page asking
	 * to close, so it is never loaded.
	 */
	private static final String AD_CLOSE_URL = "iqiyi://adclose";
	private static final String EMPTY_URL = "about:blank";

	/**
	 * Duration in milliseconds, shared by the show and hide slides.
	 */
	private static final int ANIMATION_DURATION = 300;

	private RelativeLayout mAdWebviewContainer;
	private RelativeLayout mAdWebviewLayout;
	private WebView mAdWebViewPage;// 网页
	private TextView mFullBackgroundView;

	private Context mContext;
	private ViewGroup mParentLayout;
	private LandAdWebviewListener mLandAdWebviewListener;
	/**
	 * Only loadUrl sets this. Its creative's show-area value drives alignment, slide direction and
	 * whether hide animates: 1 aligns right, 2 centers horizontally, 3 aligns left, and 0 leaves
	 * the layout as declared.
	 */
	private PriveMex<CommonOverlay> mCupidCommonOverlayAd;

	public LandAdWebview(Context context, ViewGroup parentLayout,
			LandAdWebviewListener listener) {
		mContext = context;
		mParentLayout = parentLayout;
		mLandAdWebviewListener = listener;
		initView();
	}

	/**
	 * Rewrites the inner layout's RelativeLayout rules from the stored ad's show area. With no ad
	 * or no creative it returns and leaves the layout unchanged.
	 */
	private void alignWebviewInParent() {
		if (mCupidCommonOverlayAd == null
				|| mCupidCommonOverlayAd.getCreativeObject() == null) {
			return;
		}

		// 设置落地页的显示位置
		int lpArea = mCupidCommonOverlayAd.getCreativeObject().getLpShowArea();

		// The cast assumes the inner layout sits in a RelativeLayout, as initView finds it inside
		// the container.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdWebviewLayout
				.getLayoutParams();

		if (lpArea == 0) {// 全屏落地页
			// 不需要重新设置
		} else { // 左右半屏落地页
			// A value of 0 removes each horizontal rule. Without this, rules left from an earlier
			// ad with a different area would combine with the new one.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		}

		switch (lpArea) {
		case 1: // 右半屏
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			break;
		case 2: // 全屏
			params.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			break;
		case 3: // 左半屏
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			break;
		default:
			break;
		}

		// Setting the params again is what applies the changed rules to the layout.
		mAdWebviewLayout.setLayoutParams(params);
	}

	/**
	 * 设置Webview属性
	 */
	private void doWebViewSettings() {
		if (mAdWebViewPage == null) {
			return;
		}
		mAdWebViewPage.getSettings().setDefaultTextEncodingName("utf-8");
		mAdWebViewPage.getSettings().setUseWideViewPort(true);
		mAdWebViewPage.getSettings().setLoadWithOverviewMode(true);
		// 可以自动加载图片
		mAdWebViewPage.getSettings().setLoadsImagesAutomatically(true);

		// 允许javascript动态数据库；
		mAdWebViewPage.getSettings().setDatabaseEnabled(true);
		// 启用DOM存储
		mAdWebViewPage.getSettings().setDomStorageEnabled(true);
		mAdWebViewPage.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		// The ad page is always fetched from the network and never served from the WebView cache.
		mAdWebViewPage.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 安卓4.2对于js的自动播放放开了权限操作，如果没有被请求，则是不允许播放的，这样不利于js动画的展示，所以，需要设置。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mAdWebViewPage.getSettings().setMediaPlaybackRequiresUserGesture(
					false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0版本以下可以直接加载非https的网页，5.0（包括5.0）以上，不可以直接访问非https的网页。支持https中嵌套访问http。
			mAdWebViewPage.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			mAdWebViewPage.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		} else {
			// If TEXT_AUTOSIZING throws, NORMAL is applied instead, so settings still finish on
			// those devices.
			try {
				mAdWebViewPage.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			} catch (Exception e) {
				mAdWebViewPage.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.NORMAL);
			}
		}
	}

	/**
	 * 隐藏Webview，带有动画
	 */
	private void hideWebviewWithAnimation() {
		// Only nonzero show areas are animated. hide() passes false for area 0, so this path is
		// only reached with a half-screen or centered ad.
		if (!isValidAdData() || mAdWebviewLayout == null
				|| mAdWebviewContainer == null) {
			return;
		}
		int lpArea = mCupidCommonOverlayAd.getCreativeObject().getLpShowArea();

		// 半屏落地页宽度
		int screenWidth = 320;
		screenWidth = UIUtils.dip2px(screenWidth);
		// 落地页隐藏的动画效果
		// 全屏：向下滑出；右半屏：向右滑出；左半屏：向左滑出
		float fromXDelta = 0.0f;
		float toXDelta = 0.0f;
		float fromYDelta = 0.0f;
		float toYDelta = 0.0f;

		switch (lpArea) {
		case 1: // 右半屏
			fromXDelta = 0;
			toXDelta = screenWidth;
			break;
		case 2: // 全屏
			fromYDelta = 0;
			// Sliding by the full screen height moves the page completely below the bottom edge.
			toYDelta = ScreenTool
					.getHeight(PlayerGlobalStatus.playerGlobalContext);
			break;
		case 3: // 左半屏
			fromXDelta = 0;
			toXDelta = -screenWidth;
			break;
		default:
			break;
		}

		// This constructor takes absolute pixel offsets from the view's laid-out position. For
		// area 1, x moves from 0 to +width (out to the right). For area 3 it moves to -width (out
		// to the left). An area not in the switch gives all zeros, so nothing moves.
		TranslateAnimation animation = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		animation.setDuration(ANIMATION_DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// A TranslateAnimation without fillAfter snaps the view back when it ends. Hiding the
			// container here prevents it from reappearing, and loading the blank page then stops
			// any media in the page.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (mAdWebviewContainer != null) {
					mAdWebviewContainer.setVisibility(View.GONE);
					// 以便页面视频的关闭
					if (mAdWebViewPage != null) {
						mAdWebViewPage.loadUrl(EMPTY_URL);
					}
				}
			}
		});

		mAdWebviewLayout.startAnimation(animation);
	}

	private void initView() {
		// The container is looked up in the parent and the inner layout inside the container. A
		// missing view id would throw on the next line's call or on setOnTouchListener.
		mAdWebviewContainer = (RelativeLayout) mParentLayout
				.findViewById(R.id.player_module_ad_webview_container);
		mAdWebviewLayout = (RelativeLayout) mAdWebviewContainer
				.findViewById(R.id.player_module_ad_webview_layout);
		mFullBackgroundView = (TextView) mParentLayout
				.findViewById(R.id.player_module_ad_webview_full_transparent_bg);
		// This runs on the down event that reaches the view, without waiting for a tap. Returning
		// false leaves the event unconsumed.
		mFullBackgroundView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				if (DebugLog.isDebug()) {
					DebugLog.i("PLAY_SDK_AD", TAG,
							" , click backgroud -> Hide webview and notify. ",
							mCupidCommonOverlayAd, "");
				}

				// Ads with area 0 are hidden at once, and others slide out. The listener is
				// notified immediately, before any animation ends.
				hide(isValidAdData());

				if (mLandAdWebviewListener != null) {
					mLandAdWebviewListener
							.onLandAdWebviewClosed(mCupidCommonOverlayAd);
				}

				return false;
			}
		});
	}

	/**
	 * True only when an ad and its creative exist and the show area is nonzero. This decides
	 * whether hide and show animate.
	 */
	private boolean isValidAdData() {
		boolean valid = mCupidCommonOverlayAd != null;
		valid = valid && mCupidCommonOverlayAd.getCreativeObject() != null;
		valid = valid
				&& mCupidCommonOverlayAd.getCreativeObject().getLpShowArea() != 0;
		return valid;
	}

	private void setJavaScript() {
		if (mAdWebViewPage != null) {
			try {
				mAdWebViewPage.getSettings().setJavaScriptEnabled(true);
			} catch (Exception e) {
				DebugLog.log("PLAY_SDK_AD", TAG,
						"setJavaScriptEnabled fail," + e.getMessage());
			}
		}
	}

	private void setWebviewClient() {
		if (mAdWebViewPage != null) {
			mAdWebViewPage.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(final WebView view,
						String url) {
					return urlLoading(view, url);
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					DebugLog.i("PLAY_SDK_AD", TAG,
							"webview client onReceivedSslError");
					// Cancelling refuses the page or resource that has the certificate error
					// instead of loading it.
					handler.cancel();
				}
			});
		}
	}

	/**
	 * 显示Webview，带有动画
	 */
	private void showWebviewWithAnimation() {
		// For area 0 this returns before the container's visibility is touched.
		if (!isValidAdData() || mAdWebviewLayout == null
				|| mAdWebviewContainer == null) {
			return;
		}
		int lpArea = mCupidCommonOverlayAd.getCreativeObject().getLpShowArea();

		// 半屏落地页宽度
		int screenWidth = 320;
		screenWidth = UIUtils.dip2px(screenWidth);
		// 落地页出现的动画效果
		// 全屏：从下往上滑入；右半屏：从右往左滑入；左半屏：从左往右滑入
		float fromXDelta = 0.0f;
		float toXDelta = 0.0f;
		float fromYDelta = 0.0f;
		float toYDelta = 0.0f;

		switch (lpArea) {
		case 1: // 右半屏
			fromXDelta = screenWidth;
			toXDelta = 0;
			break;
		case 2: // 全屏
			fromYDelta = ScreenTool
					.getHeight(PlayerGlobalStatus.playerGlobalContext);
			toYDelta = 0;
			break;
		case 3: // 左半屏
			fromXDelta = -screenWidth;
			toXDelta = 0;
			break;
		default:
			break;
		}

		TranslateAnimation animation = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		animation.setDuration(ANIMATION_DURATION);
		mAdWebviewLayout.startAnimation(animation);
		// The container is made visible right after the slide starts, so the page appears already
		// at its start offset.
		mAdWebviewContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Returning true stops the WebView from loading the close URL. Any other URL returns false, so
	 * the WebView loads it in place.
	 */
	private boolean urlLoading(WebView view, String url) {
		// 页面请求关闭落地页
		if (StringUtils.equals(AD_CLOSE_URL, url)) {
			// Closing from the page skips the animation even for half-screen ads.
			hide(false);

			if (mLandAdWebviewListener != null) {
				mLandAdWebviewListener.onLandAdWebviewClosed(mCupidCommonOverlayAd);
			}

			return true;
		}
		return false;
	}

	/**
	 * 隐藏webview
	 * 
	 * @param withAnimation 是否带有动画
	 */
	public void hide(boolean withAnimation) {
		// With no container, nothing happens. The non-animated branch hides the container and
		// blanks the page in one step.
		if (mAdWebviewContainer != null) {
			if (withAnimation) {
				hideWebviewWithAnimation();
			} else {
				mAdWebviewContainer.setVisibility(View.GONE);

				// 以便页面视频的关闭
				if (mAdWebViewPage != null) {
					mAdWebViewPage.loadUrl(EMPTY_URL);
				}
			}
		}
	}

	/**
	 * An existing WebView is reused, so calling this again only reapplies JavaScript, settings and
	 * the client. After release it creates a new WebView.
	 */
	public void initWebView() {
		if (mAdWebViewPage == null) {
			mAdWebViewPage = new WebView(mContext);
		}
		setJavaScript();
		doWebViewSettings();
		setWebviewClient();
	}

	/**
	 * 加载URL
	 * 
	 * @param cupidCommonOverlayAd
	 * @param url
	 */
	public void loadUrl(PriveMex<CommonOverlay> cupidCommonOverlayAd, String url) {
		// A null ad, an empty URL or a WebView that was never created or was already released
		// leaves the stored ad and the view unchanged.
		if (cupidCommonOverlayAd == null || StringUtils.isEmpty(url)
				|| mAdWebViewPage == null) {
			return;
		}

		mCupidCommonOverlayAd = cupidCommonOverlayAd;

		DebugLog.i("PLAY_SDK_AD", TAG, "loadUrl: ", url);

		mAdWebViewPage.loadUrl(url);
		alignWebviewInParent();
		// addView throws if the WebView already has a parent. Clearing the layout first detaches
		// it after an earlier loadUrl, so repeated loads succeed.
		mAdWebviewLayout.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mAdWebviewLayout.addView(mAdWebViewPage, params);
		showWebviewWithAnimation();
	}

	/**
	 * After this, loadUrl returns early until initWebView creates a new WebView. Hide and touch
	 * callbacks no longer notify anyone.
	 */
	public void release() {
		if (mAdWebViewPage != null) {
			mAdWebViewPage.destroy();
			mAdWebViewPage = null;
		}
		mLandAdWebviewListener = null;// 防止内存泄露
	}
}
