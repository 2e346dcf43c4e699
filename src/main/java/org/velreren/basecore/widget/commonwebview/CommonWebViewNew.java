/*
 * Wraps a pooled ScrollWebView in an inflated browser screen with a title bar, progress bar,
 * right-side menu, empty-page state, APK download dialog and share support. The constructor must
 * build the views first, then the WebView, then the host allowlist, JS bridge and progress-timeout
 * handling, because each step reads fields set by the one before. Every load entry point first
 * checks whether the URL should open a native player activity instead. Two of them then run
 * urlFilter, which decides per URL whether the JS bridge is exposed, and most sync a cookie before
 * loading. The hosting activity forwards its lifecycle, permission and result callbacks here, and
 * after onDestroy the WebView field is null.
 */
package org.velreren.basecore.widget.commonwebview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.webview.baseline.BaseLineService;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PermissionUtil;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.websocket.WebSocketFactory;
import org.velreren.basecore.widget.commonwebview.webviewfactory.WebViewPool;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.webview.R;

/**
 * Also acts as the click listener for the back, close, title and empty-page views wired in
 * initView, with onClick telling them apart by view id.
 */
public class CommonWebViewNew implements View.OnClickListener {
    /**
     * Key of a comma-separated host list read in getJsBridgeList and appended to the allowlist of
     * hosts that get the JS bridge and the cookie.
     */
    public static final String JSBRIDGE_LIST = "JSBRIDGE_LIST";
    /**
     * Preference key read once in initWebView; only a stored value of 1 turns on diverting
     * matching page URLs to the native player.
     */
    private static final String APP_H5_NATIVE_PLAYER = "APP_H5_NATIVE_PLAYER";
    /**
     * Milliseconds after a progress of 0 before ProgressTimeoutHandler forces the bar to 100 if
     * the page has not finished.
     */
    private static final int PROGRESS_TIMEOUT_VALUE = 5000;
    private static final String TAG = "CommonWebViewNew";
    /**
     * The three built-in host suffixes each start with a dot, so isHostMatched compares them by
     * suffix only and they match subdomains, not the bare domain.
     */
    private static final String qiyiHost = ".iqiyi.com";
    private static final String ppsHost = ".pps.tv";
    private static final String qibaiHost = ".iqibai.com";
    public WebViewConfiguration mWebViewConfiguration;
    /**
     * When true, onPause, onResume and onDestroy leave the WebView timers alone so pages keep
     * running in the background.
     */
    private boolean mShouldLoadPageInBg = false;
    /**
     * Title precedence in setNavigateTitle and setTipsTitle: a custom title beats a tips title,
     * which beats the page's own title.
     */
    private String mCustomNativeTitle = null;
    /**
     * Last title reported for the page; stored even when another title is shown, and used as the
     * share title in shareToThirdParty.
     */
    private String mWebTitle = null;
    private String mTipsTitle = null;
    /**
     * URL last passed to setOriginView; handleRedirect checks it for a fragment, and goBack copies
     * it into lastPagerUrl.
     */
    private String mCurrentPagerUrl = null;
    public String lastPagerUrl = null;
    /**
     * Records whether the last onBackKeyClick(Boolean) came from the back key; handleRedirect
     * passes it back into onBackKeyClick.
     */
    public boolean isBackKey = false;
    private boolean mIsEmptyLayout = false;
    private WebViewShareItem mWebViewShareItem = null;
    private AbsCommonJsBridge mCommonJsBridge = null;

    private Activity mActivity;
    private View mContentView;
    private FrameLayout mWebViewContainer;
    private ScrollWebView mWebView;
    private CustomWebChromeClient mWebChromeClient;
    private CustomWebViewClient mWebViewClient;
    private TextView mTitle;
    private TextView mOriginView;
    private TextView mBackButton;
    private TextView mCloseButton;
    private View mCloseSeparator;
    private RelativeLayout mTitleBar;
    private RelativeLayout mTitleBarRightView;
    private ProgressBar mProgress;
    private ImageView mMoreOperationView;
    private ImageView mShareButton;
    private TextView mProgressDebug;
    private View mSeparatorView;
    private RelativeLayout mEmptyPage;
    private TextView mEmptyText;
    private ImageView imageViewBackground;
    private ImageView imageViewRight;

    /**
     * Whether showShareButtonIfNeed may place the share button; addRightMenuItem clears it, and
     * setSharePopWindow and initRightMenu set it.
     */
    private boolean mShowShareButton = false;
    /**
     * Guard so that only one favicon lookup runs at a time; it is cleared when the lookup
     * responds.
     */
    private boolean mIsGettingShareData = false;
    /**
     * Set once a caller takes the right-side layout through getRightRelativeLayout, after which
     * initRightMenu no longer clears that layout.
     */
    private boolean mIsHaveGotRightMenu = false;
    private WebViewCallBack.ISharePopWindow mSharePopWindow;

    private boolean mToNativePlayer = false;
    /**
     * Bit flags that block the native player: 0x01 is set when a caller turns filtering off, and
     * 0x10 is set by urlFilter when the page gets no JS bridge. isFilterToNativePlayer needs the
     * whole value to be 0.
     */
    private int mFilterToNativePlayer = 0;
    private WebViewCallBack.IBackClickListener mBackClickListener;
    private WebViewCallBack.ICloseClickListener mCloseClickListener;
    private String mServerId;
    private String mADAppName;
    private String mADMonitorExtra;
    private String mDownLoadApkUrl;
    /**
     * When true, the next back press only sends a go-back event to the page's JS and then clears
     * itself, so the press after it goes through normal back handling.
     */
    private boolean hookBackPressedEvent;
    /**
     * Counts title taps with no reset; from the fifth tap on, debug mode turns on if
     * QYWebViewUtils allows it.
     */
    private int mTitleClickCount = 0;

    /**
     * Static, so once debug mode turns on it holds for every instance for the life of the process.
     */
    private static boolean mIsDebugModel;

    /**
     * Cleared when progress reaches 100, so late progress reports leave the bar alone until a new
     * 0 restarts it.
     */
    private boolean mShowProgressFlag = true;

    /**
     * Per-URL decision on exposing the JS bridge, recomputed by judgeUrlCanInjectJS;
     * mAddJsByCaller is the caller's baseline it starts from.
     */
    private boolean mIsShouldAddJs = false;
    private boolean mAddJsByCaller = false;
    /**
     * Checked on every setProgress call; while true the bar is kept hidden.
     */
    private boolean mIsHideProgressBar = false;

    private ProgressTimeoutHandler mProgressTimeoutHandler;
    private Animation mProgressExit;

    /**
     * Host patterns in isHostMatched form; filled in init from the three constants plus the stored
     * list.
     */
    private List<String> mAllowHost = new ArrayList<String>();
    /**
     * True when the last URL checked by judgeUrlCanInjectJS matched the allowlist.
     */
    private boolean mQYHost = false;
    private boolean catchJSError = true;
    /**
     * Caller veto on back navigation; canGoBack needs both this flag and WebView history.
     */
    private boolean canGoBack = true;
    private InputMethodManager mInputMethodManager;

    private Dialog mDialog;
    private View mDialogContentView;

    private PopupWindow mMorePopWindow;
    private LinearLayout mRightMenuParent;

    private View mMenuItemDebug;

    private String playsource = "";

    /**
     * Holds the user agent set through setUserAgent(String); the private setUserAgent() resets it
     * to null.
     */
    private String mBusinessUserAgent = null;

    /**
     * The input method manager is fetched last, but only onClick and onDestroy use it, after
     * construction has finished.
     */
    public CommonWebViewNew(Activity activity) {
        DebugLog.d(TAG, "init");
        mActivity = activity;
        initView();
        initWebView();
        init();
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Needs mWebView and mProgressExit from initWebView and the title-bar views from initView, so
     * the constructor calls it last.
     */
    private void init() {
        mAllowHost.add(qiyiHost);
        mAllowHost.add(ppsHost);
        mAllowHost.add(qibaiHost);
        // Stored entries are appended as written, untrimmed; an entry such as "example.com" also
        // matches its subdomains, and ".example.com" matches only subdomains.
        String[] isAdaptList = getJsBridgeList();
        if (null != isAdaptList) {
            mAllowHost.addAll(Arrays.asList(isAdaptList));
        }
        // The bridge is handed this instance and the activity; onDestroy sets both back to null.
        mCommonJsBridge = BaseLineService.getBridge().getCommonBridge();
        mCommonJsBridge.setCommonWebViewNew(this);
        mCommonJsBridge.setContext(mActivity);

        // The collector interface is only added from API 17 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(new CommonJSCollector(mActivity), "qyJsCollector");
        }

        // Runs once the WebView exists; with no history yet it hides the close button and gives
        // the title a 70 dp margin.
        refreshCloseTV();
        // Hiding the bar when the exit animation ends lets the fade play out before the view
        // disappears; onDestroy removes this listener.
        mProgressExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != mProgress) {
                    mProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Created here on the constructing thread, so the constructor must run on a thread with a
        // Looper, as the main thread has.
        mProgressTimeoutHandler = new ProgressTimeoutHandler(this);
    }

