/*
 * Runs a pay screen that either prompts the user to log in or shows a payment QR code, then reacts
 * to the payment outcome. onViewCreated binds the views and creates a TicketPayTask wired to
 * UiHandler, so productId and channelId must be set before that point. On each resume the screen
 * shows either the login button or the VIP panel, and a logged-in user also gets a square QR
 * request through refreshQrCode. UiHandler turns message codes into the QR image, error panels,
 * toasts and pingbacks, and its success paths finish the host Activity 100 ms later. onDestroyView
 * and onDestroy stop polling, drop pending messages and clear the order queue.
 */
package app.zalrivel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import app.browser.RouterUtils;
import app.dialog2.ToastHelper;
import app.pay.polling.BasePayTask;
import app.pay.polling.OrderQueue;
import app.pay.polling.TicketPayTask;
import app.pingback2.SpeakerPingback;
import app.resourceids.AttrIds;
import app.resourceids.DimenIds;
import app.resourceids.LayoutIds;
import app.resourceids.StringIds;
import app.resourceids.ViewIds;
import app.session.LoginState;
import app.speaker.playback.ListenerRegistry;
import app.union.OnCloseListener;
import app.union.UserInfoDialog;
import app.vipinfo.UserProfile;

import io.DensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.BuyInfoHolder;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import passport.api.PassportSdk;
import passport.module.AvatarViewBinder;
import passport.module.PassportModuleHelper;
import passport.settings.Logger2;

/**
 * 支付流程：首先判断是否登陆了passport，如果登陆了显示信息，没登陆显示登陆的界面
 */
public class LoginPayFragment extends Fragment  {

	/**
	 * Wrapper created in onCreateView; onConfigurationChanged empties and refills it, so the
	 * fragment's root view stays the same across rotations.
	 */
	private FrameLayout container;
	/**
	 * Cached by buildContentView on first use from the host's layout inflater service, separate
	 * from the inflater passed to onCreateView.
	 */
	private LayoutInflater inflater;

	/**
	 * Orientation seen by the last getContentLayoutId call; isOrientationChanged compares each new
	 * configuration against it.
	 */
	private int orientation;

	/**
	 * Set by both onAttach overloads; getHostActivity falls back to getActivity when this is unset
	 * or its referent has been cleared.
	 */
	private WeakReference<Activity> hostActivityRef;

	private SimpleDraweeView qrImage;
	private View vipPanel;
	private View closeButton;
	private SimpleDraweeView coverImage;
	private TextView subtitleView;
	private View loginButton;
	private ImageView loadingIcon;
	private View errorPanel;
	private TextView errorText;
	private TextView priceView;
	private TextView originalPriceView;
	private UiHandler handler;
	/**
	 * Null until initPresenter runs, which makes refreshQrCode do nothing before onViewCreated.
	 */
	private BasePayTask qrPresenter;
	private TextView descView;
	private View rootView;

	/**
	 * Package-private; read when the task is constructed and again on every refreshQrCode call.
	 */
	String productId;
	String channelId;

	private Activity getHostActivity() {
		if (hostActivityRef != null && hostActivityRef.get() != null) {
			return hostActivityRef.get();
		}
		return getActivity();
	}

	/**
	 * Asks the pay task for an order QR of qr_code_size pixels in both width and height, so the
	 * code is square. It is called on retry taps, on resume when logged in, and after a rotation
	 * rebuild.
	 */
	private void refreshQrCode() {
		if (qrPresenter != null) {
			int size = getResources().getDimensionPixelSize(DimenIds.qr_code_size);
			qrPresenter.setOrderParams(size, size, productId, channelId);
		}
	}

	private void hideErrorPanel() {
		errorPanel.setVisibility(View.GONE);
	}

