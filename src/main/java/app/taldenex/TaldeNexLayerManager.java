/*
 * Shows a floating layer that offers a way back to the app that launched this one, and keeps its
 * content, position and visibility in one shared BackPopupInfo. A launch intent's URI supplies
 * action, content, package name and sid, and these pick an entry from a per-app JSON config. The
 * config comes from a preference, then from a local file under a resource directory, then from a
 * built-in default. Parsing runs on a PluginUtils worker, while showing and hiding go through a
 * main-looper Handler that builds a FloatPopupWindow on the anchor's root view and wires click,
 * fling and drag handling. Lifecycle callbacks parse each created activity's intent, pull state
 * from the main process in a plugin process, and take the layer down or bring it back on pause and
 * resume when it is global.
 */
package app.taldenex;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import android.view.Window;

import fileio.IoUtils;

import com.velreren.baselib.utils.StringUtils2;

import prefs.PreferenceStore;

import pingback.PingbackSender;

import io.ScreenUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.context.utils.ReferrerUtils;

import plugin.PluginUtils;

/**
 * 唤醒第三方返回浮层
 */
public class TaldeNexLayerManager {

    private static final String TAG = "TaldeNexLayerManager";

    /**
     * Fallback JSON array, used when neither the preference nor the local file yields a config.
     * Each object uses the same keys that loadJsonConfig reads, and its flags are "0"/"1" strings.
     */
    private static final String DEFAULT_THIRD_APP_CONFIG = "[{\"content\":\"\u8fd4\u56de\u767e\u5ea6\",\"logo\":\"http:\\/\\/img0.example\\/common\\/lego\\/20180727\\/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\"},{\"content\":\"\u6d4f\u89c8\u5668\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"0\"},{\"content\":\"\u8fd4\u56devivo\",\"sid\":\"m16vpomd\",\"display_page\":\"1\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"\u805a\u597d\u770b\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"\u8fd4\u56de\u767e\u5ea6\",\"logo\":\"http:\\/\\/img2.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/img2.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.webp\"},{\"content\":\"\u597d\u770b\u89c6\u9891\",\"sid\":\"upo2v0gw\",\"display_page\":\"1\",\"package\":\"com.baidu.haokan\",\"bundle_id\":\"com.baidu.haokan\",\"show_close\":\"1\"},{\"content\":\"\u8fd4\u56de\u767e\u5ea6\",\"logo\":\"http:\\/\\/img3.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.png\",\"sid\":\"Ud8EhFwf\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox.lite\",\"bundle_id\":\"com.baidu.BaiduMobileInfo\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/img3.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.webp\"}]";

    /**
     * Lazily created singleton that getInstance hands out; all popup state lives on this one
     * object.
     */
    private static TaldeNexLayerManager instance;

    /**
     * Handled the same way as MESSAGE_POP_INFO_UPDATE: the popup is shown or refreshed only when
     * an anchor view is set at the time the message is handled.
     */
    private static final int MESSAGE_SHOW_BACK_LAYER = 1;
    private static final int MESSAGE_DISMISS_BACK_LAYER = 2;
    private static final int MESSAGE_POP_INFO_UPDATE = 3;

    // 需要更新第三方数据
    private boolean needReload = true;
    // popup是否隐藏
    private boolean popupDismissed = false;
    // 数据是否准备完毕
    private boolean dataPrepared = false;
    // 是否允许显示
    private boolean allowShow = false;

    // data info
    private String sourceId;
    /**
     * Last non-empty package applied; updatePopupInfo uses it as a second lookup key when sourceId
     * has no config.
     */
    private String packageName;
    /**
     * Resolved resource directory: "" when the stored preference is empty, otherwise its
     * "thirdapp" subfolder if that exists, else the stored path.
     */
    private String resDir;
    // 显示浮层的页面及其类型
    private String currentPage = "";
    /**
     * Page category from resolvePageType for the page where the layer was stored; matchesSource
     * compares against it.
     */
    private String pageType = "";

    /**
     * Rebuilt on every setupPopup; the touch listener feeds it each event before its own drag
     * handling.
     */
    private GestureDetector gestureDetector;
    /**
     * Each config is stored under its sid and again under its package name, so one config can
     * appear twice. The map is filled on a worker thread and read on the main thread.
     */
    private Map<String, AppConfig> appConfigs;
    /**
     * Null whenever no window is showing after hidePopup, so the next show constructs a fresh
     * window.
     */
    private FloatPopupWindow popupWindow;

    /**
     * The shared state the popup renders. Its priority field holds the horizontal offset (0 or
     * negative after drags), and its height holds the vertical offset.
     */
    private BackPopupInfo popupInfo;
    private ActivityWatcher activityWatcher;
    /**
     * Cleared by resetState, so a caller has to set it again after every close.
     */
    private PopupCallback popupCallback;
    /**
     * Null means there is nothing to show; its root view hosts the window.
     */
    private View anchorView;