    /**
     * The more-operation icon is created here and is only placed in the title bar later, by
     * addRightMenuItem or showDebugModel.
     */
    private void initMoreOperationItemLayout() {
        mMoreOperationView = new ImageView(mActivity);
        mMoreOperationView.setImageResource(R.drawable.webview_more_operation);
        mMoreOperationView.setPadding(0, 0, UIUtils.dip2px(3), 0);

        addOperationForClickMoreOperationItem();
    }

    /**
     * The popup is focusable and touchable outside, with a transparent background so taps outside
     * close it; its list container mRightMenuParent later receives menu views.
     */
    private void addOperationForClickMoreOperationItem() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.phone_common_webview_menu, null);
        mRightMenuParent = (LinearLayout) contentView.findViewById(R.id.common_webview_menu_parent);
        mMorePopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mMorePopWindow.setFocusable(true);
        mMorePopWindow.setOutsideTouchable(true);
        mMorePopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMorePopWindow.setAnimationStyle(R.style.top_menu_anim);
        // The icon toggles the popup: a tap while it shows closes it, otherwise it opens anchored
        // below the icon.
        mMoreOperationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMorePopWindow != null) {
                    if (mMorePopWindow.isShowing()) mMorePopWindow.dismiss();
                    else mMorePopWindow.showAsDropDown(mMoreOperationView);
                }
            }
        });
    }

    /**
     * Share taps pass the current share item, which may be null; shareToThirdParty then builds one
     * from the page title and URL.
     */
    private void initShareButton() {
        mShareButton = new ImageView(mActivity);
        mShareButton.setImageResource(R.drawable.webview_share_drawable);
        mShareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToThirdParty(mWebViewShareItem, "titlebar");
            }
        });
    }

    /**
     * Taking the layout through this getter sets the flag that stops initRightMenu from clearing
     * what the caller adds.
     */
    public RelativeLayout getRightRelativeLayout() {
        mIsHaveGotRightMenu = true;
        return mTitleBarRightView;
    }

    /**
     * In debug mode adds an open-in-browser entry to the popup menu and turns on WebView remote
     * debugging; it returns at once outside debug mode.
     */
    public void showDebugModel() {
        if (!mIsDebugModel) return;
        // The entry is inflated once; later calls reuse it.
        if (mMenuItemDebug == null) {
            mMenuItemDebug = LayoutInflater.from(mActivity).inflate(R.layout.webview_menu_item, null);
            RelativeLayout mMenuItem = (RelativeLayout) mMenuItemDebug.findViewById(R.id.menu_item);
            final ImageView mMenuImage = (ImageView) mMenuItemDebug.findViewById(R.id.menu_item_icon);
            final TextView mMenuText = (TextView) mMenuItemDebug.findViewById(R.id.menu_item_text);
            mMenuText.setText("用浏览器打开");
            mMenuImage.setVisibility(View.GONE);

            mMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent opens the current page URL in an outside browser, and starts only
                    // if some activity resolves it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getCurrentUrl()));

                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    }
                    dismissMorePopUpWindow();
                }
            });
        }
        // An entry that is already attached needs no change; initRightMenu in debug mode clears
        // the popup list and so detaches it for re-adding.
        if (mMenuItemDebug.getParent() != null) return;
        // If the title bar holds one view other than the more icon, that view moves into the popup
        // next to the debug entry and the more icon takes its place in the bar. If the bar is
        // empty, the more icon is added there.
        if (mTitleBarRightView.getChildCount() > 0) {
            View childAt = mTitleBarRightView.getChildAt(0);
            if (childAt != mMoreOperationView) {
                mTitleBarRightView.removeAllViews();
                LinearLayout.LayoutParams rightMenuParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                rightMenuParam.setMargins(30, 10, 10, 10);
                mRightMenuParent.addView(childAt, rightMenuParam);
                mRightMenuParent.addView(mMenuItemDebug);
                mTitleBarRightView.addView(mMoreOperationView);
            } else {
                mRightMenuParent.addView(mMenuItemDebug);
            }
        } else {
            mTitleBarRightView.addView(mMoreOperationView);
            mRightMenuParent.addView(mMenuItemDebug);
        }
        mTitleBarRightView.setVisibility(View.VISIBLE);
        // Remote contents debugging exists from API 19 and is switched on for all WebViews in the
        // process; any error is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Inflates the screen layout and looks up every view later code uses; the more icon and share
     * button are made here, before the WebView exists.
     */
    private void initView() {
        View contentView = View.inflate(mActivity, R.layout.phone_common_webview_new, null);
        mContentView = contentView;
        mWebViewContainer = (FrameLayout) contentView.findViewById(R.id.phone_common_webview_container);
        mBackButton = (TextView) contentView.findViewById(R.id.wb_backward);
        mCloseButton = (TextView) contentView.findViewById(R.id.wb_close_tv);
        mCloseSeparator = contentView.findViewById(R.id.wb_close_separator);
        mTitle = (TextView) contentView.findViewById(R.id.wb_title);
        mTitleBar = (RelativeLayout) contentView.findViewById(R.id.webview_toolbar);
        mTitleBarRightView = (RelativeLayout) contentView.findViewById(R.id.webview_toolbar_right_view_RL);
        FrameLayout progressContainer = (FrameLayout) contentView.findViewById(R.id.webview_progressbar_container);
        // The layout-defined bar is 3 dp high; if inflating it fails, a default ProgressBar is
        // added with height 0, so it takes no space.
        try {
            mProgress = (ProgressBar) View.inflate(mActivity, R.layout.layout_webview_progressbar, null);
            progressContainer.addView(mProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(mActivity, 3)));
        } catch (Exception e) {
            mProgress = new ProgressBar(mActivity);
            progressContainer.addView(mProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        }
        mSeparatorView = contentView.findViewById(R.id.separator_line);
        mOriginView = (TextView) contentView.findViewById(R.id.phone_common_webview_origin);
        mEmptyPage = (RelativeLayout) contentView.findViewById(R.id.empty_layout);
        mEmptyText = (TextView) contentView.findViewById(R.id.phoneEmptyText);

        initMoreOperationItemLayout();
        initShareButton();

        mTitle.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        mEmptyPage.setOnClickListener(this);
    }

    /**
     * Takes a WebView from WebViewPool, wires the download listener and both clients, and fills
     * the container; needs mOriginView and mWebViewContainer from initView.
     */
    private void initWebView() {
        mWebView = WebViewPool.createWebView(mActivity);
        mProgressExit = AnimationUtils.loadAnimation(mActivity, R.anim.webview_progress_exit);
        // The native-player preference is read once; later changes to it have no effect on this
        // instance.
        mToNativePlayer = SharedPreferencesFactory.get(mActivity, APP_H5_NATIVE_PLAYER, 0) == 1;
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();

        // Only URLs containing ".apk" get a dialog; any other download is only logged.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (isApkUrl(url)) {
                    // With storage permission the confirm dialog shows at once. Without it the URL
                    // is kept in mDownLoadApkUrl and permission is requested with code 3, and
                    // onRequestPermissionsResult uses that stored URL to show the dialog once it
                    // is granted.
                    if (PermissionUtil.hasSelfPermission(mActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        initDialog(createDialogContentView(createTitleByUrl(url)));
                        initContentViewListener(url);
                    } else {
                        setDownLoadApkUrl(url);
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    }
                }

                DebugLog.v(TAG, "us:", userAgent, "content:", contentDisposition, "mime:", mimetype, "length:", contentLength);
            }
        });
        mWebChromeClient = new CustomWebChromeClient(mActivity, this);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebViewClient = new CustomWebViewClient(mActivity, this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setHeadView(mOriginView);
        mWebViewContainer.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * The dialog view is inflated once with fixed title and button texts; each call only swaps the
     * message, which is the file name from createTitleByUrl.
     */
    private View createDialogContentView(String title) {
        if (mDialogContentView == null) {
            mDialogContentView = LayoutInflater.from(mActivity).inflate(R.layout.webview_dialog, null);
            TextView titleTV = (TextView) mDialogContentView.findViewById(R.id.title);
            titleTV.setText(R.string.file_download);
            TextView confirmBtn = (TextView) mDialogContentView.findViewById(R.id.confirm_btn);
            confirmBtn.setText(R.string.confirm);
            TextView cancelBtn = (TextView) mDialogContentView.findViewById(R.id.cancel_btn);
            cancelBtn.setText(R.string.cancel_dialog);
        }
        TextView messageTV = (TextView) mDialogContentView.findViewById(R.id.message);
        messageTV.setText(title);
        return mDialogContentView;
    }

    /**
     * Rebinds both buttons on every download so confirm always uses the newest URL; it must run
     * after initDialog, whose mDialog the click handlers read.
     */
    private void initContentViewListener(final String url) {
        mDialogContentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing() && isActivityLiving()) {
                    mDialog.dismiss();
                }
            }
        });

        // Confirm builds a Game from the URL plus the stored ad fields and server id, starts the
        // download through the plugin module, then closes the dialog while the activity is alive.
        mDialogContentView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAPKByFW(createGame(url), getServerId());
                if (mDialog.isShowing() && isActivityLiving()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    private boolean isActivityLiving() {
        return !(mActivity == null || mActivity.isFinishing());
    }

    public String createTitleByUrl(String url) {
        String title = null;
        if (url != null) {
            title = url.substring(url.lastIndexOf("/") + 1);
        }
        return title;
    }

    private Game createGame(String url) {
        Game game = new Game();
        game.appDownloadUrl = url;
        game.tunnelData = getADMonitorExtra();
        game.appName = getADAppName();
        return game;
    }

    /**
     * Does nothing once the activity is finishing; otherwise one dialog is created and then
     * reused, and its key listener closes it when the back key is released.
     */
    private void initDialog(View view) {
        if (!isActivityLiving()) return;
        if (mDialog != null) mDialog.show();
        else {
            mDialog = new Dialog(mActivity, R.style.customdialog);
            mDialog.setContentView(view);
            mDialog.show();
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Packs the Game and server id into a plugin bundle under fixed keys and sends it to the
     * host-process plugin module.
     */
    private void downloadAPKByFW(Game game, String serverId) {
        PluginExBean plugin = new PluginExBean(40961);
        Bundle b = plugin.getBundle();
        plugin.setPackageName("android.app.fw");
        b.putString("WebView_serverId", serverId);
        b.putParcelable("WebView_Game", game);
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(plugin);
        DebugLog.v(TAG, "us:", "success");
    }

    /**
     * A plain substring test, so "a.apk?x=1" matches, and so does any URL with ".apk" anywhere in
     * it.
     */
    private boolean isApkUrl(String url) {
        boolean isApkUrl = false;
        if (url != null) {
            if (url.contains(".apk"))
                isApkUrl = true;
        }
        return isApkUrl;
    }

    /**
     * Reads the list synchronously and splits it on commas; an empty value gives null, and init
     * then adds nothing.
     */
    private String[] getJsBridgeList() {
        String[] str = null;

        String apkList = ConsistencyDataUtils.getValueSync(mActivity.getApplicationContext(), JSBRIDGE_LIST, "");
        if (StringUtils.isEmpty(apkList)) {
            return null;
        }
        try {
            str = apkList.split(",");
        } catch (Exception ex) {
            str = null;
        }
        return str;
    }

    public boolean isQYHost() {
        return mQYHost;
    }

    /**
     * Starts from the caller's choice in mAddJsByCaller and clears mQYHost; an allowed host then
     * forces both flags true, so per URL the result is either the caller's choice or true.
     */
    public void judgeUrlCanInjectJS(String url) {
        mIsShouldAddJs = mAddJsByCaller;
        mQYHost = false;
        if (isAllowedHost(url)) {
            mIsShouldAddJs = true;
            mQYHost = true;
        }
    }

    /**
     * A URL with no host, such as "about:blank", never matches.
     */
    private boolean isAllowedHost(String url) {
        String hostUri = Uri.parse(url).getHost();
        if (!StringUtils.isEmpty(hostUri)) {
            for (String allowHost : mAllowHost) {
                if (isHostMatched(hostUri, allowHost)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A pattern with a leading dot matches by suffix: ".example.com" matches "a.example.com" but
     * not "example.com". Any other pattern matches itself or a subdomain: "example.com" matches
     * "example.com" and "a.example.com" but not "badexample.com". An empty pattern matches
     * nothing.
     */
    private static boolean isHostMatched(String host, String allowHost) {
        if (StringUtils.isEmpty(allowHost)) {
            return false;
        }
        if (allowHost.startsWith(".")) {
            return host.endsWith(allowHost);
        }
        return host.equals(allowHost) || host.endsWith("." + allowHost);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String interfaceName) {
        mWebView.addJavascriptInterface(object, interfaceName);
    }

    /**
     * Clears the share flag first. One view goes straight into the title bar; two or more put the
     * more icon in the bar and list every view in the popup. A null or empty array leaves the menu
     * as it was.
     */
    public void addRightMenuItem(View[] views) {
        mShowShareButton = false;
        if (null != views && views.length > 0) {
            if (views.length == 1) {
                mTitleBarRightView.removeAllViews();
                mTitleBarRightView.addView(views[0]);
            } else {
                mTitleBarRightView.removeAllViews();
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(UIUtils.dip2px(35), RelativeLayout.LayoutParams.MATCH_PARENT);
                param.rightMargin = UIUtils.dip2px(3);
                mTitleBarRightView.addView(mMoreOperationView, param);
                mRightMenuParent.removeAllViews();
                for (int i = 0, j = views.length; i < j; i++) {
                    View view = views[i];
                    mRightMenuParent.addView(view);
                }
            }
        }
    }


    /**
     * Back navigation needs both WebView history and the caller's canGoBack flag.
     */
    public boolean canGoBack() {
        return mWebView.canGoBack() && canGoBack;
    }

    public boolean canGoBackOrForward(int index) {
        return mWebView.canGoBackOrForward(index);
    }

    public void clearHistory() {
        if (mWebView != null) mWebView.clearHistory();
    }

    public void clearWebViewShareItem() {
        mWebViewShareItem = null;
    }

    private void disableHardwareAccelerationInSamsung() {
        if (Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setHardwareAccelerationDisable(true);
        }
    }

    public void dismissLoadingView() {
    }


    public void dismissMorePopUpWindow() {
        if (mMorePopWindow != null && mMorePopWindow.isShowing()) {
            mMorePopWindow.dismiss();
        }
    }

    public String getADAppName() {
        return mADAppName;
    }

    public String getADMonitorExtra() {
        return mADMonitorExtra;
    }

    public AbsCommonJsBridge getCommonJsBridge() {
        return mCommonJsBridge;
    }

    /**
     * Returns the title shown on screen, which may be a custom or tips title rather than the page
     * title.
     */
    public String getCurrentTitle() {
        return (mTitle.getText() == null) ? "" : mTitle.getText().toString();
    }

    public String getCurrentUrl() {
        if (null != mWebView) {
            return mWebView.getUrl();
        } else {
            return null;
        }
    }

    public String getDownLoadApkUrl() {
        return mDownLoadApkUrl;
    }

    public View getExploreView() {
        return mContentView;
    }

    public String getServerId() {
        return mServerId;
    }

    public CustomWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public CustomWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public WebViewShareItem getWebViewShareItem() {
        return mWebViewShareItem;
    }

    /**
     * Marks the WebView as possibly redirecting and saves the current URL before going back.
     * refreshCloseTV runs even without history, so the close button and title margins track the
     * new state.
     */
    public void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.maybeRedirect = true;
            lastPagerUrl = mCurrentPagerUrl;
            try {
                mWebView.goBack();
            } catch (Exception e) {
                DebugLog.v(TAG, "GoBack: ", e.getMessage());
            }
        }
        refreshCloseTV();
    }


    /**
     * Only runs when filtering is on and the URL looks like a player page; it then builds a
     * custom-scheme link with the encoded page URL and starts it only if an activity in this
     * package resolves it. A true result makes the loaders finish the activity.
     */
    public boolean gotoNativePlayer(String url) {
        if (isFilterToNativePlayer() && isQYH5Player(url)) {
            String nativePlayerUrl = "iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(nativePlayerUrl));
            // The play source is only attached when a non-empty one was set.
            if (!TextUtils.isEmpty(playsource))
                intent.putExtra("playsource", playsource);
            intent.setPackage(mActivity.getPackageName());
            ComponentName cn = intent.resolveActivity(mActivity.getPackageManager());

            if (cn != null) {
                mActivity.startActivity(intent);
                return true;
            }
        }
        return false;
    }


    /**
     * A current URL with a fragment first goes back one extra step, and then the usual back
     * handling runs with the last recorded isBackKey.
     */
    public void handleRedirect() {
        if (mCurrentPagerUrl != null && mCurrentPagerUrl.contains("#")) {
            DebugLog.v(TAG, "handleRedirect has #");
            goBack();
        }

        onBackKeyClick(isBackKey);
        DebugLog.v(TAG, "handleRedirect go back");
    }

    public void hideProgressBar() {
        mIsHideProgressBar = true;
    }

    public void hideRightMenu() {
        mTitleBarRightView.setVisibility(View.GONE);
    }


    /**
     * Clears the title bar unless a caller has taken it, and shows the share button only when a
     * share popup is set. In debug mode it also empties the popup list.
     */
    public void initRightMenu() {
        if (!mIsHaveGotRightMenu) {
            mTitleBarRightView.removeAllViews();
        }

        mShowShareButton = (null != mSharePopWindow);
        if (mIsDebugModel) {
            mRightMenuParent.removeAllViews();
        }
    }

    public boolean isCatchJSError() {
        return catchJSError;
    }

    public boolean isDebugModel() {
        return mIsDebugModel;
    }

    public boolean isEmptyLayout() {
        return mIsEmptyLayout;
    }

    /**
     * True only when the preference allowed it and no bit in mFilterToNativePlayer is set.
     */
    public boolean isFilterToNativePlayer() {
        return mFilterToNativePlayer == 0 && mToNativePlayer;
    }

    /**
     * True when the host contains the player domain, the query lacks the uid, shareId and
     * shareType trio, the path starts with /v_ or /w_ in either case, and access is not "0". For
     * example "/v_abc.html" with no access parameter gives true, and with access=0 gives false.
     */
    public boolean isQYH5Player(String url) {
        Uri uri = null;
        String path = null;
        boolean isNeedToStartNative = false;
        if (!StringUtils.isEmpty(url)) {
            uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    if (host.lastIndexOf("iqiyi.com") != -1) {
                        Set<String> paras = uri.getQueryParameterNames();
                        // A URL carrying all three share parameters is kept in the WebView even
                        // when its path matches.
                        if (null != paras && paras.contains("uid") && paras.contains("shareId") && paras.contains("shareType")) {
                            isNeedToStartNative = false;
                        } else if (uri.getPath() != null) {
                            path = uri.getPath();
                            if (path.startsWith("/v_") || path.startsWith("/w_") || path.startsWith("/V_") || path.startsWith("/W_")) {
                                String access = uri.getQueryParameter("access");
                                isNeedToStartNative = !"0".equals(access);
                            }
                        }
                    }
                }
            }
        }
        return isNeedToStartNative;
    }

    public boolean isRightMenuHaveBeenUsed() {
        return mIsHaveGotRightMenu;
    }

    public boolean isShouldAddJS() {
        return mIsShouldAddJs;
    }

    /**
     * Runs urlFilter first, which maps an empty URL to "about:blank" and sets the JS and
     * native-player flags. The cookie sync and the load then both use that filtered URL.
     */
    public void loadUrl(String url) {
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }

        if (null != mWebView) {
            String urlTemp = urlFilter(url);
            if (isEnableSyncCookie()) {
                syncCookie(urlTemp);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrlOk = ", urlTemp);
            mWebView.loadUrl(urlTemp);
        }
    }

    /**
     * Reads a switch string from the bridge; cookie sync is on only when it is non-empty and not
     * "0". With no activity or bridge it is off.
     */
    private boolean isEnableSyncCookie() {
        if (mActivity != null && mCommonJsBridge != null) {
            String switchNum = mCommonJsBridge.getTauthcookieSwitch(mActivity.getApplicationContext());
            return !TextUtils.isEmpty(switchNum) && !"0".equals(switchNum);
        }
        return false;
    }

    /**
     * Skips urlFilter, so the JS flags from the previous filtered load stay in force; an empty URL
     * is ignored.
     */
    public void loadUrl(String url, Map<String, String> headers) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }

        if (null != mWebView) {
            if (isEnableSyncCookie()) {
                syncCookie(url);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrl = ", url);
            mWebView.loadUrl(url, headers);
        } else {
            DebugLog.v(TAG, "webView is null");
        }
    }

    /**
     * Follows the same steps as loadUrl(String), filtered URL included.
     */
    public void loadUrlFromCommonWebViewNewActivity(String url) {
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }

        if (null != mWebView) {
            String urlTemp = urlFilter(url);
            if (isEnableSyncCookie()) {
                syncCookie(urlTemp);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrlOk = ", urlTemp);
            mWebView.loadUrl(urlTemp);
        }
    }

    /**
     * Stores the server id and ad fields that createGame and downloadAPKByFW read if the page
     * later offers an APK, then loads the URL without filtering.
     */
    public void loadUrlWithExtra(String url, String serverId, String monitorExtra, String appName) {
        setServerId(serverId);
        setADMonitorExtra(monitorExtra);
        setADAppName(appName);

        loadUrlWithOutFilter(url);
    }

    /**
     * Also skips urlFilter, so the bridge interface and JS flags are not updated for this URL.
     */
    public void loadUrlWithOutFilter(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }

        if (null != mWebView) {
            if (isEnableSyncCookie()) {
                syncCookie(url);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrl = ", url);
            mWebView.loadUrl(url);
        } else {
            DebugLog.d(TAG, "webView is null");
        }
    }

    /**
     * Reflects the flag goBack sets on the WebView; false once the WebView is gone.
     */
    public boolean maybeReDirect() {
        if (mWebView != null) {
            return mWebView.maybeRedirect;
        }

        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        if (mCommonJsBridge != null) {
            mCommonJsBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackKeyClick() {
        onBackKeyClick(false);
    }

    /**
     * A back hook set by the page wins: the press goes to its JS once and then the hook clears.
     * Otherwise a listener may consume the press; if none does, the WebView goes back through
     * history, and with no history the activity finishes.
     */
    public void onBackKeyClick(Boolean isBack) {
        if (hookBackPressedEvent) {
            if (mCommonJsBridge != null) {
                mCommonJsBridge.callJsMethod("JSBRIDGE_SET_GOBACK", 1, null, null);
                hookBackPressedEvent = false;
            }
        } else {
            isBackKey = isBack;
            if (mBackClickListener != null && mBackClickListener.onBackClick(isBack)) {
                DebugLog.v(TAG, "have deal with the back click");
            } else {
                if (canGoBack()) {
                    goBack();
                } else {
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                }
            }
        }
    }

    /**
     * Close hides the keyboard before finishing unless a listener handles it. The empty page
     * reloads only when a network type is reported, and title taps count toward debug mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wb_backward) {
            onBackKeyClick(false);
        } else if (id == R.id.wb_close_tv) {
            if (mCloseClickListener != null && mCloseClickListener.onCloseClick()) {
                DebugLog.v(TAG, "have deal with the close click");
            } else {
                if (null == mActivity) {
                    return;
                }
                mInputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), 2);
                mActivity.finish();
            }
        } else if (id == R.id.empty_layout) {
            if (NetWorkTypeUtils.getNetWorkApnType(v.getContext()) == null) return;
            if (mWebView != null) {
                mWebView.reload();
            }
        } else if (id == R.id.wb_title) {
            mTitleClickCount++;
            if (mTitleClickCount >= 5 && QYWebViewUtils.isAvailableDebug(mActivity)) {
                mIsDebugModel = true;
            }
        }
    }

    /**
     * The bridge is torn down and detached, and pending progress timeouts are removed before the
     * WebView is blanked, cleared and removed. Later calls that use mWebView, such as onPause or
     * onResume, must not follow.
     */
    public void onDestroy() {
        DebugLog.d(TAG, "onDestroy begin");
        if (mCommonJsBridge != null) mCommonJsBridge.destroy();
        mProgressExit.setAnimationListener(null);
        mProgressTimeoutHandler.removeCallbacksAndMessages(null);
        if (mCommonJsBridge != null) {
            mCommonJsBridge.setContext(null);
            mCommonJsBridge.setCommonWebViewNew(null);
        }

        if (mWebViewClient != null) mWebViewClient.destroy();
        try {
            if (mWebView != null) {
                mInputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), 2);
                // Timers are resumed because pauseTimers in onPause acts on every WebView in the
                // process, and leaving them paused would stall other WebViews.
                if (!mShouldLoadPageInBg) {
                    mWebView.resumeTimers();
                }
                mWebView.loadUrl("about:blank");
                mWebView.setVisibility(View.GONE);

                mWebView.clearHistory();
                mWebView.clearCache(false);
                mWebView.removeAllViews();

                mWebViewContainer.removeAllViews();
                // destroy is skipped on devices for which isOVAndOSLessthanMarshmallow is true;
                // the WebView is only detached there.
                if (!isOVAndOSLessthanMarshmallow()) {
                    mWebView.destroy();
                }
            }
        } catch (Throwable e) {
            DebugLog.d(TAG, "onDestroy exception = ", e.toString());
        }
        mWebView = null;
        mWebChromeClient.onDestroy();
        DebugLog.d(TAG, "onDestroy end");
    }

    /**
     * Sets the same left and right margin so the title stays centred between the side buttons.
     */
    private void setTitleMargin(int left) {
        if (mTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
            params.leftMargin = left;
            params.rightMargin = left;
            mTitle.setLayoutParams(params);
        }
    }

    public void setCloseSeparator(@ColorInt int color) {
        mCloseSeparator.setBackgroundColor(color);
    }

    /**
     * With back history the close button and separator show and the title gets 125 dp margins;
     * otherwise they hide and the margins drop to 70 dp.
     */
    public void refreshCloseTV() {
        if (mWebView == null || mCloseButton == null) return;
        float leftMargin;
        if (canGoBack()) {
            mCloseButton.setVisibility(View.VISIBLE);
            mCloseSeparator.setVisibility(View.VISIBLE);
            leftMargin = 125;
        } else {
            mCloseButton.setVisibility(View.GONE);
            mCloseSeparator.setVisibility(View.GONE);
            leftMargin = 70;
        }
        setTitleMargin(UIUtils.dip2px(leftMargin));
    }

    /**
     * Pauses WebView timers unless background loading is on; it dereferences mWebView, so it must
     * not run after onDestroy.
     */
    public void onPause() {
        if (!mShouldLoadPageInBg) {
            mWebView.pauseTimers();
            DebugLog.d(TAG, "pauseTimers");
        }

        mWebView.onPause();
        DebugLog.d(TAG, "onPause");
    }


    /**
     * Forwards to the chrome client and bridge first; code 3 matches the storage request made in
     * the download listener.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        mWebChromeClient.onRequestPermissionsResult(requestCode, permission, grantResults);
        if (mCommonJsBridge != null) {
            mCommonJsBridge.onRequestPermissionsResult(requestCode, permission, grantResults);
        }

        if (requestCode == 3) {
            // A grant rebuilds the dialog from the URL stored when the request was made; a denial
            // or empty result shows a long toast.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                initDialog(createDialogContentView(createTitleByUrl(getDownLoadApkUrl())));
                initContentViewListener(getDownLoadApkUrl());
            } else {
                QYWebViewUtils.defaultLongTimeToast(mActivity.getApplicationContext(), mActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
            }
        }
    }

    public void onResume() {
        if (!mShouldLoadPageInBg) {
            mWebView.resumeTimers();
            DebugLog.d(TAG, "resumeTimers");
        }
        mWebView.onResume();
        DebugLog.d(TAG, "onResume");
    }

    /**
     * Defers the load to the WebView's message queue; loadUrlWithOutFilter then checks the
     * native-player case again when it runs.
     */
    public void postUrl(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }

        if ((null != mWebView)) {
            mWebView.post(new Runnable() {
                public void run() {
                    loadUrlWithOutFilter(url);
                }
            });
        } else {
            DebugLog.d(TAG, "webView is null");
        }
    }

    /**
     * Does no empty or null-WebView check, and sends the POST without filtering or cookie sync.
     */
    public void postUrl(String url, byte[] postData) {
        if (gotoNativePlayer(url)) {
            mActivity.finish();
            return;
        }

        DebugLog.d(TAG, "loadUrl = ", url);
        mWebView.postUrl(url, postData);
    }


    public void setADAppName(String adAppName) {
        mADAppName = adAppName;
    }

    public void setADMonitorExtra(String monitorExtra) {
        mADMonitorExtra = monitorExtra;
    }

    /**
     * Sets both the current flag and the baseline that judgeUrlCanInjectJS resets to on each
     * filtered load.
     */
    public void setAddJs(boolean shouldAddJS) {
        mIsShouldAddJs = shouldAddJS;
        mAddJsByCaller = shouldAddJS;
    }

    /**
     * The file-URL cross-access settings exist only above API 15; errors setting them are printed
     * and ignored.
     */
    public void setAllowFileAccess(boolean allow) {
        mWebView.getSettings().setAllowFileAccess(allow);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                mWebView.getSettings().setAllowFileAccessFromFileURLs(allow);
                mWebView.getSettings().setAllowUniversalAccessFromFileURLs(allow);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setBackClickListener(WebViewCallBack.IBackClickListener backClickListener) {
        mBackClickListener = backClickListener;
    }

    /**
     * Resource ids of 0 or less are ignored, so a configuration with no drawable leaves the
     * current one in place.
     */
    public void setBackTVDrawableLeft(@DrawableRes int resId) {
        if (resId <= 0) return;
        try {
            Drawable drawable = mActivity.getResources().getDrawable(resId);
            if (drawable != null) {
                mBackButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackTVDrawableLeft(Drawable drawable) {
        mBackButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Null or empty text clears the label, while the literal "undefined" keeps the old text.
     */
    public void setBackTVText(@Nullable String text) {
        if (StringUtils.isEmpty(text)) {
            text = "";
        }
        if ("undefined".equals(text)) return;
        mBackButton.setText(text);
    }

    public void setBackTVTextColor(@ColorInt int color) {
        mBackButton.setTextColor(color);
    }

    /**
     * The container only turns transparent when a chrome client exists.
     */
    public void setBackgroundTransparent() {
        if (mWebView != null) {
            mWebView.setBackgroundColor(0x00000000);
        }
        if (mWebChromeClient != null) {
            mWebViewContainer.setBackgroundColor(0x00000000);
        }
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setCatchJSError(boolean catchJSError) {
        this.catchJSError = catchJSError;
    }

    public void setCloseClickListener(WebViewCallBack.ICloseClickListener closeClickListener) {
        mCloseClickListener = closeClickListener;
    }

    @Deprecated
    public void setCloseTVDrawableLeft(@DrawableRes int resId) {
    }

    @Deprecated
    public void setCloseTVDrawableLeft(Drawable drawable) {
    }

    public void setCloseTVText(String text) {
        mCloseButton.setText(text);
    }

    public void setCloseTVTextColor(@ColorInt int color) {
        mCloseButton.setTextColor(color);
        setCloseSeparator(color);
    }

    public void setCommonJsBridge(AbsCommonJsBridge commonJsBridge) {
        mCommonJsBridge = commonJsBridge;
    }

    public void setCustomNavigateTitle(String title) {
        if (mTitle != null) {
            mCustomNativeTitle = title;
            mTitle.setText(mCustomNativeTitle);
        }
    }

    public void setDownLoadApkUrl(String url) {
        mDownLoadApkUrl = url;
    }

    /**
     * Returns early when the state does not change; on showing, the message depends on whether any
     * network is available.
     */
    public void setEmptyLayout(boolean isEmptyLayout) {
        if (isEmptyLayout) {
            if (mIsEmptyLayout) {
                return;
            }
            mIsEmptyLayout = true;
            mEmptyPage.setVisibility(View.VISIBLE);
            if (NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) != null) {
                mEmptyText.setText(R.string.phone_loading_data_fail);
            } else {
                mEmptyText.setText(R.string.phone_loading_data_not_network);
            }
        } else {
            if (!mIsEmptyLayout) {
                return;
            }
            mIsEmptyLayout = false;
            mEmptyPage.setVisibility(View.GONE);
        }
    }

    /**
     * true keeps only the high bits (mask 0xf0), removing the caller's 0x01 block but keeping
     * urlFilter's 0x10; false sets 0x01. For example 0x11 with true becomes 0x10, so
     * isFilterToNativePlayer is still false.
     */
    public void setFilterToNativePlayer(boolean flag) {
        mFilterToNativePlayer = flag ? mFilterToNativePlayer & 0xf0 : mFilterToNativePlayer | 0x01;
    }

    /**
     * Enabling sets immersive full-screen flags on the decor view; disabling restores the default
     * visible state.
     */
    public void setFullScreen(boolean enable) {
        if (enable) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;

            mActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Passing false has no effect, so software rendering, once set, stays.
     */
    public void setHardwareAccelerationDisable(boolean disable) {
        if (disable) mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setHookBackPressedEvent(boolean hookBackPressedEvent) {
        this.hookBackPressedEvent = hookBackPressedEvent;
    }

    /**
     * Hides the title bar and progress bar and puts its own top background strip and close icon
     * over the WebView.
     */
    public void setImmersionTitleBar() {
        setFullScreen(true);
        hideProgressBar();
        setShowOrigin(false);
        setTitleBarVisibility(View.GONE);
        initImmersionModeBackground();
        initAndAddImmersionModeRightView();
    }

    /**
     * removeView before addView keeps repeat calls from adding a view that already has a parent,
     * which Android rejects with an exception.
     */
    private void initImmersionModeBackground() {
        if (imageViewBackground == null) {
            imageViewBackground = new ImageView(mActivity.getApplicationContext());
            imageViewBackground.setBackgroundResource(R.drawable.webview_immersion);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50));
        params.gravity = Gravity.TOP;
        mWebViewContainer.removeView(imageViewBackground);
        mWebViewContainer.addView(imageViewBackground, params);
    }

    private void initAndAddImmersionModeRightView() {
        if (imageViewRight == null) {
            imageViewRight = new ImageView(mActivity.getApplicationContext());
            imageViewRight.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.webview_close));
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.setMargins(0, UIUtils.dip2px(10), UIUtils.dip2px(10), 0);
        mWebViewContainer.removeView(imageViewRight);
        mWebViewContainer.addView(imageViewRight, params);

        // The overlay close icon follows the same rule as the title-bar close button: a listener
        // may consume the tap, or else the activity finishes.
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseClickListener != null && mCloseClickListener.onCloseClick()) {
                    DebugLog.v(TAG, "have deal with the close click");
                } else if (mActivity != null) mActivity.finish();
            }
        });
    }

    public void setMoreOperationIcon(@DrawableRes int resId) {
        if (mMoreOperationView != null) {
            mMoreOperationView.setImageResource(resId);
        }
    }

    public void setMoreOperationViewGone(boolean isGone) {
        if (isGone) {
            hideRightMenu();
        }
    }

    public void setMoreOperationViewVisible(boolean isVisible) {
        if (isVisible) {
            showRightMenu();
        } else {
            hideRightMenu();
        }
    }

    /**
     * The page title is always stored, but it is shown only when neither a custom nor a tips title
     * is set.
     */
    public void setNavigateTitle(String title) {
        if (mTitle != null && StringUtils.isEmpty(mCustomNativeTitle)
                && StringUtils.isEmpty(mTipsTitle)) {
            mTitle.setText(title);
        }
        mWebTitle = title;
    }

    /**
     * Acts only in immersion mode with back history: it removes the overlays and restores the
     * title bar, system UI and progress bar.
     */
    public void setNormalTitleBar() {
        if (mWebViewConfiguration == null || !mWebViewConfiguration.mIsImmersionMode) return;
        if (!canGoBack()) return;

        // The overlays are removed only when both exist, which holds once setImmersionTitleBar has
        // run.
        if (imageViewBackground != null && imageViewRight != null) {
            mWebViewContainer.removeView(imageViewBackground);
            mWebViewContainer.removeView(imageViewRight);
        }

        setTitleBarVisibility(View.VISIBLE);
        setFullScreen(false);
        showProgressBar();
    }

    /**
     * Records the URL and puts its host into the origin header text while keeping that view
     * hidden; a URL with no host gives empty text.
     */
    public void setOriginView(String urlStr) {
        mCurrentPagerUrl = urlStr;
        mOriginView.setVisibility(View.GONE);
        String host = null;
        String originStr = "";
        Uri uri = Uri.parse(urlStr);
        if (null != uri) {
            host = uri.getHost();
        }
        if (!StringUtils.isEmpty(host)) {
            originStr = String.format(mActivity.getString(R.string.head_text), host);
        }
        mOriginView.setText(originStr);
    }


    public void setPlaySource(String playsource) {
        this.playsource = playsource;
    }

    /**
     * A 0 starts a fresh load: it re-arms the 5000 ms timeout and re-enables updates. Values over
     * 100 are capped. At 100 the bar plays its exit animation, the timeout is cancelled and
     * further updates stop until the next 0.
     */
    public void setProgress(int progress) {
        if (mIsHideProgressBar) {
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            return;
        }

        // The timeout message is removed before re-sending, so only one timeout is pending at a
        // time.
        if (progress == 0) {
            mProgressTimeoutHandler.removeMessages(ProgressTimeoutHandler.TIMEOUT);
            mProgressTimeoutHandler.sendEmptyMessageDelayed(ProgressTimeoutHandler.TIMEOUT, PROGRESS_TIMEOUT_VALUE);
            mShowProgressFlag = true;
        }


        if (progress > 100) {
            progress = 100;
        }

        if (mShowProgressFlag) {
            DebugLog.v(TAG, "progress", " = ", progress);
            mProgress.setProgress(progress);
            if (progress == 100) {
                mProgress.startAnimation(mProgressExit);
            } else {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        if (progress == 100) {
            mProgressTimeoutHandler.removeMessages(ProgressTimeoutHandler.TIMEOUT);
            mShowProgressFlag = false;
        }
    }

    /**
     * Shows the raw percentage in a debug text view only in debug mode; the view is looked up on
     * first use.
     */
    public void setProgressDebugModel(int progress) {
        if (!mIsDebugModel) return;
        if (mProgressDebug == null) {
            mProgressDebug = (TextView) mContentView.findViewById(R.id.process_debug);
        }
        mProgressDebug.setVisibility(View.VISIBLE);
        mProgressDebug.setText(progress + "%");
    }

    public void setSeparatorViewColor(@ColorInt int color) {
        mSeparatorView.setBackgroundColor(color);
    }

    public void setSeparatorViewVisible(boolean isVisible) {
        mSeparatorView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setServerId(String mServerId) {
        this.mServerId = mServerId;
    }

    /**
     * The resource is loaded once as a drawable to check it before the share button is set from
     * the id.
     */
    public void setShareButtonDrawable(@DrawableRes int resId) {
        if (resId <= 0) return;
        try {
            Drawable drawable = mActivity.getResources().getDrawable(resId);
            if (drawable != null) {
                mShareButton.setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting a share popup also permits the share button to show.
     */
    public void setSharePopWindow(WebViewCallBack.ISharePopWindow sharePopWindow) {
        mSharePopWindow = sharePopWindow;
        mShowShareButton = true;
    }

    public void setShouldLoadPageInBg(boolean shouldLoadPageInBg) {
        mShouldLoadPageInBg = shouldLoadPageInBg;
    }

    public void setShowOrigin(boolean enable) {
        mWebView.setScrollEnable(enable);
    }

    public void setShowShareButton(boolean isShow) {
        mShowShareButton = isShow;
    }

    /**
     * Exposes a WebSocket factory bound to this WebView to page JS.
     */
    public void setSupportWebSocket() {
        addJavascriptInterface(new WebSocketFactory(mWebView, null), "WebSocketFactory");
    }

    public void setSupportZoom(boolean isSupportZoom) {
        mWebView.getSettings().setSupportZoom(isSupportZoom);
        mWebView.getSettings().setBuiltInZoomControls(isSupportZoom);
        mWebView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * When text is not selectable, a long-click listener consumes every long press so no selection
     * starts.
     */
    public void setTextSelectable(boolean selectable) {
        mWebView.setOnLongClickListener(selectable ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * For URLs on the two built-in host suffixes the tips title is cleared and ignored. For other
     * or empty URLs it is stored, and shown unless a custom title is set.
     */
    public void setTipsTitle(String tipsTitle, String currentUrl) {
        boolean isNotQY = true;
        if (!StringUtils.isEmpty(currentUrl)) {
            Uri uri = Uri.parse(currentUrl);
            if (uri != null && uri.getHost() != null) {
                if (uri.getHost().endsWith(qiyiHost) || uri.getHost().endsWith(ppsHost)) {
                    isNotQY = false;
                    mTipsTitle = null;
                }
            }
        }
        if (isNotQY) {
            mTipsTitle = tipsTitle;
            if (!StringUtils.isEmpty(mTipsTitle)) {
                if (StringUtils.isEmpty(mCustomNativeTitle)) {
                    mTitle.setText(mTipsTitle);
                }
            }
        }
    }

    public void setTitleBarBackgroundColor(@ColorInt int color) {
        mTitleBar.setBackgroundColor(color);
    }

    public void setTitleBarBackgroundDrawable(@DrawableRes int resId) {
        if (resId <= 0) return;
        try {
            Drawable drawable = mActivity.getResources().getDrawable(resId);
            if (drawable != null) {
                setTitleBarBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setTitleBarBackgroundDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackground(drawable);
        } else {
            mTitleBar.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Empty text adds nothing. The view goes in through getRightRelativeLayout, which also marks
     * the right menu as taken, and its tap runs the configured action.
     */
    public void setTitleBarRightView(String rightText, int textColor, final String action) {
        if (StringUtils.isEmpty(rightText)) return;
        TextView textView = new TextView(mActivity);
        textView.setText(rightText);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        textView.setTextSize(14);
        textView.setPadding(0, 0, 20, 0);
        getRightRelativeLayout().addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                translateAction(action);
            }
        });
    }

    /**
     * Only in immersion mode: with back history the normal bar is restored, otherwise immersion
     * styling is applied.
     */
    public void setTitleBarStyle() {
        if (mWebViewConfiguration == null || !mWebViewConfiguration.mIsImmersionMode) return;
        if (canGoBack()) {
            setNormalTitleBar();
        } else {
            setImmersionTitleBar();
        }
    }

    public void setTitleBarVisibility(int visible) {
        mTitleBar.setVisibility(visible);
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTitle.setTextColor(color);
    }

    public void setTitleTextStyle(Typeface mTitlePlace) {
        mTitle.setTypeface(mTitlePlace);
    }

    public void setUnderlineColor(@ColorInt int color) {
        setSeparatorViewColor(color);
    }

    /**
     * Appends app-name and app-version tokens to the WebView's user agent. The app name depends on
     * whether the package equals the fixed name with underscores replaced by dots, and any failure
     * leaves the user agent as it was.
     */
    private void setUserAgent() {
        String pkgQY = "com_velreren_video";
        String appName = "iqiyi";
        if (mActivity.getPackageName().equals(pkgQY.replaceAll("_", "."))) {
            appName = "iqiyi";
        } else {
            appName = "pps";
        }
        String versionName = "";
        try {
            versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
            String userAgentStr = mWebView.getSettings().getUserAgentString();
            StringBuffer userAgentBuffer = new StringBuffer()
                    .append(userAgentStr)
                    .append(" ")
                    .append("IqiyiApp/")
                    .append(appName)
                    .append(" ")
                    .append("IqiyiVersion/")
                    .append(versionName);
            mWebView.getSettings().setUserAgentString(userAgentBuffer.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mBusinessUserAgent = null;
    }

    /**
     * Replaces the whole user agent and remembers it, but only while the WebView exists.
     */
    public void setUserAgent(String userAgent) {
        if (mWebView != null) {
            mWebView.getSettings().setUserAgentString(userAgent);
            mBusinessUserAgent = userAgent;
        }
    }

    /**
     * Applies every configuration field through the public setters; a null configuration changes
     * nothing. mLoadUrl is only used here to decide on the tips title.
     */
    public void setWebViewConfiguration(WebViewConfiguration configuration) {
        if (configuration == null) return;
        mWebViewConfiguration = configuration;
        setMoreOperationViewVisible(configuration.mHaveMoreOperationView);

        setShouldLoadPageInBg(configuration.mShouldLoadPageInBg);
        setSupportZoom(configuration.mSupportZoom);

        setHardwareAccelerationDisable(configuration.mDisableHardwareAcceleration);
        setAllowFileAccess(configuration.mAllowFileAccess);

        if (!StringUtils.isEmpty(configuration.mTitle)) setCustomNavigateTitle(configuration.mTitle);
        setTitleBarBackgroundColor(configuration.mTitleBarColor);
        setTitleBarVisibility(configuration.mTitleBarVisibility);
        setBackTVTextColor(configuration.mBackTVTextColor);
        setTitleTextColor(configuration.mTitleTextColor);
        // The close text color also colors the separator next to it.
        setCloseTVTextColor(configuration.mCloseTVTextColor);

        setBackTVDrawableLeft(configuration.mBackTVDrawableLeft);
        setTitleBarBackgroundDrawable(configuration.mTitleBarBackgroundDrawable);
        setCloseTVDrawableLeft(configuration.mCloseTVDrawableLeft);
        setShareButtonDrawable(configuration.mShareButtonDrawable);

        // Only the caller bit is changed, so a 0x10 block set by an earlier filtered load stays.
        setFilterToNativePlayer(configuration.mFilterToNativePlayer);
        setShowOrigin(configuration.mShowOrigin);

        setBackTVText(configuration.mBackTVText);
        setTipsTitle(configuration.mTipsTitle, configuration.mLoadUrl);

        setTextSelectable(configuration.mTextSelectable);

        setPlaySource(configuration.mPlaySource);
        setADMonitorExtra(configuration.mADMonitorExtra);
        setServerId(configuration.mServerId);
        setADAppName(configuration.mADAppName);

        // The right-side text reuses the back button text color; empty right text adds nothing.
        setTitleBarRightView(configuration.mTitleBarRightText, configuration.mBackTVTextColor, configuration.mTitleBarRightAction);

        // Runs last, so the caller's JS baseline takes effect on the next filtered load.
        setAddJs(configuration.mIsShouldAddJs);
        DebugLog.d(TAG, "WebViewConfiguration = ", configuration.toString());
    }

    public void setWebViewShareItem(WebViewShareItem webViewShareItem) {
        mWebViewShareItem = webViewShareItem;
    }

    public void setWebViewTransparent() {
        if (mWebView == null || mWebViewContainer == null) {
            return;
        }
        String colorHex = "#00000000";
        int color = Color.parseColor(colorHex);
        mWebView.setBackgroundColor(color);
        mWebViewContainer.setBackgroundColor(color);
    }

    /**
     * Without an item but with a popup, an item is built from the page title and URL, an image is
     * looked up, and then the popup shows. With an item it gets a result listener and shows at
     * once. Without a popup nothing happens.
     */
    public void shareToThirdParty(WebViewShareItem webViewShareItem, final String shareSource) {
        if (null == webViewShareItem && null != mSharePopWindow) {
            mWebViewShareItem = new WebViewShareItem();
            mWebViewShareItem.setTitle(mWebTitle);
            mWebViewShareItem.setLink(getCurrentUrl());
            mWebViewShareItem.setIonShareResultListener(new CommonWebViewShareResultListener(getCommonJsBridge()));
            // Injects the favicon script so the getImagesStyle call below can run on the page.
            mWebView.loadUrl(GetFaviconUtil.getIconJS());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    // evaluateJavascript hands back its result JSON-encoded, so a string comes
                    // wrapped in quotes; quotes are stripped before the value is used as the image
                    // URL.
                    mWebView.evaluateJavascript("getImagesStyle()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (mSharePopWindow != null && mWebViewShareItem != null) {
                                if (!StringUtils.isEmpty(value)) {
                                    value = value.replace("\"", "").replace("'", "");
                                    if (!StringUtils.isEmpty(value))
                                        mWebViewShareItem.setImgUrl(value);
                                }
                                DebugLog.v(TAG, "value = ", value);
                                mSharePopWindow.onShow(mWebViewShareItem, shareSource);
                            } else {
                                DebugLog.v(TAG, "getImagesStyle onReceiveValue  mSharePopWindow is null");
                            }
                        }
                    });
                } catch (Throwable e) {
                    // If evaluation throws, or below API 19, the favicon helper supplies the image
                    // instead.
                    getFavicon(shareSource);
                }
            } else {
                getFavicon(shareSource);
            }
        } else if (null != mSharePopWindow) {
            webViewShareItem.setIonShareResultListener(new CommonWebViewShareResultListener(getCommonJsBridge()));
            mSharePopWindow.onShow(webViewShareItem, shareSource);
        } else {
            DebugLog.v(TAG, "mSharePopWindow is null");
        }
    }

    /**
     * Ignores a call while a lookup is running; the response clears the guard first, then drops
     * out if the activity, item or popup is gone.
     */
    private void getFavicon(final String shareSource) {
        if (mIsGettingShareData) {
            DebugLog.v(TAG, "IsGettingShareData, ignore the request");
            return;
        }
        mIsGettingShareData = true;
        GetFaviconUtil.getInstance().getFaviconByUrl(getCurrentUrl(), new GetFaviconUtil.ICallBack() {
            @Override
            public void onResponse(@Nullable String iconUrl) {
                mIsGettingShareData = false;
                if (null == mActivity || null == mWebViewShareItem || null == mSharePopWindow) {
                    DebugLog.d(TAG, "getFaviconByUrl response activity is null");
                    return;
                }
                if (!StringUtils.isEmpty(iconUrl)) {
                    mWebViewShareItem.setImgUrl(iconUrl);
                }
                DebugLog.v(TAG, "iconUrl = ", iconUrl);
                // The popup is shown through runOnUiThread because the callback thread is not
                // fixed.
                mActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                mSharePopWindow.onShow(mWebViewShareItem, shareSource);
                            }
                        });
            }
        });
    }

    public void showRightMenu() {
        mTitleBarRightView.setVisibility(View.VISIBLE);
    }

    public void showLoadingView() {
    }

    public void showProgressBar() {
        mIsHideProgressBar = false;
    }

    /**
     * Adds the share button only into an empty title bar, so menu items placed earlier win.
     */
    public void showShareButtonIfNeed() {
        if (mTitleBarRightView.getChildCount() == 0) {
            if (mShowShareButton) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(UIUtils.dip2px(35), RelativeLayout.LayoutParams.MATCH_PARENT);
                param.rightMargin = UIUtils.dip2px(3);
                mTitleBarRightView.addView(mShareButton, param);
            }
        }
    }

    /**
     * Maps an empty URL to "about:blank", sets the JS flags for it, and exposes the bridge on the
     * WebView whatever the decision. Local assets under the rn_web folder always get JS.
     */
    private String urlFilter(String url) {
        if (StringUtils.isEmpty(url)) url = "about:blank";
        judgeUrlCanInjectJS(url);

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("file:///android_asset/rn_web/")) {
                mIsShouldAddJs = true;
            }
        }
        if (mCommonJsBridge != null) {
            addJavascriptInterface(mCommonJsBridge, "IqiyiJsBridge");
        }

        // Without JS, the 0x10 bit blocks the native player. Below API 17 the bridge reference is
        // also dropped and three named interfaces are removed from the WebView.
        if (!mIsShouldAddJs) {
            mFilterToNativePlayer |= 0x10;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mCommonJsBridge = null;
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            }
        }

        return url;
    }

    public void removeJavascriptInterface(String interfacerName) {
        mWebView.removeJavascriptInterface(interfacerName);
    }

    /**
     * Only allowed hosts get the auth cookie; the cookie store is then saved with
     * CookieSyncManager below Lollipop and flush from Lollipop on.
     */
    private void syncCookie(String url) {
        if (null == mActivity || null == mCommonJsBridge) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mActivity.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();

        if (isAllowedHost(url)) {
            String tauthcookie = mCommonJsBridge.getTauthCookie();
            cookieManager.setCookie(url, tauthcookie);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * Takes the first character of the OS version string as the major version, so "5.1" gives 5,
     * which lies in the range 5 to 5. It is true only with a model string containing one of the
     * two listed substrings.
     */
    private boolean isOVAndOSLessthanMarshmallow() {
        return (DeviceUtil.getOSVersionInfo() != null) && (DeviceUtil.getMobileModel() != null)
                && (Integer.parseInt(DeviceUtil.getOSVersionInfo().substring(0, 1)) > 4)
                && (Integer.parseInt(DeviceUtil.getOSVersionInfo().substring(0, 1)) < 6)
                && (DeviceUtil.getMobileModel().contains("vivo") || DeviceUtil.getMobileModel().contains("oppo"));
    }

    /**
     * One fixed action sends an intercept-click event to page JS; any other action that maps to a
     * configuration opens a new screen in this package with that configuration as an extra.
     */
    private void translateAction(String action) {
        if (StringUtils.isEmpty(action)) {
            return;
        }

        if ("intercepte_click_for_H5".equals(action)) {
            if (null != mCommonJsBridge) {
                mCommonJsBridge.callJsMethod("JSBRIDGE_INTERCEPTE_CLICK", 1, null, null);
            }
        } else {
            WebViewConfiguration configuration = createDifferentWebViewConfigurationByActions(action);
            if (null != configuration) {
                Intent intent = new Intent("org.velreren.video.CommonWebViewNew");
                intent.setPackage(mActivity.getPackageName());
                intent.putExtra("CONFIGURATION", configuration);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Both known actions read mWebViewConfiguration, so a configuration must be set first. The
     * feedback action takes its URL from the action parameters under the action name and gives
     * null when none is found; unknown actions also give null.
     */
    public WebViewConfiguration createDifferentWebViewConfigurationByActions(String action) {
        if ("open_integral_rule".equals(action)) {
            return new WebViewConfiguration.Builder()
                    .setLoadUrl("http://h5.m.iqiyi.com/integral/rule")
                    .setBackTVDrawableLeft(mWebViewConfiguration.mBackTVDrawableLeft)
                    .setTitleBarColor(mWebViewConfiguration.mTitleBarColor)
                    .setBackTVTextColor(mWebViewConfiguration.mBackTVTextColor)
                    .setHaveMoreOperationView(false)
                    .setDisableAutoAddParams(true)
                    .build();
        } else if ("open_integral_mall_feedback".equals(action)) {
            String url = null;
            if (null != mWebViewConfiguration.mActionParaMeters) {
                url = mWebViewConfiguration.mActionParaMeters.getString(action);
            }
            if (url == null) {
                DebugLog.e(TAG, "url is null");
                return null;
            }
            return new WebViewConfiguration.Builder().setLoadUrl(url).setDisableAutoAddParams(true).build();
        }
        return null;
    }

    /**
     * Holds the instance weakly so a pending timeout does not keep it alive; a message that
     * arrives after it is collected does nothing.
     */
    private static class ProgressTimeoutHandler extends Handler {
        public static final int TIMEOUT = 1;
        private WeakReference<CommonWebViewNew> mReference;

        ProgressTimeoutHandler(CommonWebViewNew reference) {
            mReference = new WeakReference<CommonWebViewNew>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMEOUT) {
                DebugLog.v(TAG, "ProgressTimeout");
                if (mReference != null && mReference.get() != null) {
                    mReference.get().setProgress(100);
                }
            }
        }
    }

    private static class CommonWebViewShareResultListener implements ShareBean.IonShareResultListener {
        AbsCommonJsBridge commonJsBridge = null;

        public CommonWebViewShareResultListener(AbsCommonJsBridge commonJsBridge) {
            this.commonJsBridge = commonJsBridge;
        }

        @Override
        public void onShareResult(int resultCode, String resultMsg, String shareInfo) {
            // With no bridge the share result is dropped.
            if (null != commonJsBridge) {
                commonJsBridge.shareResult(resultCode, resultMsg, shareInfo);
            }
        }
    }
}