	/**
	 * Looks up every view through rootView, so rootView must already hold the current content. It
	 * runs again after each rotation because the old view references belong to the discarded
	 * layout.
	 */
	private void bindViews() {
		qrImage = rootView.findViewById(ViewIds.qr_image);
		vipPanel = rootView.findViewById(ViewIds.vip_panel);
		closeButton = rootView.findViewById(ViewIds.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getHostActivity() != null) {
					getHostActivity().finish();
				}
			}
		});
		coverImage = rootView.findViewById(ViewIds.cover_image);
		subtitleView = rootView.findViewById(ViewIds.subtitle_view);
		loginButton = rootView.findViewById(ViewIds.login_button);
		applyRoundCorners(loginButton, 10);
		errorPanel = rootView.findViewById(ViewIds.error_panel);
		loadingIcon = rootView.findViewById(ViewIds.loading_icon);
		errorText = rootView.findViewById(ViewIds.error_text);
		// Tapping the loading icon works as a retry: it requests a fresh QR and restarts the spin,
		// which showQrImage or showError later stops.
		loadingIcon.setOnClickListener(v -> {
			refreshQrCode();
			startLoadingAnimation();
		});
		// The host Activity is finished right after the login screen is opened, so this screen
		// does not stay behind the login flow.
		loginButton.setOnClickListener(v -> {
			RouterUtils.openLogin(getContext());
			SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("vod_counter").block("diamm_tvod_payment1").rseat("login"), true);
			if (getHostActivity() != null) {
				getHostActivity().finish();
			}
		});
		priceView = rootView.findViewById(ViewIds.price_view);
		originalPriceView = rootView.findViewById(ViewIds.original_price_view);
		descView = rootView.findViewById(ViewIds.desc_view);
		// Text comes from BuyInfoHolder on every bind, so a rebuilt layout shows the current
		// values.
		priceView.setText(BuyInfoHolder.getOrganizationName());
		originalPriceView.setText(BuyInfoHolder.getBuyReferenceId());
		descView.setText(BuyInfoHolder.getBuyTitle());
	}

	/**
	 * Accepts a Bitmap or a Uri; any other object leaves the image unchanged, yet the spinner is
	 * still stopped and the error panel hidden.
	 */
	private void showQrImage(Object imagePath) {
		if (qrImage != null) {
			qrImage.setVisibility(View.VISIBLE);
			if (imagePath instanceof Bitmap) {
				qrImage.setImageBitmap((Bitmap) imagePath);
			} else if (imagePath instanceof Uri) {

				qrImage.setImageURI((Uri) imagePath);
			}
			stopLoadingAnimation();
			hideErrorPanel();
		}
	}

	/**
	 * The radius is given in dp and converted to pixels each time the outline is requested, using
	 * the view's size at that moment, so a resize keeps the rounding correct; loginButton uses 10
	 * dp.
	 */
	private void applyRoundCorners(View view, final float radius) {
		view.setClipToOutline(true);
		view.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(QyContext.getAppContext(), radius));
			}
		});

	}
	/**
	 * Hides the QR, shows the message in the error panel and stops the spinner.
	 */
	private void showError(String msg) {
		errorPanel.setVisibility(View.VISIBLE);
		errorText.setText(msg);
		qrImage.setVisibility(View.GONE);
		stopLoadingAnimation();
	}

	private void startLoadingAnimation() {
		Animation rotateAnimation = AnimationUtils.loadAnimation(getHostActivity(),
				AttrIds.loading_rotate);
		loadingIcon.setAnimation(rotateAnimation);
		loadingIcon.startAnimation(rotateAnimation);
	}

	private void stopLoadingAnimation() {
		loadingIcon.clearAnimation();
	}

	
	/**
	 * Inflates the layout for the current orientation without a parent. On any Throwable it logs
	 * the message, finishes the host Activity and returns null.
	 */
	protected View buildContentView() {
		try {
		if (inflater == null) {
			Context ctx = getHostActivity() != null ? getHostActivity() : getContext();
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
			return inflater.inflate(getContentLayoutId(), null, false);
		} catch (Throwable t) {
			Logger2.log("buildContentView", t.getMessage());
			if (getHostActivity() != null)
			getHostActivity().finish();
		}
		return null;
	}
	/**
	 * Uses getActivity directly rather than the weak reference held in hostActivityRef.
	 */
	void finishActivity() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
		/**
		 * Both layout getters return fragment_login_pay, so a rotation re-inflates and rebinds the
		 * same layout.
		 */
		protected int getLandscapeLayoutId() {
		return LayoutIds.fragment_login_pay;
	}

	protected int getPortraitLayoutId() {
		return LayoutIds.fragment_login_pay;
	}

	/**
	 * Called from onViewCreated after bindViews. The task receives the application context, this
	 * handler and the current productId and channelId.
	 */
	protected void initPresenter() {
		handler = new UiHandler(this);
		qrPresenter = new TicketPayTask(QyContext.getAppContext(), handler, productId, channelId);
		}

	/**
	 * Non-static inner class, so besides its weak reference it can call the enclosing fragment's
	 * getString and showPaySuccessDialog. It is created in onViewCreated and handles messages on
	 * that thread's looper.
	 */
	class UiHandler extends Handler {

		private WeakReference<LoginPayFragment> fragmentRef;

		public UiHandler(LoginPayFragment fragment) {
			this.fragmentRef = new WeakReference<LoginPayFragment>(fragment);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: // 二维码已生成
					// A Bitmap is shown directly and a String is parsed as a Uri; null or any
					// other object is ignored.
					if (msg.obj != null) {
						if (msg.obj instanceof Bitmap) {
							Bitmap bitmap = (Bitmap) msg.obj;
							fragmentRef.get().showQrImage(bitmap);
						} else if (msg.obj instanceof String) {
							Uri uri = Uri.parse((String) msg.obj);
							fragmentRef.get().showQrImage(uri);
						}
					}
					break;
				case 2: // 二维码生成失败
					ToastHelper.showResToast(QyContext.getAppContext(), StringIds.qr_code_load_failed);
					fragmentRef.get().showError(getString(StringIds.qr_code_load_failed));
					break;
				case 5: // 支付成功
					SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("vod_counter").block("vod_pay_success"));
					ToastHelper.showTextToast(QyContext.getAppContext(), "支付成功");
					ListenerRegistry.notifyReset();
					// Rather than closing at once, finishing is deferred by posting message 8 to
					// run 100 ms later.
					sendEmptyMessageDelayed(8, 100);
					break;
				case 4: // 登录成功
					ToastHelper.showTextToast(QyContext.getAppContext(), "登录成功");
					SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("vod_counter").block("vod_login_success"));

					ListenerRegistry.notifyReset();
					sendEmptyMessageDelayed(8, 100);
					break;
				case 6: // 支付超时
					ToastHelper.showTextToast(QyContext.getAppContext(), "支付超时，请重试");
					fragmentRef.get().showError("支付超时，请重试");
					break;
				case 8: // 关闭页面
					fragmentRef.get().finishActivity();
					break;
				case 9: // 显示用户信息弹窗
					showPaySuccessDialog();
					break;
			}

		}
	}

	/**
	 * Shows the account's city, token and phone in a dialog. Closing the dialog sends message 5,
	 * which runs the pay-success path: pingback, toast, reset notification and the delayed finish.
	 */
	private void showPaySuccessDialog() {
		UserInfoDialog infoDialog = new UserInfoDialog(requireActivity());
		UserProfile profile = LoginState.INSTANCE.getAccount();
		infoDialog.setContent(profile.getCity(), profile.getToken(), profile.getPhone(), "", null);
		infoDialog.setOnCloseListener(new OnCloseListener() {
			@Override
			public void onClose() {
				handler.obtainMessage(5).sendToTarget();
			}
		});
		infoDialog.show();
	}





	/**
	 * 判断屏幕方向是否与当前布局的方向不同
	 */
	protected boolean isOrientationChanged(Configuration newConfig) {
		// A null configuration counts as unchanged.
		if (newConfig != null && orientation != newConfig.orientation) {
			return true;
		} else {
			return false;
		}
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * Records the current orientation as a side effect, which isOrientationChanged relies on. On
	 * failure, debug builds rethrow and other builds fall back to the portrait layout.
	 */
	protected int getContentLayoutId() {
		try {
			orientation = getContext().getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return getLandscapeLayoutId();
			} else {
				return getPortraitLayoutId();
			}
		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				throw e;
			}
			e.printStackTrace();
			return getPortraitLayoutId();
		}
	}

	/**
	 * Falls back to the application context when no Activity is attached, so callers such as
	 * getContentLayoutId still get a context before attach or after detach.
	 */
	@Override
	public Context getContext() {
		Context ctx = getActivity();
		if (ctx == null) ctx = QyContext.getAppContext();
		return ctx;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The rebuild runs only on a real orientation change after onCreateView has built the
		// container. The existing pay task is reused and asked for a new QR.
		if (container != null && isOrientationChanged(newConfig)) {
			container.removeAllViews();
			rootView = buildContentView();
			container.addView(rootView);
			bindViews();
			refreshQrCode();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final Context context = getHostActivity() != null ? getHostActivity() : getContext();
		// This FrameLayout fills its parent and is the view returned to the framework; the
		// inflated content is its only child.
		this.container = new FrameLayout(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.container.setLayoutParams(lp);

		this.container.addView(buildContentView());
		return this.container;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after onDestroyView and clears the queued orders once the fragment itself is
		// destroyed.
		OrderQueue.clearOrders();
	}

	@Override
	public void onDestroyView() {
		// The task is reset and its polling cancelled first; then any messages already queued on
		// the handler are dropped, so none of them touch views being destroyed.
		if (qrPresenter != null) {
			qrPresenter.resetPayState();
			qrPresenter.cancelPolling();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is checked on every resume. Only a logged-in user gets the VIP panel, the
		// avatar binding and a QR request.
		if (!PassportSdk.isLoggedIn()) {
			loginButton.setVisibility(View.VISIBLE);
			vipPanel.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.GONE);
			vipPanel.setVisibility(View.VISIBLE);
			// Posted to the root view's queue, so the binding runs on a later pass of the main
			// loop rather than inside onResume.
			rootView.post(() ->
					AvatarViewBinder.bindUserInfo(coverImage, subtitleView, false)
			);
			refreshQrCode();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// rootView must be set before bindViews, because bindViews finds every view through it;
		// initPresenter comes afterwards.
		rootView = view;
		bindViews();
		initPresenter();
		// The opening pingback's block name depends on whether PassportModuleHelper reports adult
		// verification.
		if (PassportModuleHelper.isAdultVerified()) {
			SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("vod_counter").block("diamm_tvod_payment"));

		} else {
			SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("vod_counter").block("diamm_tvod_payment1"));

		}
	}

	/**
	 * Only an Activity context replaces the weak reference; together with the Activity overload
	 * this keeps the reference set whichever callback the framework uses.
	 */
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			hostActivityRef = new WeakReference<Activity>((Activity) context);
		}
	}

}
