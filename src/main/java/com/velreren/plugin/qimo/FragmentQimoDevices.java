/*
 * Lists the devices the bound QimoService reports and connects to one when the user taps it.
 * onAttach takes the service, a Handler and a result listener from the hosting QimoActivity.
 * onCreateView builds the header, list, searching and retry views and, when online with a
 * non-empty URL resource, loads a web page. onResume starts a 15-second search window that onPause
 * cancels, and the searchTimeout runnable ends it. update rebuilds the list from the service each
 * time and, if it is empty, shows the searching text while searching is true and the retry layout
 * after it turns false.
 */
package com.velreren.plugin.qimo;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import device.IdRes;
import device.LayoutRes;
import app.device2.Logger2;
import device.StringRes;

import java.util.LinkedList;
import java.util.List;

import network2.NetworkType;
import network2.NetworkTypeUtils;

import org.teldetix.video.qimo.listener.IQimoResultListener;

public class FragmentQimoDevices extends Fragment {

    /**
     * Set by a cast in onAttach; if the host is not a QimoActivity the exception is logged and
     * this and the later fields stay null.
     */
    protected QimoActivity activity = null;

    /**
     * The no-argument Handler binds to the looper of the thread running onAttach, so the search
     * timeout runs on that same thread.
     */
    protected Handler handler = null;
    protected QimoService service = null;
    /**
     * True from startSearch until searchTimeout runs; update uses it to choose between the
     * searching text and the retry layout.
     */
    protected boolean searching = false;

    protected RelativeLayout headerLayout = null;
    protected TextView titleText = null;
    protected TextView statusText = null;
    protected View retryView = null;
    protected RelativeLayout noticeLayout = null;
    protected TextView subtitleText = null;
    protected QimoCircleLoadingView loadingView = null;
    protected RelativeLayout searchingLayout = null;
    protected TextView searchingText = null;
    protected RelativeLayout retryLayout = null;
    protected LinearLayout deviceList = null;
    protected WebView webView = null;
    protected IQimoResultListener resultListener = null;
    /**
     * Read from a string resource in onAttach; when it is empty the web view is never configured
     * or loaded.
     */
    protected String adUrl = null;

    /**
     * Only removes pending timeouts; the searching flag and the spinner keep their state until
     * startSearch sets them again on resume.
     */
    private void cancelSearch() {
        Logger2.info("Qimo.FragmentQimoDevices", "cancelSearch # ...");
        handler.removeCallbacks(searchTimeout);
    }

    /**
     * Ends a search: clears the flag, hides the spinner and re-renders, so an empty list now shows
     * the retry layout instead of the searching text.
     */
    Runnable searchTimeout = new Runnable() {
        @Override
        public void run() {
            Logger2.info("Qimo.FragmentQimoDevices", "startSearch # timeout ...");
            searching = false;
            loadingView.setVisibility(View.GONE);
            update();
        }

    };

    /**
     * The package name is fixed here; getIdentifier returns 0 when no drawable of that name exists
     * there.
     */
    private int getDrawableId(String iconResName) {
        return getActivity().getResources().getIdentifier(iconResName, "drawable",
                "com.velreren.plugin.qimo");
    }

