/*
 * A floating panel that shows an H5 page in a CommonWebViewNew, taking its URL and title from an
 * OpenH5EventData in the opening EventData's "openh5eventdata" extra. The constructor reads that
 * extra, then initView fills the views from the createView layout and attaches the web view. Its
 * client hooks toggle the spinner on page start and finish and show the error tip on a load error.
 * show, event 1 while showing and a tap on the error tip all load the URL; the back button and
 * event 5 walk the web history before the panel is hidden.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.event.data.OpenH5EventData;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.NextStarVoteCardV3DataMgr;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;
import org.velreren.basecore.widget.commonwebview.CustomWebChromeClient;
import com.iqiyi.webcontainer.interactive.CommonWebChromeClient;
import org.velreren.basecore.widget.commonwebview.CustomWebViewClient;

public class PortraitNextStarVoteV3Panel extends AbstractFloatPanel implements IPanelType1Contracts.IView {
    private static final String TAG = "PortraitNextStarVotePanel";

    private CommonWebViewNew mWebview;
    private RelativeLayout progressBar;
    private TextView errorTips;
    private TextView title;
    private ImageView mbackBtn;
    private View contentView;
    private IPanelType1Contracts.IPresenter mPresenter;
    /**
     * Default title, replaced in initView when event data is present.
     */
    private String titleStr = "广告";
    private boolean isFromLand;
    /**
     * Stays empty until loadUrl runs, so the error-tip retry reloads only after a load with a
     * non-empty URL.
     */
    private String currentUrl = "";
    private OpenH5EventData openH5EventData;


    /**
     * The card data manager is not kept. The event data is read before initView so that its title
     * can be applied there.
     */
    public PortraitNextStarVoteV3Panel(Activity activity, NextStarVoteCardV3DataMgr cardDataMgr, boolean isFromLand, EventData eventData) {
        super(activity);
        this.isFromLand = isFromLand;
        initOpenEventData(eventData);
        initView();
    }

    private void initOpenEventData(EventData eventData) {
        // When the extra is missing, openH5EventData stays null and loadUrl does nothing.
        if (eventData != null && eventData.getOther() != null && eventData.getOther().get("openh5eventdata") != null) {
            openH5EventData = (OpenH5EventData) eventData.getOther().get("openh5eventdata");
        }
    }

    public void changeScreen() {
        // Used by the close button when the panel was opened from landscape.
        PlayTools.changeScreen(mActivity, true);
    }

    @Override
    protected View createView() {
        // Inflated with no parent; the returned view is handed to AbstractFloatPanel.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.player_next_star_vote_panel, null);
        return contentView;
    }

    /**
     * The card-data contract methods have empty bodies here, because the content comes from the
     * web page.
     */
    @Override
    public void show(List<Block> groupBlocks) {

    }

    @Override
    public void show(AbstractCardDataMgr cardDataMgr) {

    }

    @Override
    public void setPresenter(IPanelType1Contracts.IPresenter presenter) {
        mPresenter = presenter;

    }

    @Override
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {

    }

    @Override
    public void setPanelTitle(String title) {

    }

    /**
     * Reads contentView, so createView must already have run.
     */
    public void initView() {
        title = (TextView) contentView.findViewById(R.id.player_panel_title);
        ImageView close = (ImageView) contentView.findViewById(R.id.player_panel_close);
        mbackBtn = (ImageView) contentView.findViewById(R.id.left_back_img);
        progressBar = (RelativeLayout) contentView.findViewById(R.id.circle_loading_progress);
        errorTips = (TextView) contentView.findViewById(R.id.empty_page_tips);
        RelativeLayout customWebViewParent = (RelativeLayout) contentView.findViewById(R.id.play_next_star_webview);

        // If building the web view throws, the error is logged and the method returns before any
        // click listener is set, so back, close and the error tip stay inert.
        try {
            mWebview = new CommonWebViewNew(mActivity);
            mWebview.setCatchJSError(false);
            mWebview.setTitleBarVisibility(View.GONE);
            title.setText(titleStr);
            mWebview.getWebViewClient().setCustomWebViewClientInterface(new PortraitWebviewADClient());
            mWebview.getWebChromeClient().setmIBaseWebChromeClient(new PortraitChromWebClient());
            mWebview.setHardwareAccelerationDisable(true);
            customWebViewParent.addView(mWebview.getExploreView());

            // The event title overrides the default even when empty; the chrome client then fills
            // it with the page title.
            if (openH5EventData != null) {
                title.setText(openH5EventData.getTitle());
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "CommonWebViewNew-init err : ", e.getMessage());
            return;
        }


        mbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through web history first and hides the panel only when there is no
                // history left.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else if(mPresenter != null){
                    mPresenter.hidePanel();
                }
            }
        });

        // Hides the panel regardless of history; the landscape switch happens after hiding.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresenter != null){
                    mPresenter.hidePanel();
                }
                if (isFromLand) {
                    changeScreen();
                }

            }
        });

        errorTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the tip first; a load error during the retry shows it again through
                // receivedError.
                setErrorTipsVisible(false);
                if (!StringUtils.isEmpty(currentUrl)) {
                    loadUrl();
                }
            }
        });
    }



    /**
     * Does nothing without both event data and a web view, and stores the URL for retry.
     */
    public void loadUrl() {
        if (openH5EventData != null && mWebview != null) {
            currentUrl = openH5EventData.getUrl();
            mWebview.loadUrl(currentUrl);
        }
    }

    /**
     * Event 5 is consumed only while showing with web history to go back to. Event 1 reloads the
     * page while showing.
     */
    @Override
    public boolean onExternalEvent(int what, Object data) {
        switch (what) {
            case 5:
                if (isShowing() && mWebview != null && mWebview.canGoBack()) {
                    mWebview.goBack();
                    return true;
                }
                break;
            case 1:
                if (isShowing()) {
                    loadUrl();
                    return true;
                }

            // Event 1 while hidden arrives here and returns false.
            default:
                break;
        }
        return false;
    }

    public void setErrorTipsVisible(boolean visible) {
        errorTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void show() {
        // Each show reloads the URL, so reopening starts the page over.
        loadUrl();
        super.show();
    }

    private class PortraitWebviewADClient extends CustomWebViewClient.IBaseWebViewClient {

        @Override
        public void pageFinished(WebView view, String url) {
            super.pageFinished(view, url);
            if (progressBar != null) {
                setProgressVisible(false);
            }
        }

        @Override
        public void pageStarted(WebView view, String url, Bitmap favicon) {
            super.pageStarted(view, url, favicon);
            if (progressBar != null) {
                setProgressVisible(true);
            }
        }

        @Override
        public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.receivedError(view, errorCode, description, failingUrl);
            if (errorTips != null) {
                setErrorTipsVisible(true);
            }
        }
    }


    /**
     * The page title is used only when event data exists with an empty title; with no event data,
     * the title stays at the default.
     */
    private class PortraitChromWebClient extends CommonWebChromeClient.IBaseWebChromeClient {
        @Override
        public void setCustomTitleBarTitle(WebView view, String title) {
            if (openH5EventData != null) {
                if (TextUtils.isEmpty(openH5EventData.getTitle())) {
                    // Qualified because the parameter title shadows the field.
                    PortraitNextStarVoteV3Panel.this.title.setText(title);
                }
            }

        }

    }

}
