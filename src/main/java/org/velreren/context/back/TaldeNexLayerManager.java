/*
 * Shows a floating "back to the calling app" popup over activity windows, shared across the whole
 * process through one instance. Activity-lifecycle callbacks read the launch Intent's URI query
 * (content, deeplink/action, package, sid) into a shared BackPopupInfo. That info is merged with a
 * JSON list of per-app configs, taken from shared preferences, a legacy file in a resource
 * directory or a built-in fallback, and indexed by both source id and package. Show, dismiss and
 * update requests go through a main-looper Handler, so all popup window work runs on the UI
 * thread. The main process signals info changes on a content URI that plugin processes observe,
 * and position and close events are broadcast so every process keeps the same layer state.
 */
package org.velreren.context.back;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.adapter.ContextDataFetcher;
import org.velreren.context.provider.QyContextProvider;

public class TaldeNexLayerManager {
    private static final String TAG = "TaldeNexLayerManager";

    /**
     * Minimum leftward fling distance, in raw pixels, that closes the layer; the fling must also
     * be more horizontal than vertical and showSlideClose must be set.
     */
    private static final int MAX_FLIP_DIS = 100;
    private static final int MSG_SHOW_BACK_LAYER = 1;
    private static final int MSG_DISMISS_BACK_LAYER = 2;
    /**
     * Sent after config has been merged into mBackPopupInfo; handled like a show request, so it
     * only has an effect while an anchor view is set.
     */
    private static final int MSG_POP_INFO_UPDATE = 3;

    /**
     * Preference flag that limits the slide guide to a single showing; it is set right after the
     * guide is first displayed.
     */
    private static final String SLIDE_GUIDE_SHOWED = "slide_guide_show";

    /**
     * Both actions are registered on mReceiver in registerObserver, so the process that broadcasts
     * them also receives them. The position action carries "offsetX" and "offsetY" int extras.
     */
    private final static String ACTION_LAYER_POSITION_CHANGED = "action_layer_position_changed";
    private final static String ACTION_LAYER_CLOSED = "action_layer_closed";

    /**
     * Preference key for the base resource directory; fixResourceDir prefers its "thirdapp"
     * subfolder when that subfolder exists.
     */
    public static final String THIRD_APP_RES_DIR = "third_app_res_dir";
    /**
     * Legacy config file name inside the resource directory; it holds a JSON object whose
     * "back_3rdapp" string is the config array.
     */
    private static final String THIRD_APP_CONFIG_JSON = "third_app_config";
    /**
     * Preference key holding the config array. A non-empty value counts as remote config, and once
     * it parses, loading stops for good.
     */
    public static final String THIRD_APP_JSON_KEY = "third_app_float_json";

    /**
     * Track for which biz
     */
    public static final String BIZ_WEBVIEW_TAG = "Webview";
    /**
     * Tags returned by associateActivityWithBiz and compared by isSamePage, so pages of one kind
     * can share the layer with the launch page.
     */
    public static final String BIZ_HOME_TAG = "Home";
    public static final String BIZ_PLAYER_TAG = "Player";
    public static final String BIZ_HOTSPOT_TAG = "Hotspot";

    /**
     * Fallback config array returned by getLegacyConfig whenever no usable legacy file content
     * exists. Its entries use the same keys that loadJsonConfig reads.
     */
    private final static String LOCAL_JSON_CONFIG = "[{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic0.images.example\\/common\\/lego\\/20180727\\/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\"},{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"0\"},{\"content\":\"返回vivo\",\"sid\":\"m16vpomd\",\"display_page\":\"1\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.webp\"},{\"content\":\"好看视频\",\"sid\":\"upo2v0gw\",\"display_page\":\"1\",\"package\":\"com.baidu.haokan\",\"bundle_id\":\"com.baidu.haokan\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.png\",\"sid\":\"Ud8EhFwf\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox.lite\",\"bundle_id\":\"com.baidu.BaiduMobileInfo\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.webp\"}]";

    /**
     * Single shared popup state, read by createBackPopupWindowIfNeed and the handler, filled by
     * the Intent, the provider and config, and reset by release.
     */
    private BackPopupInfo mBackPopupInfo; // 保存弹窗相关信息
    private IEventListener mEventListener;
    private String mSourceId;
    private String mPackageName;
    /**
     * Concurrent map because loadJsonConfig fills it on a background job while updateTaldeNexInfo
     * may read it. Each config is stored under its source id and again under its package.
     */
    private Map<String, BackToAppConfig> mAppConfigs; // 保存json配置信息
    private PopLayerObserver mObserver;
    /**
     * Stays true until a preference-sourced config parses. While true, prepare reloads config and
     * every activity creation retries through tryReLoadJson.
     */
    private boolean mNeedLoadJson = true;