    /**
     * Entering the background and a layer-closed broadcast both dismiss and reset. A position
     * broadcast only copies offsets into popupInfo, so the next show uses them.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("org.velreren.video.action.ENTER_BACKGROUND".equals(intent.getAction())) {
                dismissAndReset();
            } else if ("action_layer_position_changed".equals(intent.getAction())) {
                int x = intent.getIntExtra("offsetX", 0);
                // Default vertical offset is one fifth of the screen height; for example, a 2000
                // px tall screen gives 400.
                int y = intent
                    .getIntExtra("offsetY", ScreenUtils.getScreenHeight(context) / 5);
                // The x offset goes into priority, the same field that sendPositionBroadcast reads
                // back.
                popupInfo.priority = x;
                popupInfo.setHeight(y);
            } else if ("action_layer_closed".equals(intent.getAction())) {
                dismissAndReset();
            }
        }
    };

    /**
     * Bound to the main looper, so window work posted from the worker-side updatePopupInfo or from
     * any caller runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_BACK_LAYER:
                    DebugLog.v(TAG, "receive MSG_SHOW_BACK_LAYER");
                    // dismissWindow clears the anchor before posting a dismiss, so a show still
                    // waiting in the queue finds no anchor and does nothing.
                    if (anchorView != null) {
                        showPopup();
                    }
                    break;
                case MESSAGE_DISMISS_BACK_LAYER:
                    DebugLog.v(TAG, "receive MSG_DISMISS_BACK_LAYER");
                    hidePopup();
                    break;
                case MESSAGE_POP_INFO_UPDATE:
                    DebugLog.v(TAG, "receive MSG_POP_INFO_UPDATE");
                    if (anchorView != null) {
                        showPopup();
                    }
                    break;

                default:
            }
        }
    };

    /**
     * 使用内部类的方式将第三方配置数据做实体转换方便使用
     */
    private class AppConfig {

        String sid;// string 应用的id
        String fSid;// string f_sid
        String pkgName; // string 包名
        String backgroundPath; // string 背景文件名
        String logoPath; // string logo文件名或地址
        String content; // string "显示文本，比如浏览器"
        boolean showClose = false;// boolean "是否显示关闭按钮,0不显示,1显示"
        boolean showSlideClose = true;// boolean "是否显示关闭项指引功能；0不显示，1显示“
        boolean displayPage = false;// boolean "是否全局（所有页面）显示；0不全局，1全局"
        boolean iconFirst = false;// boolean "是否图标优先， 0标题优先，1图标优先"
        String midAddress;// string  与action的scheme匹配的字段
    }

    private TaldeNexLayerManager() {
        appConfigs = new ConcurrentHashMap<>();
        activityWatcher = new ActivityWatcher();
        popupInfo = new BackPopupInfo();
        // Starts with zero horizontal offset.
        popupInfo.priority = 0;
    }