    private void showDevices(List<QimoDevicesDescInPlugin> devices) {
        // An empty list only hides the container and leaves old rows in it; update then shows the
        // searching or retry views.
        if (devices.isEmpty()) {
            deviceList.setVisibility(View.GONE);
            return;
        }
        // Every call rebuilds all rows from scratch, so repeated updates never duplicate a device.
        deviceList.removeAllViews();
        deviceList.setVisibility(View.VISIBLE);
        for (QimoDevicesDescInPlugin device : devices) {
            Logger2.info("Qimo.FragmentQimoDevices", "setDevices # add " + device.name + ", " + device.uuid);
            View listItem = getActivity().getLayoutInflater()
                    .inflate(LayoutRes.deviceListItem, null);
            TextView textView = (TextView) listItem.findViewById(IdRes.deviceName);
            TextView vipHint = (TextView) listItem.findViewById(IdRes.vipHint);
            ImageView devIcon = (ImageView) listItem.findViewById(IdRes.deviceIcon);
            devIcon.setImageResource(getDrawableId(device.devIconResName));
            textView.setText(device.name);
            // The uuid goes in the tag so the shared-style click listener reads it back from the
            // clicked view.
            textView.setTag(device.uuid);
            // The hint is only ever made visible here; each row is freshly inflated, so it starts
            // from the layout's own visibility.
            if (service != null && device.isDeviceVip()) {
                vipHint.setVisibility(View.VISIBLE);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (service != null) {
                        String uuid = (String) v.getTag();
                        // A row whose tag is null or empty ignores the tap; otherwise the
                        // connection outcome goes to resultListener.
                        if (!TextUtils.isEmpty(uuid)) {
                            service.connectByUuid4Plugin(uuid, resultListener);
                        }
                    }
                }
            });
            deviceList.addView(listItem);
        }
    }

    private void startSearch() {
        Logger2.info("Qimo.FragmentQimoDevices", "startSearch # ...");
        searching = true;
        loadingView.setVisibility(View.VISIBLE);
        searchingLayout.setVisibility(View.VISIBLE);
        searchingText.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        // 15 * 1000 = 15000 ms. Each call posts another copy; cancelSearch and onDetach remove all
        // pending copies at once.
        handler.postDelayed(searchTimeout, 15 * 1000);
        update();
    }

    /**
     * Rounds to the nearest pixel: 15dp at density 2.0 gives 30.0 + 0.5, truncated to 30; at
     * density 1.5 gives 22.5 + 0.5 = 23.
     */
    protected int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void update() {
        Logger2.info("Qimo.FragmentQimoDevices", "update # searching ? " + searching);
        // Without a service the views are left exactly as they are, including a visible spinner.
        if (service == null) {
            return;
        }
        List<QimoDevicesDescInPlugin> devices = new LinkedList<>();
        // A fresh list is fetched on every update.
        List<QimoDevicesDescInPlugin> all = service.getDeviceList(1);
        // A FragmentPushVideo instance shows every device unfiltered.
        if (this instanceof FragmentPushVideo) {
            devices.addAll(all);
        } else {
            // Only box, TV and special devices are listed outside the push screen
            for (QimoDevicesDescInPlugin device : all) {
                if (service.isBoxType(device.type) || service.isTvType(device.type)
                        || service.isSpecialType(device.type)) {
                    devices.add(device);
                }
            }
        }

        // All status views are hidden first so that only the empty-list branch below re-shows the
        // one that fits.
        searchingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        searchingText.setVisibility(View.GONE);

        // A failure while building rows is logged, and the empty-list check below still runs.
        try {
            showDevices(devices);
        } catch (Exception e) {
            Logger2.warn("Qimo.FragmentQimoDevices", "update # sort exception: " + e.toString());
        }

        if (devices.isEmpty()) {
            searchingLayout.setVisibility(View.VISIBLE);
            if (searching) {
                searchingText.setVisibility(View.VISIBLE);
            } else {
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each step depends on the one before; if any throws, the remaining fields stay null.
        try {
            handler = new Handler();
            this.activity = (QimoActivity) activity;
            // QimoActivity adds this fragment only from onServiceConnected, so the service is
            // normally already bound at this point.
            service = this.activity.getQimoService();
            resultListener = new ConnectStatusCallback(this.activity);
            adUrl = getResources().getString(StringRes.adUrl);
        } catch (Exception e) {
            Logger2.logThrowable("Qimo.FragmentQimoDevices", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger2.info("Qimo.FragmentQimoDevices", "onCreateView #");
        View view = inflater.inflate(LayoutRes.qimoDevicesFragment, container, false);

        headerLayout = (RelativeLayout) view.findViewById(IdRes.headerLayout);

        titleText = (TextView) view.findViewById(IdRes.titleText);

        statusText = (TextView) view.findViewById(IdRes.statusText);
        retryView = view.findViewById(IdRes.retryView);
        noticeLayout = (RelativeLayout) view.findViewById(IdRes.noticeLayout);

        subtitleText = (TextView) view.findViewById(IdRes.subtitleText);

        loadingView = (QimoCircleLoadingView) view.findViewById(IdRes.loadingView);
        // The layout's own position rules are replaced: adding RIGHT_OF with anchor 0 removes that
        // rule, then the view is pinned to the parent's right edge with a 15dp right margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Uses the activity field set in onAttach, so onAttach must have succeeded before the view
        // is created.
        layoutParams.setMargins(0, 0, dp2px(activity, 15f), 0);
        loadingView.setLayoutParams(layoutParams);

        searchingLayout = (RelativeLayout) view.findViewById(IdRes.searchingLayout);

        searchingText = (TextView) view.findViewById(IdRes.searchingText);
        retryLayout = (RelativeLayout) view.findViewById(IdRes.retryLayout);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        deviceList = (LinearLayout) view.findViewById(IdRes.deviceList);

        webView = (WebView) view.findViewById(IdRes.devicesWebView);

        // close button
        view.findViewById(IdRes.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Goes to QimoActivity.onBackPressed, which decides from its fragment stack
                // whether to pop fragments or finish.
                getActivity().onBackPressed();
            }
        });

        headerLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the status text's space in the header layout.
        statusText.setVisibility(View.INVISIBLE);
        retryView.setVisibility(View.GONE);

        titleText.setText(StringRes.devicesTitle);
        subtitleText.setText(StringRes.devicesSubtitle);

        // The spinner is shown right away; startSearch shows it again on resume and searchTimeout
        // hides it.
        loadingView.setVisibility(View.VISIBLE);

        NetworkType networkType = NetworkTypeUtils.getNetworkType(getActivity());
        // Offline, only the web page is skipped; the search and list still run from onResume.
        if (NetworkType.OFF == networkType) {
            return view;
        }
        if (!TextUtils.isEmpty(adUrl)) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                // Same rule as the other web screen: every link leaves the WebView through an
                // ACTION_VIEW intent, and a link no app can open is ignored.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this link; stay on the current page.
                    }
                    return true;
                }
            });
            webView.loadUrl(adUrl);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null token removes every pending callback, including a search timeout that would
        // otherwise reach views after detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info("Qimo.FragmentQimoDevices", "onPause #");
        // A pause stops the timeout; the next onResume starts a full new 15-second window.
        cancelSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("Qimo.FragmentQimoDevices", "onResume #");
        startSearch();
    }
}