    /**
     * Set by prepare; tryReLoadJson only retries once prepare has run at least once.
     */
    private boolean mPrepareRequest = false;
    /**
     * Turned true when a showing popup is dismissed and back to false when one is shown.
     */
    private boolean isPopWindowsHasShowed = false;

    private BackPopupWindow mBackPopupWindow;
    private String mResDir; // 配置记录文件夹位置
    /**
     * Current anchor; null means there is nothing to show on, and queued show or update messages
     * bail out when they find it null.
     */
    private View mAnchorView;
    private GestureDetector mGestureDetector;

    /**
     * Gate for showTaldeNexLayer(Activity, String); recomputed from mBackPopupInfo.hasAction()
     * whenever Intent or provider info is applied.
     */
    private boolean mAllowShow = false;

    /**
     * Launch activity class name and its biz tag, recorded when usable info first arrives from an
     * Intent; isSamePage compares against them.
     */
    private String mLaunchPage = "";
    private String mLaunchTag = "";

    /**
     * Static reference to the only instance, which also holds views such as mAnchorView, hence the
     * lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static TaldeNexLayerManager sInstance;

    public interface IEventListener {
        void onCloseClick(View view);
        void onBackClick(View view);
        void onShow();
        void onDismiss();
    }

    /**
     * Only the no-argument constructor exists, so getInstance is the one way to obtain the
     * manager. Horizontal offset starts at 0; dragging clamps it to 0 or less.
     */
    private TaldeNexLayerManager() {
        mBackPopupInfo = new BackPopupInfo();
        mAppConfigs = new ConcurrentHashMap<>();
        mObserver = new PopLayerObserver();
        mBackPopupInfo.mOffsetX = 0;
    }