    /**
     * For example, "/data/x" that contains a "thirdapp" directory becomes "/data/x/thirdapp";
     * without that directory the path is returned unchanged.
     */
    private String resolveResDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        File dir = new File(path, "thirdapp");
        return dir.exists() && dir.isDirectory() ? dir.getAbsolutePath() : path;
    }

    public static TaldeNexLayerManager getInstance() {
        if (instance == null) {
            instance = new TaldeNexLayerManager();
        }
        return instance;
    }

    /**
     * Returns the default array when the resource directory or "third_app_config" file is missing,
     * the text is empty, the JSON cannot be parsed, or "back_3rdapp" is absent or empty. Otherwise
     * it returns that key's string, which the caller parses as a JSON array. resDir must already
     * be set by prepareData.
     */
    private String loadLocalConfig() {
        DebugLog.v(TAG, "json from fusion switch is empty, load from old local data");

        File resDir = new File(TaldeNexLayerManager.this.resDir);

        if (!resDir.exists() || !resDir.isDirectory()) {
            DebugLog.v(TAG, "res dir not exist or not a directory, ", resDir);
            return DEFAULT_THIRD_APP_CONFIG;
        }

        File file = new File(resDir, "third_app_config");

        if (!file.exists() || !file.isFile()) {
            DebugLog.v(TAG, "json file not exist or not a file");
            return DEFAULT_THIRD_APP_CONFIG;
        } else {
            String json = IoUtils.readText(file.getAbsolutePath());

            if (TextUtils.isEmpty(json)) {
                DebugLog.v(TAG, "json config is empty, just return");
                return DEFAULT_THIRD_APP_CONFIG;
            }

            String result = null;

            try {
                JSONObject jsonObject = new JSONObject(json);
                result = jsonObject.optString("back_3rdapp");
            } catch (JSONException e) {
                //ignore
            }

            if (TextUtils.isEmpty(result)) {
                return DEFAULT_THIRD_APP_CONFIG;
            }

            return result;
        }
    }

    /**
     * Invoked once per load attempt, including the early returns. It runs on the worker thread
     * when the load was dispatched there.
     */
    private interface LoadCallback {

        void onLoaded();
    }

    /**
     * True on an exact page-name match. Otherwise true only when a page has been stored and the
     * given type equals the stored pageType; for example, stored "Player" and type "Player" match.
     */
    private boolean matchesSource(String page, String type) {
        if (TextUtils.equals(page, currentPage)) {
            return true;
        }

        return !TextUtils.isEmpty(currentPage) && TextUtils.equals(type, pageType);
    }

    /**
     * 第三方数据解析
     *
     * @param context
     * @param useSwitch
     * @param callback
     */
    private synchronized void loadJsonConfig(Context context, boolean useSwitch,
        final LoadCallback callback) throws JSONException {
        // Being synchronized keeps concurrent worker loads in order. Once preference JSON has been
        // parsed, later calls just report completion.
        if (!needReload) {
            DebugLog.v(TAG, "No need to loadJsonConfig");
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }
        // Preference holding the switch-delivered config array.
        final String key = "third_app_float_json";
        final String json = PreferenceStore.getInstance(context).getString(key, "");
        boolean usingLocal = false;
        String configJson;
        if (!TextUtils.isEmpty(json)) {
            configJson = json;
        } else {
            usingLocal = true;
            // useSwitch is true from prepareData, which allows the file and default fallback. From
            // reloadDataFromSwitch it is false, so an empty preference ends the load and leaves
            // the current configs as they are.
            if (useSwitch) {
                DebugLog.v(TAG, "json from fusion switch is empty, use local json config");
                configJson = loadLocalConfig();
            } else {
                configJson = "";
            }
        }

        // Nothing to parse: configs and needReload stay unchanged, but the callback still fires.
        if (TextUtils.isEmpty(configJson)) {
            DebugLog.v(TAG, "json str is empty......");
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }

        // Malformed JSON throws here, before the clear, so the old configs survive and the
        // callback is skipped; both callers catch and print the exception.
        JSONArray jsonArray = new JSONArray(configJson);
        DebugLog.v(TAG, "parse json data start......");
        // Clearing first stops entries from a previous source from lingering after a switch to a
        // new config.
        appConfigs.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                AppConfig config = new AppConfig();
                config.sid = jsonObject.optString("sid", "");
                config.fSid = jsonObject.optString("f_sid", "");
                config.pkgName = jsonObject.optString("package", "");
                config.backgroundPath = jsonObject.optString("background", "");
                config.logoPath = jsonObject.optString("logo", "");
                config.content = jsonObject.optString("content", "");
                // Missing keys default to show_close true, show_slideclose true, display_page
                // false and icon_first false. Only the exact string "1" counts, so "true" parses
                // as false.
                config.showClose = jsonObject.optString("show_close", "1").equals("1");
                config.showSlideClose = jsonObject.optString("show_slideclose", "1").equals("1");
                config.displayPage = jsonObject.optString("display_page", "0").equals("1");
                config.iconFirst = jsonObject.optString("icon_first", "0").equals("1");
                config.midAddress = jsonObject.optString("mid_adr", "");

                // An entry with no sid is keyed by its package, and both puts below then hit the
                // same key.
                if (TextUtils.isEmpty(config.sid)) {
                    config.sid = config.pkgName;
                }

                if (!TextUtils.isEmpty(config.sid)) {
                    appConfigs.put(config.sid, config);
                }

                // Entries that share a package overwrite each other under the package key, so the
                // last one in the array wins; sid keys stay distinct.
                if (!TextUtils.isEmpty(config.pkgName)) {
                    appConfigs.put(config.pkgName, config);
                }
            }
        }

        // needReload stays true after local or default data, so the next prepareData or
        // reloadDataFromSwitch tries the preference again. It becomes false only after preference
        // JSON is parsed.
        needReload = usingLocal;
        DebugLog.v(TAG, "parse json data end......isLocal: " + usingLocal);

        // The callback runs before updatePopupInfo, so a sourceId or package set inside it is
        // already in place for the update.
        if (callback != null) {
            callback.onLoaded();
        }

        updatePopupInfo();
    }

    /**
     * Only the main process publishes. Plugin processes read the same "taldenex_info" key through
     * updateInfoFromMainProcess.
     */
    private void notifyInfoChanged(Context context) {
        if (QyContext.isMainProcess(context)) {
            context.getContentResolver().notifyChange(
                QyContextProvider.buildUri(context, "taldenex_info"), null);
        }
    }

    /**
     * The broadcast is limited to this package; the receiver copies the offsets back into
     * popupInfo.
     */
    private void sendPositionBroadcast(Context context) {
        Intent intent = new Intent("action_layer_position_changed");
        intent.putExtra("offsetX", popupInfo.priority);
        intent.putExtra("offsetY", popupInfo.getHeight());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Runs in a plugin process and replays the main process's info through the same apply methods,
     * using the host context. Flags and offsets are copied last, so they override whatever the
     * matched config set.
     */
    private void updateInfoFromMainProcess(Context context) {
        BackPopupInfo info = (BackPopupInfo) QyContextProvider
            .obtain(context, "taldenex_info");
        if (info == null) {
            return;
        }

        DebugLog.v(TAG, "update taldenex info from main process");

        Context hostContext = PluginUtils.getHostContext(context);
        String action = info.action;
        String content = info.content;
        String packageName = info.packageName;
        String sourceId = info.sourceId;
        // action, content直接赋值给popInfo

        if (StringUtils2.isBlank(action) || StringUtils2.isBlank(content)) {
            DebugLog.e(TAG, "obtain back pop info failed for action is null or content is null");
        } else {
            setActionAndContent(action, content);
        }

        // Either key alone is enough; applyPackageName and applySourceId each ignore an empty
        // value.
        if (!StringUtils2.isBlank(packageName) || !StringUtils2.isBlank(sourceId)) {
            applyPackageName(hostContext, packageName);
            applySourceId(hostContext, sourceId);
            setActionName(action);
        }

        popupInfo.showClose = info.showClose;
        popupInfo.showSlideClose = info.showSlideClose;
        popupInfo.displayAll = info.displayAll;
        popupInfo.priority = info.priority;
        popupInfo.setHeight(info.getHeight());

        // Only a valid info lets tryShowOnResume show anything afterwards.
        allowShow = popupInfo.isValid();
    }

    /**
     * Configs, allowShow and the stored page are kept, so a later launch does not have to reload
     * them.
     */
    private void resetState() {
        anchorView = null;
        popupInfo.reset();
        popupInfo.priority = 0;
        popupInfo.setHeight(-9999);
        sourceId = "";
        packageName = "";
        popupCallback = null;
    }

    /**
     * A window already showing on the anchor's root is kept and only refreshed; any other showing
     * window is hidden first. Afterwards the window is set up and a show is posted to the anchor.
     * The posted runnable skips windows that are already showing, so an update only refreshes the
     * content.
     */
    private void showPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            View view = popupWindow.getPopupView();
            if (anchorView.getRootView() == view) {
                DebugLog.v(TAG, "popupwindow is already display in window, just update");
            } else {
                hidePopup();
            }
        } else {
            hidePopup();
        }

        if (popupInfo.canShow() && anchorView != null) {
            View decor = anchorView.getRootView();
            setupPopup(decor);

            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow == null || popupWindow.isShowing()) {
                        return;
                    }

                    DebugLog.v(TAG, "show popupwindow");

                    popupWindow.show(popupInfo.priority, popupInfo.getHeight());
                    showSlideGuide();
                    // Cleared only after a real show; hidePopup sets it again.
                    popupDismissed = false;

                    if (popupCallback != null) {
                        popupCallback.onShown();
                    }
                }
            });
        }
    }

    /**
     * Posted again so it runs after the show. The guide appears only once, recorded under
     * "slide_guide_show", and only while the window is showing and slide-close is enabled.
     */
    private void showSlideGuide() {
        if (anchorView == null) {
            return;
        }

        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null
                    && popupWindow.isShowing()
                    && !SharedPreferencesFactory
                    .get(popupWindow.getContext(),
                        "slide_guide_show", false)
                    && popupInfo.showSlideClose) {
                    popupWindow.showSlideGuide();
                    SharedPreferencesFactory
                        .set(popupWindow.getContext(),
                            "slide_guide_show",
                            true);
                }
            }
        });
    }

    /**
     * Slides x from currentX to 0 and keeps y fixed. The duration is 2 ms per pixel, so -150 takes
     * 300 ms and 0 ends immediately. When it ends, the final offsets are stored and broadcast.
     */
    private void animateBackToEdge(int currentX, final int finalY) {
        ValueAnimator animator = ValueAnimator.ofInt(currentX, 0);
        animator.setDuration(Math.abs(currentX) * 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                if (popupWindow != null) {
                    popupWindow.updatePosition(value, finalY);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                popupInfo.priority = 0;
                popupInfo.setHeight(finalY);
                sendPositionBroadcast(QyContext.getAppContext());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator.start();
    }

    /**
     * Runs only after prepareData has run at least once and the last data came from the file or
     * the default. It retries the preference alone, with no callback.
     */
    private void reloadDataFromSwitch(final Context context) {
        if (dataPrepared && needReload) {
            DebugLog.v(TAG, "try reload data from fusion switch: ");
            PluginUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadJsonConfig(context, false, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, TAG);
        }
    }

    /**
     * 根据 sourceId 或 packageName 匹配到的配置更新浮层信息
     */
    private void updatePopupInfo() {
        // Without a sourceId there is no lookup key. applyPackageName fills sourceId from the
        // package when it is empty, so it is usually set once a package has been applied.
        if (TextUtils.isEmpty(sourceId)) {
            DebugLog.v(TAG, "mSourceId is emtpy, no need to update taldeNexInfo");
            return;
        }

        // sid is tried first, then the package; for example, sid "abc" with no entry but package
        // "p" with one uses p's config.
        AppConfig config = appConfigs.get(sourceId);
        if (config == null) {
            if (!TextUtils.isEmpty(packageName)) {
                config = appConfigs.get(packageName);
            } else {
                DebugLog.log(TAG, "package name is empty,cant find config");
            }
        }

        if (config != null) {
            if (!TextUtils.isEmpty(config.pkgName)) {
                popupInfo.setPackageName(config.pkgName);
                DebugLog.log(TAG, "update back pop info with packagename:", config.pkgName);
            }
            // f_sid replaces the source id on popupInfo, and it is "" when the entry lacks that
            // key.
            popupInfo.setSourceId(config.fSid);
            // For this one sid, parseLaunchIntent already took the content from btn_name, so the
            // config's content does not overwrite it.
            if (!"9OveQPGl".equals(sourceId)) {
                popupInfo.setContent(config.content);
            }

            // A logo starting with "http" is used as a URL. Anything else is read as a file under
            // resDir; an empty name resolves to the directory itself, so isFile fails and nothing
            // is set.
            if (!TextUtils.isEmpty(config.logoPath) && config.logoPath.startsWith("http")) {
                popupInfo.setLogoUrl(config.logoPath);
            } else {
                File logoFile = new File(resDir, config.logoPath);
                if (logoFile.exists() && logoFile.isFile()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                    if (bitmap != null) {
                        popupInfo.setIcon(new BitmapDrawable(bitmap));
                    }
                }
            }

            // An empty background name resolves to resDir itself and is skipped the same way.
            File backgroundFile = new File(resDir, config.backgroundPath);
            if (backgroundFile.exists() && backgroundFile.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                if (bitmap != null) {
                    popupInfo.setImage(new BitmapDrawable(bitmap));
                }
            }

            popupInfo.showClose = config.showClose;
            popupInfo.showSlideClose = config.showSlideClose;
            popupInfo.displayAll = config.displayPage;
            // icon_first lands in dismissible, which setupPopup passes to the FloatPopupWindow
            // constructor.
            popupInfo.dismissible = config.iconFirst;
            popupInfo.midAddress = config.midAddress;
        }

        DebugLog.v(TAG, "updateTaldeNexInfo end, ", popupInfo.toString());
        // Posted even when no config matched, so a current anchor shows again with the info as it
        // stands.
        handler.sendEmptyMessage(MESSAGE_POP_INFO_UPDATE);
    }

    /**
     * Returns the live shared object that the popup renders.
     */
    public BackPopupInfo getPopupInfo() {
        return popupInfo;
    }

    /**
     * 准备配置数据，必要时重新加载
     */
    public void prepareData(final Context context, final LoadCallback loadCallback) {
        // Marks the data as prepared so that reloadDataFromSwitch may run. resDir is re-resolved
        // on every call.
        dataPrepared = true;
        String resDir = SharedPreferencesFactory.get(context, "third_app_res_dir", "");
        this.resDir = resolveResDir(resDir);
        DebugLog.v(TAG, "prepare data, res dir=", this.resDir);

        // When a reload is needed, loading goes to a worker. Otherwise the callback and
        // updatePopupInfo run right away on the caller's thread.
        if (needReload) {
            PluginUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadJsonConfig(context, true, loadCallback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, TAG);
        } else {
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
            updatePopupInfo();
        }
    }

    public void setActionName(String actionName) {
        // Passes through whatever action it receives; parseLaunchIntent can call this with an
        // empty action.
        popupInfo.setAction(actionName);
    }

    public void setActionAndContent(String actionName, String content) {
        popupInfo.setAction(actionName);
        popupInfo.setContent(content);
    }

    public void setCallback(PopupCallback callback) {
        this.popupCallback = callback;
    }

    /**
     * 应用包名
     *
     * @param context
     * @param packageName
     */
    public void applyPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            DebugLog.v(TAG, "packageName is empty then return");
            return;
        }

        this.packageName = packageName;
        popupInfo.setPackageName(packageName);

        // 更新sourceId
        if (TextUtils.isEmpty(sourceId)) {
            applySourceId(context, packageName);
        } else {
            prepareData(context, null);
        }
    }

    public void applySourceId(Context context, String sourceId) {
        // An empty sid is ignored, so the sourceId stays as it was.
        if (TextUtils.isEmpty(sourceId)) {
            DebugLog.v(TAG, "sourceId is empty then return");
            return;
        }

        this.sourceId = sourceId;
        popupInfo.setSourceId(sourceId);
        prepareData(context, null);
    }

    /**
     * 入口：resume时根据当前页面显示
     *
     * @param activity
     * @param tag
     */
    public void tryShowOnResume(Activity activity, String tag) {
        // allowShow comes from the last parse or main-process update. When it is false, nothing is
        // shown on any page.
        if (!allowShow) {
            DebugLog.v(TAG, "mAllowShow is false, disable it");
            return;
        }

        final Window window = activity.getWindow();
        final View decorView = window.getDecorView();

        // A global layer shows on every activity. A page-bound one shows only when matchesSource
        // accepts this activity's class name and tag.
        if (popupInfo.displayAll) {
            setAnchorAndShow(decorView);
        } else if (matchesSource(activity.getClass().getName(), tag)) {
            setAnchorAndShow(decorView);
        } else {
            DebugLog.v(TAG, "launchPage is not same, do not show");
        }

    }

    public void setAnchorAndShow(View anchnor) {
        // Showing goes through the handler, so window work stays on the main looper.
        anchorView = anchnor;
        handler.sendEmptyMessage(MESSAGE_SHOW_BACK_LAYER);
    }


    private String resolvePageType(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return "";
        }

        // Checks run in order: for example, "x.VideoPlayerActivity" gives "Player", and
        // "x.MyWebViewActivity" gives "Webview" because the contains check is case-insensitive.
        // Unknown names give "".
        if (pageName.endsWith("PlayerActivity")) {
            return "Player";
        } else if (pageName.endsWith("MainActivity")) {
            return "Home";
        } else if (pageName.toLowerCase().contains("webview")
            || pageName.endsWith("ADActivity")) {
            return "Webview";
        }

        return "";
    }

    /**
     * Falls back to the raw input when decoding fails, as with a broken escape like "a%zz". A "+"
     * decodes to a space.
     */
    private static String decodeUtf8(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public void parseLaunchIntent(final Activity activity, Intent intent) {

        if (intent == null || intent.getData() == null) {
            return;
        }

        // Action is taken from deeplink, then action, then backurl, then the parameter named by
        // qiyibackkey. Package is taken from package, then thirdAppBundleID, then
        // applicationSource.
        final Uri uri = intent.getData();
        String content = uri.getQueryParameter("content");
        String action = uri.getQueryParameter("deeplink");

        if (TextUtils.isEmpty(action)) {
            action = uri.getQueryParameter("action");
            if (TextUtils.isEmpty(action)) {
                action = uri.getQueryParameter("backurl");
                DebugLog.log(TAG, "action from huawei ads or bytedance backurl:", action);

            } else {
                DebugLog.log(TAG, "action from action field");
            }
        } else {
            DebugLog.log(TAG, "action from deeplink field:", action);
        }

        if (TextUtils.isEmpty(action)) {
            String backkey = uri.getQueryParameter("qiyibackkey");
            DebugLog.log(TAG, "action with qiyibackkey");

            if (!TextUtils.isEmpty(backkey)) {
                action = uri.getQueryParameter(backkey);
                DebugLog.log(TAG, "action from qiyibackkey:" + backkey + ",action:", action);
            } else {
                DebugLog.log(TAG, "action from qiyibackkey,backkey is null");
            }
        }

        String pkg = uri.getQueryParameter("package");
        if (TextUtils.isEmpty(pkg)) {
            pkg = uri.getQueryParameter("thirdAppBundleID");
            if (TextUtils.isEmpty(pkg)) {
                pkg = uri.getQueryParameter("applicationSource");
                if (!TextUtils.isEmpty(pkg)) {
                    DebugLog.log(TAG, "get package name from field [applicationSource]");
                }
            } else {
                DebugLog.log(TAG, "get package name from field [thirdAppBundleID]");
            }
        } else {
            DebugLog.log(TAG, "get package name from field [package]");
        }

        final String sid = uri.getQueryParameter("sid");
        String referrerPkgName = "";
        // For this one sid, the decoded back_url becomes the action, and btn_name becomes the
        // content only when both decode non-empty. An encoding failure clears both.
        if ("9OveQPGl".equals(sid)) {
            String backUrl = uri.getQueryParameter("back_url");
            String btnName = uri.getQueryParameter("btn_name");
            DebugLog.i(TAG, "back_url:", backUrl, " btn_name:", btnName);
            if (!TextUtils.isEmpty(backUrl)) {
                try {
                    action = URLDecoder.decode(backUrl, "utf-8");
                    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(btnName)) {
                        content = URLDecoder.decode(btnName, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    ExceptionUtils.printStackTrace(e);
                    action = "";
                    content = "";
                }
            }
        }

        // Action and content are applied only as a pair, so one of them alone leaves the previous
        // values in place.
        if (!StringUtils2.isBlank(action)
            && !StringUtils2.isBlank(content)) {
            setActionAndContent(action, content);
        }

        // sid 和 packageName 任选其一即可
        if (!StringUtils2.isBlank(pkg) || !StringUtils2.isBlank(sid)) {
            applyPackageName(activity, pkg);
            applySourceId(activity, sid);
            setActionName(action);
        }

        // 未携带 packageName 和 sid 时，通过 action 的 scheme 匹配配置
        if (!TextUtils.isEmpty(action) && TextUtils.isEmpty(pkg) && TextUtils.isEmpty(sid)) {
            String decodeAction = decodeUtf8(action);

            String mid = "";
            if (!TextUtils.isEmpty(decodeAction) && decodeAction.contains("://")) {
                int index = decodeAction.indexOf("://");
                // index > 0 requires a non-empty scheme, and the length check requires something
                // after "://".
                if (index > 0 && decodeAction.length() > index + 3) {
                    mid = decodeAction.substring(0, index + 3);
                }
            }

            DebugLog.i(TAG, "storeTaldeNexInfo action:", action, " decodeAction:", decodeAction,
                " mid:", mid);
            if (!TextUtils.isEmpty(mid)) {
                String referrer = decodeUtf8(ReferrerUtils.getReferrer(activity));
                if (!TextUtils.isEmpty(referrer)) {
                    if (referrer.startsWith("android-app://")) {
                        referrerPkgName = referrer.substring(14);
                    } else if (referrer.startsWith("android-app:\\/\\/")) {
                        referrerPkgName = referrer.substring(16);
                    }
                }
                DebugLog.i(TAG, "storeTaldeNexInfo referrer:", referrer, " referrerPkgName:",
                    referrerPkgName);

                // With no configs loaded yet, matching waits for the load. The callback does the
                // allowShow and page work itself and may run on the worker thread; the early
                // return skips the shared tail below.
                if (appConfigs == null || appConfigs.isEmpty()) {
                    DebugLog.w(TAG, "storeTaldeNexInfo mAppConfigs is empty");
                    final Context context = activity;
                    final String handleAction = action;
                    final String handleSid = sid;
                    final String handleMid = mid;
                    final String handleReferrerPkgName = referrerPkgName;
                    final TaldeNexLayerManager self = this;
                    prepareData(context, new LoadCallback() {
                        @Override
                        public void onLoaded() {

                            boolean find = self.storeMatchedInfo(context, handleAction, handleSid,
                                handleMid,
                                handleReferrerPkgName);
                            self.allowShow = self.popupInfo.isValid();
                            DebugLog.log(TAG, "store back pop info2:", uri.toString(), " find:",
                                find);
                            DebugLog.log(TAG, "store back mBackPopupInfo2: ", self.popupInfo,
                                " mAllowShow:", self.allowShow);

                            if (self.allowShow) {
                                self.currentPage = activity.getClass().getName();
                                self.pageType = self.resolvePageType(self.currentPage);
                                self.notifyInfoChanged(activity);
                            }

                        }
                    });
                    return;
                } else {
                    storeMatchedInfo(activity, action, sid, mid, referrerPkgName);
                }

            }
        }

        // Common tail for every path except the deferred one: validity decides whether the page is
        // recorded and other processes are notified.
        allowShow = popupInfo.isValid();
        DebugLog.log(TAG, "store back pop info:", uri.toString());
        DebugLog.log(TAG, "store back mBackPopupInfo: ", popupInfo, " mAllowShow:", allowShow);

        if (allowShow) {
            // Records where the layer was launched, so matchesSource can bind it to this page or
            // this page type.
            currentPage = activity.getClass().getName();
            pageType = resolvePageType(currentPage);
            notifyInfoChanged(activity);
        }
    }

    /**
     * Iterates a snapshot copy, and the first config whose mid_adr equals mid and has a package
     * wins. Iteration order is unspecified, and a config listed under two keys may be visited
     * twice. When a referrer package is known and differs, a forbid pingback is sent and the
     * search continues. Pingbacks also record an empty referrer and whether a match was found.
     */
    private boolean storeMatchedInfo(Context context, String action, String sid, String mid,
        String referrerPkgName) {
        boolean find = false;
        if (appConfigs != null && !appConfigs.isEmpty()) {
            ConcurrentHashMap<String, AppConfig> configs = new ConcurrentHashMap<String, AppConfig>(
                appConfigs);
            for (AppConfig appConfig : configs.values()) {
                if (mid.equals(appConfig.midAddress) && !TextUtils
                    .isEmpty(appConfig.pkgName)) {
                    String pkgName = appConfig.pkgName;
                    if (!TextUtils.isEmpty(referrerPkgName)
                        && !referrerPkgName.equals(pkgName)) {
                        DebugLog.e(TAG, "storeTaldeNexInfo invalid(not equal), referrerPkgName:",
                            referrerPkgName, " pkgName:", pkgName);
                        Map<String, String> params = new HashMap<>();
                        params.put("referrerPkgName", referrerPkgName);
                        params.put("pkgName", pkgName);
                        params.put("mid", mid);
                        params.put("action", action);
                        PingbackSender.send("ug_back_zj_forbid", params);
                        continue;
                    }
                    applyPackageName(context, pkgName);
                    // On the path from parseLaunchIntent sid is empty here, so applySourceId
                    // leaves the sourceId that applyPackageName may have just set.
                    applySourceId(context, sid);
                    setActionName(action);
                    find = true;
                    break;
                }
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("action", action);

        if (TextUtils.isEmpty(referrerPkgName)) {
            PingbackSender.send("ug_back_zj_empty_referrer_pkg_name", params);
        }
        if (find) {
            PingbackSender.send("ug_back_zj_find", params);
        } else {
            PingbackSender.send("ug_back_zj_not_find", params);
        }

        DebugLog.i(TAG, "storeTaldeNexInfo find:", find);
        return find;
    }


    public void dismiss() {
        // Not forced, so it does nothing while the layer is global.
        dismissWindow(false);
    }

    public void dismissWindow(boolean force) {
        // The anchor is cleared before posting, so a queued show message finds no anchor.
        if (force || !popupInfo.displayAll) {
            anchorView = null;
            // 通知主线程隐藏浮层
            handler.sendEmptyMessage(MESSAGE_DISMISS_BACK_LAYER);
        } else {
            DebugLog.v(TAG, "cannot dismiss due to global show");
        }
    }

    public void forceDismiss() {
        // onActivityPaused uses it so a global layer comes down on pause and is shown again on the
        // next resumed activity.
        dismissWindow(true);
    }

    /**
     * 隐藏 popup
     */
    private void hidePopup() {
        // Acts only on a showing window: an IllegalArgumentException from dismiss is swallowed,
        // and the window is dropped. A window that is not showing is kept for setupPopup to reuse.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                DebugLog.v(TAG, "dismiss popupWindow");
                try {
                    popupWindow.dismiss();
                } catch (IllegalArgumentException ignore) {
                }

                popupDismissed = true;
                popupWindow = null;

                if (popupCallback != null) {
                    popupCallback.onDismiss();
                }
            }
        }
    }

    /**
     * 设置view的action等信息
     *
     * @param decor
     */
    private void setupPopup(View decor) {
        // The window is created once with the package and dismissible flag, and later calls only
        // refresh its content. An image URL in extraInfo takes precedence over the drawable.
        // Listeners and the gesture detector are replaced on each call.
        if (popupWindow == null) {
            popupWindow = new FloatPopupWindow(decor, popupInfo.packageName,
                popupInfo.dismissible);
        }
        final Context context = popupWindow.getContext();
        popupWindow.setContent(popupInfo.content);
        if (!TextUtils.isEmpty(popupInfo.extraInfo)) {
            popupWindow.setImageUrl(popupInfo.extraInfo);
        } else {
            popupWindow.setImage(popupInfo.image);
        }

        popupWindow.setIcon(popupInfo.icon);
        popupWindow.setShowClose(popupInfo.showClose);
        popupWindow.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupCallback != null) {
                    popupCallback.onCloseClick(v);
                }

                // The close button notifies the callback, then dismisses, resets and broadcasts
                // the close.
                closeAndNotify(context);
            }
        });

        popupWindow.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third party is launched first, then the callback runs and the layer closes.
                popupInfo.goToThirdParty(v.getContext());

                if (popupCallback != null) {
                    popupCallback.onActionClick(v);
                }

                closeAndNotify(context);
            }
        });

        gestureDetector = new GestureDetector(decor.getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                    // 使用屏幕坐标计算偏移
                    float offsetX = e2.getRawX() - e1.getRawX();
                    float offsetY = e2.getRawY() - e1.getRawY();
                    DebugLog
                        .v(TAG, "onFling offsetX=" + offsetX + ", offsetY=" + offsetY);

                    // 只监听左右滑动事件
                    if (Math.abs(offsetX) > Math.abs(offsetY) && offsetX <= -100
                        && popupInfo.showSlideClose) {
                        closeAndNotify(context);

                        return true;
                    }

                    return false;
                }
            });

        // 拖动浮层，抬起时回弹至边缘
        popupWindow.setOnTouchListener(new View.OnTouchListener() {
            // A copy of the down event, kept because the event object passed in can be reused
            // after dispatch.
            MotionEvent downEvent;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int actionMasked = action & MotionEvent.ACTION_MASK;
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    downEvent = MotionEvent.obtain(event);
                    DebugLog.v(TAG,
                        "ACTION_DOWN orgX: " + event.getRawX() + ", orgY: " + event.getRawY());
                }

                // 先通过 gesture detector 判断 fling(), 再判断是否 move/up
                if (gestureDetector.onTouchEvent(event)) {
                    DebugLog.v(TAG, "event handle by GestureDetector");
                    return true;
                }

                switch (actionMasked) {
                    case MotionEvent.ACTION_UP:
                        offsetX =
                            event.getRawX() - (downEvent != null ? downEvent.getRawX() : 0);
                        offsetY =
                            event.getRawY() - (downEvent != null ? downEvent.getRawY() : 0);
                        DebugLog.v(TAG, "ACTION_UP offsetX: " + offsetX + ", offsetY: "
                            + offsetY);
                        // x is clamped to 0 or less, and y moves opposite to the drag. For
                        // example, priority 0, height 400, dx +50, dy +30 gives newX 0 and newY
                        // 370.
                        int newX = Math.min(popupInfo.priority + (int) offsetX, 0);
                        int newY = popupInfo.getHeight() - (int) offsetY;
                        DebugLog.v(TAG,
                            "ACTION_UP update popupwindow location newX: " + newX
                                + ", newY: "
                                + newY);
                        popupWindow.updatePosition(newX, newY);

                        // Storing x as 0 right away means the saved position is already the
                        // snapped-back edge before the animation finishes.
                        popupInfo.priority = 0;
                        popupInfo.setHeight(newY);

                        // A movement under 10 px on both axes counts as a tap: the window stays
                        // where it is and the event is not consumed.
                        if (Math.abs(offsetX) < 10 && Math.abs(offsetY) < 10) {
                            break;
                        }

                        animateBackToEdge(newX, newY);
                        return true;
                    // Offsets are applied to the stored position from before the drag, because it
                    // changes only on release.
                    case MotionEvent.ACTION_MOVE:
                        offsetX =
                            event.getRawX() - (downEvent != null ? downEvent.getRawX() : 0);
                        offsetY =
                            event.getRawY() - (downEvent != null ? downEvent.getRawY() : 0);
                        DebugLog.v(TAG, "ACTION_MOVE offsetX: " + offsetX + ", offsetY: "
                            + offsetY);
                        int curX = Math.min(popupInfo.priority + (int) offsetX, 0);
                        int curY = popupInfo.getHeight() - (int) offsetY;
                        DebugLog.v(TAG,
                            "ACTION_MOVE update popupwindow location newX: " + curX
                                + ", newY: "
                                + curY);
                        popupWindow.updatePosition(curX, curY);
                        break;
                    default:
                        // do nothing
                }

                return false;
            }
        });
    }

    private void dismissAndReset() {
        // Hiding before the reset means hidePopup still sees popupCallback and can report
        // onDismiss.
        hidePopup();
        resetState();
    }

    /**
     * Other receivers of the package-limited close broadcast reset as well; hidePopup does nothing
     * when no window is showing.
     */
    private void closeAndNotify(Context context) {
        dismissAndReset();
        Intent intent = new Intent("action_layer_closed");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Lifecycle hooks that drive parsing, main-process sync and the global layer's show and hide.
     */
    private class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

        /**
         * Keeps the main-process pull to at most once for this watcher.
         */
        private boolean pluginInitialized = false;

        private boolean isGlobalShowAllowed() {
            return popupInfo.displayAll;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            DebugLog.v(TAG, "onActivityCreated");
            // Any exception is caught and printed, so a bad intent cannot fail activity creation.
            try {
                parseLaunchIntent(activity, activity.getIntent());
                reloadDataFromSwitch(activity);

                if (!pluginInitialized && QyContext.isPluginProcess(activity)) {
                    updateInfoFromMainProcess(activity);
                    pluginInitialized = true;
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            DebugLog.v(TAG, "onActivityResumed");
            // Only a global layer is shown from here; page-bound layers are not.
            if (isGlobalShowAllowed()) {
                tryShowOnResume(activity, "");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DebugLog.v(TAG, "onActivityPaused");
            if (isGlobalShowAllowed()) {
                forceDismiss();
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
     * onShown fires from the posted show, and onDismiss only when a showing window is dismissed.
     * onCloseClick runs before the close, and onActionClick runs after launching the third party
     * but before the close.
     */
    public interface PopupCallback {

        // 显示
        void onShown();

        // 消失
        void onDismiss();

        // 点击前往第三方
        void onActionClick(View view);

        // 点击关闭
        void onCloseClick(View view);
    }
}
