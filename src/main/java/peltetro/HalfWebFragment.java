/*
 * Shows a web page in a half-screen fragment, taking the URL and title from the "web_url" and
 * "title" arguments. The root view is inflated once, and initView positions the header, shows or
 * hides the title, and either builds the web panel and loads the URL or finishes the host activity
 * when no URL was given. A plugin callback on the panel closes the activity when the cashier
 * closes or payment succeeds, and shows or hides the close button. Lifecycle, activity-result and
 * destroy events are forwarded to the panel.
 */
package peltetro;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.vipmarket.plugin.VipMarketWebPlugin;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.BridgeImpl;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.ScreenUtils2;

import halfres.ResDrawables;
import halfres.ResIds;
import halfres.ResLayouts;
import io.DisplayMode;
import vipcallback.ResultCallback;

/**
 * Half Web Fragment
 */
public class HalfWebFragment extends Fragment implements View.OnClickListener {
	private ImageView closeButton;
	private TextView titleView;
	private RelativeLayout headerLayout;
	private RelativeLayout.LayoutParams layoutParams;

	public QYWebviewCorePanel webPanel;
	private String title;

	private RelativeLayout contentLayout;
	private View rootView;
	private View closeView;
	private String webUrl;
	private boolean loaded = false;

	/**
	 * Both defaults are "" so that initView sees empty values when no arguments are given.
	 */
	public HalfWebFragment() {
		webUrl = "";
		title = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// A missing key leaves null, which TextUtils.isEmpty in initView treats as empty.
		if (bundle != null) {
			webUrl = bundle.getString("web_url");
			title = bundle.getString("title");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached, so initView and the web panel are built once per fragment instance
		// even if the view is requested again.
		if (rootView == null) {
			rootView = inflater.inflate(ResLayouts.fragment_half_web, container, false);
			initView();
		}
		return rootView;
	}

	/**
	 * The header's left margin is a fraction of the screen width. Example: a 1920 px screen gives
	 * 1152 in wide layout and 960 otherwise.
	 */
	private void updateHeaderMargin() {
		if (headerLayout != null) {
			layoutParams = (RelativeLayout.LayoutParams) this.headerLayout.getLayoutParams();
			if (DisplayMode.isWideLayout()) {
				layoutParams.leftMargin =
						(int) ((float) ScreenUtils2.getScreenWidth(QyContext.getAppContext()) * 0.6F);
			} else {
				layoutParams.leftMargin = (int) ((float) ScreenUtils2.getScreenWidth(QyContext.getAppContext()) * 0.5F);
			}

			// The layout params are changed in place, so a new layout pass is needed for the
			// margin to take effect.
			headerLayout.requestLayout();
		}
	}

	/**
	 * Both the close area and the close button route through onClick to close.
	 */
	private void initView() {
		this.headerLayout = rootView.findViewById(ResIds.header_layout);
		this.closeView = rootView.findViewById(ResIds.close_area);
		this.closeView.setOnClickListener(this);
		this.contentLayout = rootView.findViewById(ResIds.web_container);
		this.updateHeaderMargin();
		this.closeButton = rootView.findViewById(ResIds.close_button);
		closeButton.setImageResource(ResDrawables.ic_close);
		this.closeButton.setOnClickListener(this);
		titleView = rootView.findViewById(ResIds.title_text);

		// The title view is hidden when the title is empty or null.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}

		// Without a URL, the host activity is finished right away instead of showing an empty
		// panel.
		if (!TextUtils.isEmpty(webUrl)) {
			DebugLog.d("HalfWeFragment", "Web Url is: " + webUrl);
			setupWebPanel();
			webPanel.loadUrl(webUrl);
		} else {
			close();
		}

	}

	/**
	 * The plugin callback receives string events from the page and handles only the known ones;
	 * other strings are logged and ignored.
	 */
	private void setupWebPanel() {
		BridgeImpl.Builder builder = new BridgeImpl.Builder(this)
				.addPluginInstance(new VipMarketWebPlugin(new ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				DebugLog.e("HalfWeFragment", "WevPlugin Call back: " + result.toString());
				// Non-string results are logged and then ignored.
				if (!(result instanceof String)) {
					return;
				}
				// CASHIER_CLOSED and PAY_SUCCESS both finish the host activity, while
				// PAY_BUTTON_CLICKED and CASHIER_LOADED are only logged.
				if ("CASHIER_CLOSED".equals(result.toString())) {
					DebugLog.i("HalfWeFragment", ", CASHIER_CLOSED");
					close();

				} else if ("PAY_BUTTON_CLICKED".equals(result.toString())) {
					DebugLog.i("HalfWeFragment", ", PAY_BUTTON_CLICKED");
				} else if ("CASHIER_LOADED".equals(result.toString())) {
					DebugLog.i("HalfWeFragment", "HalfMarket show success!!1");
				} else if ("PAY_SUCCESS".equals(result.toString())) {
					close();
				} else if ("HIDE_CLOSE_BTN".equals(result.toString())) {
					// The close button is made INVISIBLE, not GONE, so the header keeps its space.
					if (closeButton != null)
						closeButton.setVisibility(View.INVISIBLE);
				} else if ("SHOW_CLOSE_BTN".equals(result.toString())) {
					if (closeButton != null)
						closeButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(String error) {
			}
		}));
		webPanel = new QYWebviewCorePanel(getActivity(), this, builder);
		CommonWebViewConfiguration configuration = this.getWebConfiguration();
		// Falls back to a default configuration when no "web_configuration" argument is given; the
		// flags below are forced on in either case.
		if (configuration == null) {
			configuration = new CommonWebViewConfiguration.Builder().build();
		}
		configuration.hideTitleBar = true;
		configuration.transparentBackground = true;
		configuration.disableProgressBar = true;
		configuration.disableAutoAddParams = true;
		configuration.embeddedPanel = true;
		webPanel.setWebViewConfiguration(configuration);
		webPanel.setIsShouldAddJs(true);
		webPanel.setBackgroundColor(Color.WHITE);
		if (webPanel.getWebview() != null) {
			// Fixes page text at 100% zoom, independent of the WebView's default text size
			// setting.
			webPanel.getWebview().getSettings().setTextZoom(100);
		}

		// The panel fills the content container.
		this.contentLayout.addView(webPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webPanel != null) {
			webPanel.onResume();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The screen width may change with the configuration, so the header margin is recomputed.
		updateHeaderMargin();
	}

	@Override
	public void onClick(View view) {
		// Only clicks from the close area or the close button close the page; any other view is
		// ignored.
		if (view.getId() != ResIds.close_area && view.getId() != ResIds.close_button) {
			return;
		}
		close();
	}

	private void close() {
		// Guards against a detached fragment and against finishing an activity that is already
		// finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webPanel != null) {
			webPanel.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Nullable
	private CommonWebViewConfiguration getWebConfiguration() {
		// Returns null when there are no arguments or no configuration; a present value is cast to
		// CommonWebViewConfiguration.
		if (getArguments() == null) {
			return null;
		}
		Parcelable para = getArguments().getParcelable("web_configuration");
		if (para != null) {
			return (CommonWebViewConfiguration) para;
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webPanel != null) {
			// The panel is destroyed only if initView created it, which requires a non-empty URL.
			webPanel.destroy();
		}
	}

}
