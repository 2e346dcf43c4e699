/*
 * Bottom-sheet device picker with a search spinner and a cancel button, built once from the
 * search_cast_panel layout. Each content build restarts the spinner and posts a 15-second timeout
 * on its Handler that hides it, and teardown after the base onPopupShow removes every pending
 * Handler task. Row taps follow the same enabled and disabled rules as the drawer panel, while
 * voice indexes are ignored.
 */
package cast.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.PlayerUtils;
import app.dialog2.ToastHelper;
import dlan.module.DlanSessionHolder;
import org.velreren.android.corejar.debug.DebugLog;
import res.LayoutIds;
import res.R;
import res.ViewIds;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;

 public class SearchCastPanel extends CastDevicesPanel {

    /**
     * Spinner shown while searching; only searchTimeoutTask hides it.
     */
    private CircleLoadingView loadingView;
    /**
     * Created on the first content build; onPopupShow and startSearchAnimation need it to exist.
     */
    private Handler handler;

    public SearchCastPanel(Activity activity, DeviceSelectListener listener, int sourceType, int extraType) {
        super(activity, listener, sourceType, extraType);
    }

    /**
     * Posted by startSearchAnimation; it only hides the spinner and leaves list and hints
     * unchanged.
     */
    Runnable searchTimeoutTask = new Runnable() {

        @Override
        public void run() {
            DebugLog.i("CastDevicesListPanel", "startSearch # timeout ...");
            loadingView.setVisibility(View.GONE);
        }
    };

    @Override
    protected View createContentView(Activity activity) {
        // The first build creates views, listeners, adapter and Handler; later builds reuse them.
        if (rootView == null) {
            rootView = View.inflate(ContextUtils.getOriginalContext(this.activity), LayoutIds.search_cast_panel, null);
            listView = (ListView) rootView.findViewById(ViewIds.device_list);
            noDeviceHint = (TextView) rootView.findViewById(ViewIds.no_device_hint);
            adImage = (QiyiDraweeView) rootView.findViewById(ViewIds.ad_image);
            titleView = (TextView) rootView.findViewById(ViewIds.title);
            loadingView = (CircleLoadingView) rootView.findViewById(ViewIds.loading_view);
            registerView = (TextView) rootView.findViewById(ViewIds.register_button);
            registerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击注册投屏号，代表要注册
                    DlanSessionHolder.getInstance().getDlanPlayer().setPendingPush(true);
                    // Marks a pending push on the session player, then opens the registration page
                    // with a localized title.
                    PlayerUtils.openUrlWithTitle(SearchCastPanel.this.activity, sourceType,
                            "http://www.castportal.example/common/pushvideo.html?reg=1", SearchCastPanel.this
                                    .activity.getString(R.string.f_pc_connect_display_register));
                }
            });

            rootView.findViewById(ViewIds.cancel_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Cancel only notifies the listener and reports a pingback;
                                // closing the panel is left to the listener.
                                listener.onCancel();
                            }
                            DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20,
                                    null, CastUtils.isFullScreen(SearchCastPanel.this.activity) ? "cast_f_control"
                                            : "cast_h_control", "", "cast_cancel");
                        }
                    });
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerUtils.openUrlWithTitle(SearchCastPanel.this.activity, sourceType, adH5Url, adTitle);
                    DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils
                            .isFullScreen(SearchCastPanel.this.activity) ? "cast_f_control"
                            : "cast_h_control", "", "cast_landerel_ad_click");
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Enabled rows go to the listener; disabled rows show the in-use toast and
                    // pingback only during playback.
                    if (view.isEnabled()) {
                        QimoDevicesDesc des = (QimoDevicesDesc) parent.getAdapter().getItem(position);
                        if (listener != null && des != null) {
                            DebugLog.i("CastDevicesListPanel", "onItemClick #");
                            listener.onDeviceSelected(des);
                            DebugLog.i("CastDevicesListPanel", "initView  mListView.setOnItemClickListener " +
                                    "select a Qimo Device ");
                        }

                    } else if (PlayerUtils.isPlaying(sourceType)) { // 显示为灰色表示设备已经在使用了
                        ToastHelper.showResToast(SearchCastPanel.this.activity, R.string.f_pc_device_is_used);
                        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils
                                .isFullScreen(SearchCastPanel.this.activity) ? "cast_f_control"
                                : "cast_h_control", "", "cast_device_ash");
                    }
                }
            });
            // The adapter must exist before setAdapter; createAdapter builds it only once.
            createAdapter();
            listView.setAdapter(adapter);
            handler = new Handler();
        }

        // Runs on every build, so each call posts another timeout; the spinner is shown before
        // updateEmptyView chooses list or hint.
        startSearchAnimation();
        updateEmptyView();
        return rootView;
    }

    @Override
    public void onPopupShow() {
        super.onPopupShow();
        // Removes every pending callback, including timeouts from earlier builds, so none fires
        // after close.
        handler.removeCallbacksAndMessages(null);
    }

    private void startSearchAnimation() {
        // Animation settings are applied before the spinner becomes visible; the timeout is 15 *
        // 1000 = 15000 ms.
        loadingView.setAutoAnimation(true);
        loadingView.setStaticPlay(true);
        loadingView.setVisibility(View.VISIBLE);
        handler.postDelayed(searchTimeoutTask, 15 * 1000);
    }

    /**
     * Same bottom-sheet layout as the base panel: full width, wrapped height, half dimming.
     */
    @Override
    protected int getAnimationStyle() {

        return R.style.cast_panel_bottom;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getPopupHeight() {

        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getPopupWidth() {

        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {

        return Gravity.BOTTOM;
    }

    /**
     * Empty, so voice-command indexes delivered by the base listener have no effect in this panel.
     */
    @Override
    protected void selectDevice(int index) {

    }

    @Override
    protected void createAdapter() {
        // Built once as a DeviceItemAdapter; the null check keeps repeated calls from replacing
        // it.
        if (adapter == null) {
            adapter = new DeviceItemAdapter(activity, sourceType);
        }
    }
}
