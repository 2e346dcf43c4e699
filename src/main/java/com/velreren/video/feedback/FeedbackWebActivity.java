/*
 * Loads a fixed feedback page into a web panel that sits in a content panel. That panel's left
 * margin is half the screen width, or 0.6 of it on large screens, and is recomputed on each
 * configuration change. Tapping the background view or the close button finishes the activity.
 * onCreate builds the views, starts loading and queues a log job. Resume, activity-result and
 * destroy are forwarded to the panel only once it exists, and the pingback page is registered on
 * resume and cleared on pause.
 */
package com.velreren.video.feedback;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.norvabex.ads.AdsClient;
import com.velreren.video.speaker.R;

import java.util.ArrayList;

import io.ScreenSizeUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.activity.VoiceBaseActivity;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.video.router.annotation.RouterMap;
import app.stats2.PingbackCollector;
import app.voice.CurrentPageData;

/**
 * Shows the feedback web page in a side panel; tapping outside it or the close button finishes the activity.
 */
@RouterMap("iqiyi://router/interact/feedbackweb")
public class FeedbackWebActivity extends VoiceBaseActivity implements View.OnClickListener {

	/**
	 * Created in setupWebView only when webUrl is non-empty, so the lifecycle callbacks check it
	 * for null.
	 */
	public QYWebviewCorePanel webviewPanel;
	private ImageView closeButton;
	private View background;
	private RelativeLayout contentLayout;
	private RelativeLayout webViewLayout;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Loaded as is in initView; an empty value makes the activity finish right after creation.
	 */
	private String webUrl = "https://feedback.example/feedback/mobile/app.html?entrance_id=GUjbZedb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set layout
		setContentView(R.layout.feedback_web_container);

		initView();

		submitFeedbackLog();
	}

	@Override
	public ArrayList<CurrentPageData> getCurrentData() {
		return null;
	}

	@Override
	public String[] getAleartData(String type) {
		return new String[0];
	}

	@Override
	public boolean isSupportSensorOrientation() {
		return true;
	}

	private void submitFeedbackLog() {
		// Hands the feedback log call to the job manager under the name "saveAdLog" rather than
		// calling it directly inside onCreate.
		JobManagerUtils.postPriority(AdsClient::getFeedbackLog, 1000, "saveAdLog");
	}

	private void initView() {
		contentLayout = findViewById(R.id.content_panel);
		background = findViewById(R.id.view_background);
		background.setOnClickListener(this);

		webViewLayout = findViewById(R.id.layout_webview);
		// Runs after contentLayout is found, because adjustLeftMargin does nothing while that
		// field is null.
		adjustLeftMargin();
		closeButton = findViewById(R.id.close_btn);
		closeButton.setImageResource(R.drawable.p_close_5_light);
		closeButton.setOnClickListener(this);
		if(!TextUtils.isEmpty(webUrl)){
			DebugLog.d("FeedbackWebActivity","Web Url is: "+webUrl);
			// The panel must exist before loadUrl is called on it, so setup comes first.
			setupWebView();
			// load url
			webviewPanel.loadUrl(webUrl);
		}else{
			finish();
		}
	}

	private void setupWebView(){
		BridgeImpl.Builder builder = new BridgeImpl.Builder(this);
		webviewPanel = new QYWebviewCorePanel(this, this, builder);

		CommonWebViewConfiguration webViewConfiguration = new CommonWebViewConfiguration.b_2().a();
		webViewConfiguration.p0 = true;
		webViewConfiguration.y0 = true;
		webViewConfiguration.z = true;
		webViewConfiguration.t = true;
		webViewConfiguration.C0 = true;
		webviewPanel.setWebViewConfiguration(webViewConfiguration);
		webviewPanel.setIsShouldAddJs(true);

		webviewPanel.setBackgroundColor(Color.WHITE);
		// getWebview may return null, so text zoom is only fixed at 100 percent when a web view is
		// present.
		if (webviewPanel.getWebview() != null) {
			webviewPanel.getWebview().getSettings().setTextZoom(100);
		}
		webviewPanel.getWebChromeClient().setIsNeedSupportCamera(false);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The panel fills webViewLayout at full width and height.
		webViewLayout.addView(webviewPanel, params);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PingbackCollector.clearPage("CommonPage");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webviewPanel != null) {
			webviewPanel.onResume();
		}
		// The page id is set before registration; onPause clears the same "CommonPage" name.
		PingbackCollector.setPageId("CommonPage");
		collectAppCmds();
		PingbackCollector.registerPage("CommonPage");
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustLeftMargin();
	}

	@Override
	public void onClick(View v) {
		// Both the background view and the close button finish the activity; clicks from any other
		// view are ignored.
		if (v.getId() == R.id.view_background || v.getId() == R.id.close_btn) {
			finish();
		}
	}

	private void adjustLeftMargin() {
		if (contentLayout != null) {
			layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			if (ScreenSizeUtils.isLargeScreen(this)) {
				// Example: with a screen width of 1920 pixels, large screens get a left margin of
				// 1152 and other screens get 960. The width is read from the app context, not from
				// this activity.
				layoutParams.leftMargin = (int) (ScreenUtils2.getScreenWidth(QyContext.getAppContext()) * 0.6f);
			} else {
				layoutParams.leftMargin = (int) (ScreenUtils2.getScreenWidth(QyContext.getAppContext()) * 0.5f);
			}
			// Without requestLayout the new margin would not be applied until some other layout
			// pass.
			contentLayout.requestLayout();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webviewPanel != null) {
			// Results are only forwarded once the panel has been created.
			webviewPanel.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webviewPanel != null) {
			// Releases the panel after the activity's own teardown; the null check covers the case
			// where loading never started.
			webviewPanel.destroy();
		}
	}
}