    /**
     * Creates the instance lazily on first call with no locking; every caller afterwards shares
     * the same popup state.
     */
    public static TaldeNexLayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaldeNexLayerManager();
        }
        return sInstance;
    }

    /**
     * Marks that preparation happened and resolves the resource directory. While config still
     * needs loading, parsing runs on a background job with the legacy fallback allowed, and that
     * job calls updateTaldeNexInfo when it finishes. Otherwise the already loaded map is applied
     * straight away on the calling thread.
     */
    public void prepare(Context context) {
        mPrepareRequest = true;
        mResDir = fixResourceDir(SharedPreferencesFactory.get(context, THIRD_APP_RES_DIR, ""));
        DebugLog.v(TAG, "prepare data, res dir=", mResDir);
        if (mNeedLoadJson) {
            ContextDataFetcher.postJob(() -> {
                try {
                    loadJsonConfig(context, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, TAG);
        } else {
            updateTaldeNexInfo();
        }
    }

    /**
     * Example: a stored "/d/res" with an existing "/d/res/thirdapp" directory gives that absolute
     * path. Without that subfolder, "/d/res" is returned unchanged, and an empty value gives "".
     */
    private String fixResourceDir(String resDir) {
        if (TextUtils.isEmpty(resDir)) {
            return "";
        }
        File file = new File(resDir, "thirdapp");
        if (file.exists() && file.isDirectory()) {
            return file.getAbsolutePath();
        }
        return resDir;
    }

    /**
     * Anchors on the activity's decor view. With displayAll set, the page check is skipped;
     * otherwise the activity must be the launch page or share its biz tag.
     */
    public void showTaldeNexLayer(Activity activity, String tag) {
        if (!mAllowShow) {
            DebugLog.v(TAG, "mAllowShow is false, disable it");
            return;
        }

        View anchorView = activity.getWindow().getDecorView();

        if (mBackPopupInfo.displayAll || isSamePage(activity.getClass().getName(), tag)) {
            showTaldeNexLayer(anchorView);
        } else {
            DebugLog.v(TAG, "launchPage is not same, do not show");
        }
    }

    // 构造项弹出悬浮窗，关联acnchorView，作为它的弹出父布局
    public void showTaldeNexLayer(View anchorView) {
        // Only records the anchor; the handler performs the show on the main thread, so this may
        // be called from any thread.
        mAnchorView = anchorView;
        mHandler.sendEmptyMessage(MSG_SHOW_BACK_LAYER);
    }

    public void dismissTaldeNexLayerGlobal() {
        dismissTaldeNexLayer(true);
    }

    public void dismissTaldeNexLayer() {
        dismissTaldeNexLayer(false);
    }

    /**
     * Under displayAll, a non-global dismiss is ignored so the layer survives page-level hide
     * calls. Clearing the anchor before posting makes any show or update message still in the
     * queue return without showing.
     */
    public void dismissTaldeNexLayer(boolean global) {
        boolean isCancelableDismiss =  !global && mBackPopupInfo.displayAll;
        if (isCancelableDismiss) {
            DebugLog.v(TAG, "cannot dismiss due to global show");
            return;
        }

        mAnchorView = null;
        mHandler.sendEmptyMessage(MSG_DISMISS_BACK_LAYER);
    }

    public void setEventListener(IEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Empty names are ignored. If no source id is known yet, the package name doubles as the
     * source id, and setSourceId then runs prepare; otherwise prepare runs directly.
     */
    public void setPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            DebugLog.v(TAG, "packageName is empty then return");
            return;
        }
        mPackageName = packageName;
        mBackPopupInfo.setPackageName(packageName);

        if (TextUtils.isEmpty(mSourceId)) {
            setSourceId(context, packageName);
        } else {
            prepare(context);
        }
    }

    /**
     * Stores the id in both the manager and the popup info, then prepares so the matching config
     * is looked up under the new id.
     */
    public void setSourceId(Context context, String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            DebugLog.v(TAG, "sourceId is empty then return");
            return;
        }
        mSourceId = sourceId;
        mBackPopupInfo.setSourceId(sourceId);
        prepare(context);
    }

    public void setAction(String action) {
        mBackPopupInfo.setAction(action);
    }

    public void setBaseInfo(String action, String content) {
        mBackPopupInfo.setAction(action);
        mBackPopupInfo.setContent(content);
    }

    public BackPopupInfo getBackPopupInfo() {
        return mBackPopupInfo;
    }

    public boolean isPopWindowsHasShowed() {
        return isPopWindowsHasShowed;
    }

    /**
     * Must be called with the Application for anything to happen automatically. Only plugin
     * processes add the content observer that pulls info published by the main process.
     */
    public void registerObserver(Application application) {
        ContextDataFetcher.registerActivityCallbacks(application, mObserver);
        if (QyContext.isPluginProcess(application)) {
            registerBackObserver(application);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velreren.video.action.ENTER_BACKGROUND");
        intentFilter.addAction(ACTION_LAYER_POSITION_CHANGED);
        intentFilter.addAction(ACTION_LAYER_CLOSED);
        application.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Entering background and a layer-closed broadcast both dismiss and release. A position change
     * copies the offsets, and a missing offsetY defaults to a fifth of the screen height, for
     * example 400 on a 2000 px screen.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.velreren.video.action.ENTER_BACKGROUND".equals(intent.getAction())) {
                closeLayer();
            } else if (ACTION_LAYER_POSITION_CHANGED.equals(intent.getAction())) {
                int offsetX = intent.getIntExtra("offsetX", 0);
                int offsetY = intent.getIntExtra("offsetY",
                                ScreenTool.getHeight(context) / 5);
                mBackPopupInfo.mOffsetX = offsetX;
                mBackPopupInfo.setHeight(offsetY);
            } else if (ACTION_LAYER_CLOSED.equals(intent.getAction())) {
                closeLayer();
            }
        }
    };

    /**
     * Bound to the main looper so PopupWindow calls run on the UI thread even when requests come
     * from the background config job.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_BACK_LAYER: {
                    DebugLog.v(TAG, "receive MSG_SHOW_BACK_LAYER");
                    if (mAnchorView == null) {
                        return;
                    }
                    showBackPopupWindowIfNeed();
                }
                break;
                case MSG_DISMISS_BACK_LAYER: {
                    DebugLog.v(TAG, "receive MSG_DISMISS_BACK_LAYER");
                    dismissBackPopupWindowIfNeed();
                }
                break;
                case MSG_POP_INFO_UPDATE: {
                    DebugLog.v(TAG, "receive MSG_POP_INFO_UPDATE");
                    if (mAnchorView == null) {
                        return;
                    }
                    showBackPopupWindowIfNeed();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * A popup already showing under the same root view is kept and only has its contents
     * refreshed; a popup under another root, such as a previous activity's, is dismissed first.
     * The actual show is posted to the anchor's queue, and the isShowing check inside keeps two
     * posted shows from displaying twice.
     */
    private void showBackPopupWindowIfNeed() {
        // 检查弹窗是否已显示在当前窗口
        boolean isAttach = mBackPopupWindow != null && mBackPopupWindow.isShowing()
                        && mAnchorView.getRootView() == mBackPopupWindow.getParent();
        if (isAttach) {
            DebugLog.v(TAG, "popupwindow is already display in window, just update");
        } else {
            dismissBackPopupWindowIfNeed();
        }

        // The anchor is checked again because the dismiss path above and earlier queued work may
        // have run in between.
        if (!mBackPopupInfo.shouldShow() || mAnchorView == null) {
            return;
        }

        createBackPopupWindowIfNeed(mAnchorView.getRootView());
        mAnchorView.post(() -> {
            if (mBackPopupWindow != null && !mBackPopupWindow.isShowing()) {
                DebugLog.v(TAG, "show popupwindow");
                mBackPopupWindow.show(mBackPopupInfo.mOffsetX, mBackPopupInfo.getHeight());
                showSlideGuideIfNeed();
                isPopWindowsHasShowed = false;
                if (mEventListener != null) {
                    mEventListener.onShow();
                }
            }
        });
    }

    /**
     * Posted again so it runs after the show runnable. The guide appears only while the popup is
     * visible, slide-close is enabled, and the preference flag is still false.
     */
    private void showSlideGuideIfNeed() {
        if (mAnchorView != null) {
            mAnchorView.post(() -> {
                if (mBackPopupWindow != null && mBackPopupWindow.isShowing()
                        && !SharedPreferencesFactory.get(
                                mBackPopupWindow.getContext(), SLIDE_GUIDE_SHOWED, false)
                        && mBackPopupInfo.showSlideClose) {
                    mBackPopupWindow.showSlideGuide();
                    SharedPreferencesFactory.set(mBackPopupWindow.getContext(),
                            SLIDE_GUIDE_SHOWED, true);
                }
            });
        }
    }

    /**
     * Does nothing unless a popup is visible. Dropping the reference makes the next show build a
     * fresh window under the new anchor.
     */
    private void dismissBackPopupWindowIfNeed() {
        if (mBackPopupWindow != null && mBackPopupWindow.isShowing()) {
            DebugLog.v(TAG, "dismiss popupWindow");
            mBackPopupWindow.dismiss();
            isPopWindowsHasShowed = true;
            mBackPopupWindow = null;
            if (mEventListener != null) {
                mEventListener.onDismiss();
            }
        }
    }

    /**
     * Releasing clears source, package, offsets and listener after the dismiss, so the old
     * listener still receives onDismiss.
     */
    private void closeLayer() {
        dismissBackPopupWindowIfNeed();
        release();
    }

    /**
     * The broadcast lets other processes close their copies; this process's own receiver also gets
     * it and runs closeLayer again on already cleared state.
     */
    private void closeLayerAndNotify(Context context) {
        closeLayer();
        context.sendBroadcast(new Intent(ACTION_LAYER_CLOSED));
    }

    private class PopLayerObserver implements Application.ActivityLifecycleCallbacks {
        /**
         * Makes a plugin process pull info from the main process only on its first created
         * activity; later changes arrive through the content observer.
         */
        private boolean queryPopupInfo = false;

        private boolean shouldDisplay() {
            return mBackPopupInfo.displayAll;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            DebugLog.v(TAG, "onActivityCreated");
            storeTaldeNexInfo(activity, activity.getIntent());
            tryReLoadJson(activity);
            if (!queryPopupInfo && QyContext.isPluginProcess(activity)) {
                obtainTaldeNexInfo(activity);
                queryPopupInfo = true;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            DebugLog.v(TAG, "onActivityResumed");
            if (shouldDisplay()) {
                showTaldeNexLayer(activity, "");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DebugLog.v(TAG, "onActivityPaused");
            if (shouldDisplay()) {
                dismissTaldeNexLayerGlobal();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Reuses an existing window but reapplies text, logo, background, close button, listeners and
     * gestures every time. A logo URL wins over a decoded icon. The context is taken from the
     * window, so the listeners below broadcast through that context.
     */
    private void createBackPopupWindowIfNeed(View anchorView) {
        if (mBackPopupWindow == null) {
            mBackPopupWindow = new BackPopupWindow(anchorView);
        }
        Context context = mBackPopupWindow.getContext();
        mBackPopupWindow.setContentText(mBackPopupInfo.content);
        if (!TextUtils.isEmpty(mBackPopupInfo.logoUrl)) {
            mBackPopupWindow.setContentLogo(mBackPopupInfo.logoUrl);
        } else {
            mBackPopupWindow.setContentLogo(mBackPopupInfo.icon);
        }
        mBackPopupWindow.setBackground(mBackPopupInfo.image);
        mBackPopupWindow.setCloseBtnVisibility(mBackPopupInfo.showClose);
        mBackPopupWindow.setCloseClickListener(view -> {
            if (mEventListener != null) {
                mEventListener.onCloseClick(view);
            }
            closeLayerAndNotify(context);
        });

        // Launches the third-party target before notifying and closing, because closing resets
        // mBackPopupInfo through release.
        mBackPopupWindow.setBackClickListener(view -> {
            // 跳转到指定app
            mBackPopupInfo.goToThirdParty(view.getContext());
            if (mEventListener != null) {
                mEventListener.onBackClick(view);
            }
            closeLayerAndNotify(context);
        });

        // 处理手势和触摸监听
        mGestureDetector = new GestureDetector(anchorView.getContext(),
                        new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float disX = (e2.getRawX() - e1.getRawX());
                float disY = (e2.getRawY() - e1.getRawY());
                DebugLog.v(TAG, "onFling offsetX=" + disX + ", offsetY=" + disY);
                // Example: disX = -150 and disY = 40 is horizontal and at or past -100, so it
                // closes. disX = -80 keeps the layer.
                if (Math.abs(disX) > Math.abs(disY) && disX <= -MAX_FLIP_DIS
                                && mBackPopupInfo.showSlideClose) {
                    closeLayerAndNotify(context);
                    return true;
                }
                return false;
            }
        });

        // Drag handler. X follows the finger but is clamped to 0 or less, so dragging right from 0
        // by 30 stays at 0. Y moves opposite to raw Y: dragging down 50 px turns a stored height
        // of 400 into 350.
        mBackPopupWindow.setOnTouchListener(new View.OnTouchListener() {
            float offsetX;
            float offsetY;
            MotionEvent mDownEvent;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Masking removes the pointer index bits, so multi-touch down and up variants
                // don't hide the base action.
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    // A copy is kept because the event handed to onTouch may be reused once it
                    // returns, and MOVE and UP measure their deltas against it.
                    mDownEvent = MotionEvent.obtain(event); // 手动copy
                    DebugLog.v(TAG, "ACTION_DOWN orgX: " + event.getRawX()
                                + ", orgY: " + event.getRawY());
                }

                // Fed every event, including the down, so a fling can be recognized; a handled
                // fling has already closed the layer and consumes the event.
                if (mGestureDetector.onTouchEvent(event)) {
                    DebugLog.v(TAG, "event handle by GestureDetector");
                    return true;
                }

                int newX = 0;
                int newY = 0;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // Moves the window live without storing anything; the stored offsets still
                    // hold the position from before the drag.
                    case MotionEvent.ACTION_MOVE:
                        offsetX = event.getRawX() - mDownEvent.getRawX();
                        offsetY = event.getRawY() - mDownEvent.getRawY();
                        DebugLog.v(TAG, "ACTION_MOVE offsetX: " + offsetX
                                        + ", offsetY: " + offsetY);
                        newX = mBackPopupInfo.mOffsetX + (int) offsetX;
                        newX = Math.min(newX, 0);
                        newY = mBackPopupInfo.getHeight() - (int) offsetY;
                        DebugLog.v(TAG, "ACTION_MOVE update popupwindow location newX: " + newX
                                        + ", newY: " + newY);
                        mBackPopupWindow.update(newX, newY);
                        break;
                    // Commits the drop: X is stored as 0 and the new height is saved. A move of 10
                    // px or more on either axis animates back to X 0 and consumes the event;
                    // smaller moves fall through and return false, so click listeners can still
                    // fire.
                    case MotionEvent.ACTION_UP:
                        offsetX = event.getRawX() - mDownEvent.getRawX();
                        offsetY = event.getRawY() - mDownEvent.getRawY();
                        DebugLog.v(TAG, "ACTION_UP offsetX: " + offsetX + ", offsetY: " + offsetY);
                        newX = mBackPopupInfo.mOffsetX + (int) offsetX;
                        newX = Math.min(newX, 0);
                        newY = mBackPopupInfo.getHeight() - (int) offsetY;
                        DebugLog.v(TAG, "ACTION_UP update popupwindow location newX: " + newX
                                        + ", newY: " + newY);
                        mBackPopupWindow.update(newX, newY);
                        mBackPopupInfo.mOffsetX = 0;
                        mBackPopupInfo.setHeight(newY);
                        if (Math.abs(offsetX) >= 10 || Math.abs(offsetY) >= 10) {
                            tapReleaseAnimation(newX, newY);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shares the committed position with other processes; this process's receiver applies the same
     * values again.
     */
    private void notifyLayerPositionChanged(Context context) {
        Intent intent = new Intent(ACTION_LAYER_POSITION_CHANGED);
        intent.putExtra("offsetX", mBackPopupInfo.mOffsetX);
        intent.putExtra("offsetY", mBackPopupInfo.getHeight());
        context.sendBroadcast(intent);
    }

    // animation for moving the layer outside
    private void tapReleaseAnimation(int startX, final int offsetY) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startX, 0);
        valueAnimator.setDuration(Math.abs(startX) * 2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newX = (int) animation.getAnimatedValue();
                mBackPopupWindow.update(newX, offsetY);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBackPopupInfo.mOffsetX = 0;
                mBackPopupInfo.setHeight(offsetY);
                notifyLayerPositionChanged(mBackPopupWindow.getContext());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Clears the popup's identity, position and listener. mAllowShow and the launch page are left
     * untouched.
     */
    private void release() {
        mAnchorView = null;
        mBackPopupInfo.reset();
        mBackPopupInfo.setHeight(-9999);
        mBackPopupInfo.mOffsetX = 0;
        mSourceId = "";
        mPackageName= "";
        mEventListener = null;
    }

    /**
     * Synchronized so the jobs from prepare and tryReLoadJson never parse at the same time. The
     * flag is re-checked inside the lock so a job queued before a successful preference parse
     * exits. The array is built before the map is cleared, so malformed JSON throws and the
     * previous configs stay. After a legacy or built-in parse, mNeedLoadJson stays true, so the
     * preference source keeps being retried.
     */
    private synchronized void loadJsonConfig(Context context, boolean useLegacy)throws JSONException {
        String jsonStr = "";
        boolean isLocal = true;
        if (!mNeedLoadJson) {
            DebugLog.v(TAG, "No need to loadJsonConfig");
            return;
        }

        jsonStr = SharedPreferencesFactory.get(context, THIRD_APP_JSON_KEY, "");
        if (TextUtils.isEmpty(jsonStr)) {
            // Only prepare passes true; retries look at the preference value alone.
            if (useLegacy) {
                DebugLog.v(TAG, "json from fusion switch is empty, " +
                                "use local json config");
                jsonStr = getLegacyConfig();
            }
        } else {
            isLocal = false;
        }

        if (TextUtils.isEmpty(jsonStr)) {
            DebugLog.v(TAG, "json str is empty......");
            return;
        }

        JSONArray appsArray = new JSONArray(jsonStr);
        DebugLog.v(TAG, "parse json data start......");
        mAppConfigs.clear();
        for (int i = 0; i < appsArray.length(); i++) {
            JSONObject obj = appsArray.optJSONObject(i);
            if (obj != null) {
                BackToAppConfig config = new BackToAppConfig();
                config.sourceId = obj.optString("sid", "");
                config.fsid = obj.optString("f_sid", "");
                config.packageName = obj.optString("package", "");
                config.background = obj.optString("background", "");
                config.logo = obj.optString("logo", "");
                config.content = obj.optString("content", "");
                // Missing keys fall back to close hidden, slide-close on and page-limited display,
                // the same defaults as BackToAppConfig.
                config.showClose = obj.optString("show_close", "0").equals("1");
                config.showSlideClose = obj.optString("show_slideclose", "1").equals("1");
                config.displayAll = obj.optString("display_page", "0").equals("1") ? true : false;
                // Example: an entry with package "p" and no sid gets source id "p", and both puts
                // below use the key "p".
                if (TextUtils.isEmpty(config.sourceId)) {
                    config.sourceId = config.packageName;
                }
                if (!TextUtils.isEmpty(config.sourceId)) {
                    mAppConfigs.put(config.sourceId, config);
                }
                if (!TextUtils.isEmpty(config.packageName)) {
                    mAppConfigs.put(config.packageName, config); // 直接使用packageName进行查询
                }
            }
        }
        mNeedLoadJson = isLocal; // 如果读取的是远程配置，那么永远不用重新读取
        DebugLog.v(TAG, "parse json data end......" + "isLocal: " + isLocal);
        updateTaldeNexInfo();
    }

    /**
     * Every path returns non-empty text: either the file's "back_3rdapp" value or
     * LOCAL_JSON_CONFIG. A missing directory or file, an empty file, an unparsable object and an
     * empty value all fall back to the built-in array.
     */
    private String getLegacyConfig() {
        DebugLog.v(TAG, "json from fusion switch is empty, " +
                        "load from old local data");
        String jsonStr = "";
        File dir = new File(mResDir);
        if (!dir.exists() || !dir.isDirectory()) {
            DebugLog.v(TAG, "res dir not exist or not a directory, ", dir);
            return LOCAL_JSON_CONFIG;
        }

        File jsonFile = new File(dir, THIRD_APP_CONFIG_JSON);
        if (!jsonFile.exists() || !jsonFile.isFile()) {
            DebugLog.v(TAG, "json file not exist or not a file");
        } else {
            jsonStr = FileUtils.fileToString(jsonFile.getAbsolutePath());
            if (!TextUtils.isEmpty(jsonStr)) {
                String content = "";
                try {
                    JSONObject joValue = new JSONObject(jsonStr);
                    content = joValue.optString("back_3rdapp");
                } catch (JSONException e) {
                }
                if (TextUtils.isEmpty(content)) {
                    return LOCAL_JSON_CONFIG;
                }
                return content;
            }
            DebugLog.v(TAG, "json config is empty, just return");
        }
        return  LOCAL_JSON_CONFIG;
    }

    // 尝试更新json配置
    // 只有在没有成功读取过服务器配置才需要重新尝试读取
    private void tryReLoadJson(Context context) {
        if (mPrepareRequest && mNeedLoadJson) {
            DebugLog.v(TAG, "try reload data from fusion switch: ");
            ContextDataFetcher.postJob(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadJsonConfig(context, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, TAG);
        }
    }

    // 从启动Intent的Uri参数中读取返回信息
    public void  storeTaldeNexInfo(Activity activity, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }

        Uri intentData = intent.getData();
        try {
            String content = intentData.getQueryParameter("content");
            String action = intentData.getQueryParameter("deeplink");
            if (TextUtils.isEmpty(action)) {
                action = intentData.getQueryParameter("action");
            }
            String packageName = intentData.getQueryParameter("package");
            String sourceId = intentData.getQueryParameter("sid");
            if (!StringUtils.isEmpty(action) && !StringUtils.isEmpty(content)){
                setBaseInfo(action, content);
            }
            if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sourceId)) {
                setPackageName(activity, packageName);
                setSourceId(activity, sourceId);
                setAction(action);
            }
            mAllowShow = mBackPopupInfo.hasAction();
            // The launch page is recorded and the main process publishes the change only when an
            // action exists.
            if (mAllowShow) {
                mLaunchPage = activity.getClass().getName();
                mLaunchTag = associateActivityWithBiz(mLaunchPage);
                notifyTaldeNexInfoChanged(activity);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Matches the exact launch class first, then the biz tag once a launch page is recorded. When
     * the launch activity got no biz tag, any caller passing an empty tag matches too.
     */
    private boolean isSamePage(String page, String tag) {
        if (TextUtils.equals(page, mLaunchPage)) {
            return true;
        }

        if (!TextUtils.isEmpty(mLaunchPage)) {
            return TextUtils.equals(tag, mLaunchTag);
        }
        return false;
    }

    /**
     * Rules are checked in order, so "x.WebviewPlayerActivity" gives Player.
     * "x.SomeWebViewActivity" gives Webview through the lowercase contains check.
     */
    private String associateActivityWithBiz(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return "";
        }

        if (activityName.endsWith("PlayerActivity")) {
            return BIZ_PLAYER_TAG;
        }

        if (activityName.endsWith("MainActivity")) {
            return BIZ_HOME_TAG;
        }

        if (activityName.toLowerCase().contains("webview")
                        || activityName.endsWith("ADActivity")) {
            return BIZ_WEBVIEW_TAG;
        }

        return "";
    }

    /**
     * Only the main process publishes; plugin processes receive the change through
     * registerBackObserver.
     */
    private void notifyTaldeNexInfoChanged(Context context) {
        if (QyContext.isMainProcess(context)) {
            Uri uri = QyContextProvider.buildUri(context, "taldenex_info");
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Pulls the main process's BackPopupInfo through the provider and applies it with the
     * base-line context. The flag and position copies run after the setters. When prepare applies
     * config synchronously, the provider values win; a background load that finishes later
     * replaces the flags with the config's.
     */
    private void obtainTaldeNexInfo(Context context) {
        BackPopupInfo info = (BackPopupInfo) QyContextProvider.obtain(context, "taldenex_info");
        if (info == null) {
            return;
        }

        DebugLog.v(TAG, "update taldenex info from main process");

        Context baseContext = ContextDataFetcher.getBaseLineContext(context);
        String action = info.action;
        String content = info.content;
        String packageName = info.packageName;
        String sourceId = info.sourceId;
        if (!StringUtils.isEmpty(action) && !StringUtils.isEmpty(content)) {
            setBaseInfo(action, content);
        }
        if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sourceId)) {
            setPackageName(baseContext, packageName);
            setSourceId(baseContext, sourceId);
            setAction(action);
        }
        mBackPopupInfo.showClose = info.showClose;
        mBackPopupInfo.showSlideClose = info.showSlideClose;
        mBackPopupInfo.displayAll = info.displayAll;
        mBackPopupInfo.mOffsetX = info.mOffsetX;
        mBackPopupInfo.setHeight(info.getHeight());
        mAllowShow = mBackPopupInfo.hasAction();
    }

    /**
     * The observer's main-looper handler delivers onChange on the UI thread. Descendant
     * notification is off, so only the exact info URI triggers a pull.
     */
    private void registerBackObserver(Context context) {
        DebugLog.v(TAG, "register content observer for plugin process");
        Uri taldeNexUri = QyContextProvider.buildUri(context, "taldenex_info");
        Handler handler = new Handler(Looper.getMainLooper());
        context.getContentResolver().registerContentObserver(taldeNexUri,
                        false,
                        new ContentObserver(handler) {

            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // SecurityException is caught so a rejected provider read does not crash the
                // plugin process.
                try {
                    if (uri.equals(taldeNexUri)) {
                        obtainTaldeNexInfo(context);
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up config by source id, then by package. A logo starting with "http" is kept as a URL;
     * any other logo is decoded from the resource directory, so "icon.png" under "/d/thirdapp"
     * reads "/d/thirdapp/icon.png". An empty name points at the directory itself and fails the
     * isFile check. The update message is posted even without a matching config, so a visible
     * popup still refreshes.
     */
    private void updateTaldeNexInfo() {
        if (TextUtils.isEmpty(mSourceId)) {
            DebugLog.v(TAG, "mSourceId is emtpy, no need to update taldeNexInfo");
            return;
        }
        BackToAppConfig config = mAppConfigs.get(mSourceId);
        if (config == null) {
            config = mAppConfigs.get(mPackageName);
        }
        if (config != null) {
            if (!TextUtils.isEmpty(config.packageName))
                mBackPopupInfo.setPackageName(config.packageName);
            mBackPopupInfo.setFsid(config.fsid);
            mBackPopupInfo.setContent(config.content);
            if (!TextUtils.isEmpty(config.logo)
                            && config.logo.startsWith("http")) {
                mBackPopupInfo.setLogoUrl(config.logo);
            } else {
                File logoFile = new File(mResDir, config.logo);
                if (logoFile.exists() && logoFile.isFile()) {
                    Bitmap logoBmp = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                    if (logoBmp != null) {
                        mBackPopupInfo.setIcon(new BitmapDrawable(logoBmp));
                    }
                }
            }

            File bgFile = new File(mResDir, config.background);
            if (bgFile.exists() && bgFile.isFile()) {
                Bitmap bgBmp = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                if (bgBmp != null) {
                    mBackPopupInfo.setImage(new BitmapDrawable(bgBmp));
                }
            }
            mBackPopupInfo.showClose = config.showClose;
            mBackPopupInfo.showSlideClose = config.showSlideClose;
            mBackPopupInfo.displayAll = config.displayAll;
        }
        DebugLog.v(TAG, "updateTaldeNexInfo end, ", mBackPopupInfo.toString());
        mHandler.sendEmptyMessage(MSG_POP_INFO_UPDATE);
    }

    /**
     * Field defaults match the parser's defaults for missing JSON keys.
     */
    private class BackToAppConfig {
        String sourceId;
        String fsid;
        String content;
        String packageName;
        String background;
        String logo;
        boolean showClose = false;
        boolean showSlideClose = true;
        boolean displayAll = false;
    }
}
