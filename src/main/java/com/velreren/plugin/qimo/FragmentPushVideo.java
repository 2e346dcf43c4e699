/*
 * Runs a screen for adding a cast device by typing its IPv4 address, with a hidden log-collection
 * debug mode and a swipe-controlled ad banner. Tapping the add-device label expands a four-field
 * IP panel and fills the first three octets from the phone's own address. The connect button
 * validates the joined address, checks for Wi-Fi and asks the inherited service, on a background
 * thread, to look up that IP; the service's SearchDongleListener returns a result code that
 * onConnectResult turns into panel state, toasts and counted events. Eleven title taps enable
 * debug mode, which shows btnAction; that button drives handleAction, a numbered state machine
 * that starts, stops, uploads and closes log collection and reports through showResult. Callbacks
 * that may arrive off the main thread post their view work through runOnUiThread.
 */
package com.velreren.plugin.qimo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import device.AdsScheduler;
import device.AttrIds;
import app.device2.Logger2;
import app.device2.PluginUtils;
import app.device2.QimoResIds;
import app.device2.ViewHeightAnimator;

import app.debug.LogCollectListener;
import app.debug.LogCollector;
import app.debug.LogController;
import app.debug.LogStateListener;
import app.debug.PermissionController;
import app.debug.PermissionRequestListener;
import app.debug.PermissionStateListener;

import app.device3.QimoPingbackManager;

import app.dialog2.ToastHelper;

import qimosdk.ColorRes;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Pattern;

import network2.NetworkType;
import network2.NetworkTypeUtils;

import org.cybergarage.upnp.Device;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Uses the activity, service, titleText, subtitleText, statusText and loadingView fields inherited
 * from FragmentQimoDevices alongside its own views.
 */
public class FragmentPushVideo extends FragmentQimoDevices {
    /**
     * The four octet fields of the IP panel, left to right; each gets its own IpTextWatcher in
     * onCreateView.
     */
    private EditText ipPart1;
    private EditText ipPart2;
    private EditText ipPart3;
    private EditText ipPart4;
    private TextView tvAddDevice;
    /**
     * Collapsible panel holding the octet fields, btnConnect and the loading and failed rows;
     * toggleIpPanel animates its height.
     */
    private LinearLayout layoutIpInput;
    /**
     * Debug-only log button, shown only while debug mode is on; its label follows
     * LogCollector.isCollecting() via updateConnectButtonText.
     */
    private Button btnAction;
    private Button btnConnect;
    private LinearLayout layoutLoading;
    private LinearLayout layoutFailed;
    private TextView tvFeedback;
    private ImageView ivAd;
    private ScrollView scrollView;
    /**
     * Y where the current scroll gesture began, set on ACTION_DOWN or on the first ACTION_MOVE
     * when no DOWN was seen.
     */
    private float touchStartY;
    /**
     * Last ACTION_MOVE Y; on release, its difference from touchStartY decides whether the ad is
     * shown or hidden.
     */
    private float touchCurrentY;
    /**
     * True until the first add-label tap made with Wi-Fi on; that tap fills the octets and clears
     * it.
     */
    private boolean autoFillPending = true;
    /**
     * Receives search-by-IP result codes from the service; unregistered again in onDetach.
     */
    private ColorRes.SearchDongleListener deviceCallback;
    private PushVideoListener listener;
    /** Taps on the title since debug mode last changed; the 11th turns debug mode on. */
    private int sourceType = 0;

    /**
     * Shared handling for connect codes 2 and 4 to 8: shows the failed row, hides the spinner,
     * re-enables and reselects btnConnect, and reports rseat with the code as a counted event.
     * Called only from the UI-thread runnable in onConnectResult.
     */
    private void showConnectFailure(String rseat, int errorCode) {
        layoutFailed.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
        btnConnect.setClickable(true);
        btnConnect.setSelected(true);
        if (activity != null) {
            activity.reportRseatCountEvent6(rseat, errorCode);
        }
    }

    /**
     * Watches one octet field: moves focus onward once three characters are typed and turns the
     * watched field red for non-numeric or out-of-range text. Toasts show only while tvAddDevice
     * is selected, which happens once the add panel has been toggled open.
     */
    private class IpTextWatcher implements TextWatcher {
        /**
         * The field this watcher is attached to; only its text colour changes here, while focus
         * moves depend on whichever field currently has focus.
         */
        EditText editText;

        public IpTextWatcher(EditText ed) {
            editText = ed;
        }

        public void afterTextChanged(Editable editable) {
            String str = editable.toString();
            // Three characters is the longest octet, so focus jumps to the next field; the check
            // looks at the focused field rather than editText, and the fourth field has no
            // successor.
            if (str.length() == 3) {
                if (ipPart1.isFocused()) {
                    ipPart1.clearFocus();
                    ipPart2.requestFocus();
                } else if (ipPart2.isFocused()) {
                    ipPart2.clearFocus();
                    ipPart3.requestFocus();
                } else if (ipPart3.isFocused()) {
                    ipPart3.clearFocus();
                    ipPart4.requestFocus();
                }
            }

            // The watched text is checked unless part 3 has focus and parts 1 to 3 all hold fewer
            // than three characters; in that case only the invalid-address toast can appear.
            if (!ipPart3.isFocused()
                    || (((ipPart1.getText() == null || ipPart1.getText()
                            .length() >= 3)
                    || (ipPart2.getText() == null || ipPart2.getText()
                            .length() >= 3) || (ipPart3.getText() == null || ipPart3
                            .getText().length() >= 3)))) {
                // One to three digits only; an empty field or any other character takes the else
                // branch and turns red, so clearing a field marks it invalid.
                if (Pattern.matches("^\\d{1,3}$", str) && !str.equals("")) {
                    try {
                        // Octets run 0 to 255: "300" turns the text red, with a toast if the panel
                        // is open, while "25" restores the dark default colour.
                        if (Integer.valueOf(str) >= 256
                                || Integer.valueOf(str) <= -1) {
                            editText.setTextColor(0xFFFF0000);
                            if (tvAddDevice.isSelected()) {
                                ToastHelper.showResToastFor(activity,
                                        AttrIds.invalidIpSegment, Toast.LENGTH_SHORT);
                            }
                        } else {
                            editText.setTextColor(Color.parseColor("#111111"));
                        }
                    } catch (Exception e) {
                        Logger2.logThrowable("Qimo.FragmentPushVideo", e);
                    }

                } else {
                    editText.setTextColor(0xFFFF0000);
                    if (tvAddDevice.isSelected()) {
                        ToastHelper.showResToastFor(activity, AttrIds.invalidIpSegment,
                                Toast.LENGTH_SHORT);
                    }
                }
            } else {
                if (tvAddDevice.isSelected()) {
                    ToastHelper.showResToastFor(activity, AttrIds.invalidIpAddress,
                            Toast.LENGTH_SHORT);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    }

    /**
     * Type the host activity must implement for the cast in onAttach to succeed; it declares no
     * methods.
     */
    public interface PushVideoListener {

    }

    @Override
    public void onAttach(Activity activityX) {
        super.onAttach(activityX);
        // An activity that does not implement PushVideoListener throws ClassCastException, which
        // is caught and logged; resultListener and adUrl then stay unset because they come after
        // the cast.
        try {
            listener = (PushVideoListener) activityX;
            // Built from the inherited activity field, not from the activityX argument.
            resultListener = new PushConnectCallback(activity);
            adUrl = getResources().getString(AttrIds.adUrl);
        } catch (Exception e) {
            Logger2.logThrowable("Qimo.FragmentPushVideo", e);
        }
    }

    /**
     * Inflates the layout through the superclass, binds this screen's views, then wires every
     * click and touch handler. The search listener and the debug-mode taps are set up only when
     * the inherited service is non-null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container,
                savedInstanceState);

        tvAddDevice = (TextView) layout
                .findViewById(AdsScheduler.addDeviceText);
        btnAction = (Button) layout
                .findViewById(AdsScheduler.logButton);

        // The octet fields, connect button and status rows are looked up inside the IP panel, so
        // they collapse with it.
        layoutIpInput = (LinearLayout) layout.findViewById(AdsScheduler.ipInputLayout);

        ipPart1 = (EditText) layoutIpInput.findViewById(AdsScheduler.ipPart1);
        ipPart1.addTextChangedListener(new IpTextWatcher(ipPart1));

        ipPart2 = (EditText) layoutIpInput
                .findViewById(AdsScheduler.ipPart2);
        ipPart2.addTextChangedListener(new IpTextWatcher(ipPart2));

        ipPart3 = (EditText) layoutIpInput
                .findViewById(AdsScheduler.ipPart3);
        ipPart3.addTextChangedListener(new IpTextWatcher(ipPart3));

        ipPart4 = (EditText) layoutIpInput
                .findViewById(AdsScheduler.ipPart4);
        ipPart4.addTextChangedListener(new IpTextWatcher(ipPart4));

        btnConnect = (Button) layoutIpInput.findViewById(AdsScheduler.connectButton);
        layoutLoading = (LinearLayout) layoutIpInput
                .findViewById(AdsScheduler.loadingLayout);
        layoutFailed = (LinearLayout) layoutIpInput
                .findViewById(AdsScheduler.failedLayout);

        tvFeedback = (TextView) layout.findViewById(AdsScheduler.feedbackText);
        ivAd = (ImageView) layout.findViewById(AdsScheduler.adImage);
        // Starts the ad download now that ivAd is bound; loadAdImage touches ivAd only from its
        // UI-thread callback.
        loadAdImage();

        scrollView = (ScrollView) layout.findViewById(AdsScheduler.scrollView);

        titleText.setText(AttrIds.pushVideoTitle);
        subtitleText.setText(AttrIds.pushVideoSubtitle);
        loadingView.setVisibility(View.VISIBLE);

        // Passing 0 to addRule clears ALIGN_PARENT_RIGHT, so the spinner sits right of
        // loadingAnchor instead of pinned to the edge.
        RelativeLayout.LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams) loadingView
                .getLayoutParams();
        searchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        searchLayoutParams.addRule(RelativeLayout.RIGHT_OF,
                AdsScheduler.loadingAnchor);
        loadingView.setLayoutParams(searchLayoutParams);

        tvAddDevice.setVisibility(View.VISIBLE);
        // Selected is the connect button's enabled look; it is cleared while a connection attempt
        // runs and set again by onConnectResult.
        btnConnect.setSelected(true);

        tvAddDevice.setOnClickListener(new View.OnClickListener() {
            // Open state of the add panel as this listener tracks it; flipped on each tap that
            // passes the Wi-Fi check.
            private boolean selected = false;

            @Override
            public void onClick(View view) {
                WifiManager wifiManager = (WifiManager) activity
                        .getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                // With Wi-Fi off the tap only shows a toast, and neither the panel nor the
                // selected state changes.
                if (wifiManager.isWifiEnabled()) {
                    if (activity != null) {
                        activity.reportRseatEvent6("my_device_landerel_add");
                    }
                    selected = !selected;
                    tvAddDevice.setSelected(selected);
                    // Only the first successful tap fills the fields; later taps just toggle, so
                    // edits to the octets survive closing and reopening.
                    if (autoFillPending) {
                        String ipStrPrefix = NetworkTypeUtils
                                .getLocalIpAddress(true);
                        Logger2.info("Qimo.FragmentPushVideo", "ipStrPrefix :"
                                + ipStrPrefix);
                        // A result of "0" is treated as having no local address and skips the
                        // fill.
                        if (!ipStrPrefix.equals("0")) {
                            String[] ipStr = ipStrPrefix.split("\\.");
                            Logger2.info("Qimo.FragmentPushVideo", "ipStr :"
                                    + ipStr.length + " ;" + ipStr.toString());
                            if (ipStr.length > 2) {
                                ipPart1.setText(ipStr[0]);
                                ipPart2.setText(ipStr[1]);
                                ipPart3.setText(ipStr[2]);
                            }
                        }
                        // The panel opens after the fields are filled, so focusNextEmptyField at
                        // the end of the expand lands on ipPart4.
                        toggleIpPanel();

                        autoFillPending = false;
                    } else {
                        toggleIpPanel();
                    }
                } else {
                    ToastHelper.showResToast(activity, AttrIds.wifiDisabled);
                }
            }
        });

        btnConnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (activity != null) {
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before validation so it does not cover the toast or
                    // spinner that follows.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // An empty field gives a string such as "192.168..5", which the IP_ADDRESS pattern
                // rejects.
                final String ip = ipPart1.getText().toString() + "."
                        + ipPart2.getText().toString() + "."
                        + ipPart3.getText().toString() + "."
                        + ipPart4.getText().toString();
                if (Patterns.IP_ADDRESS.matcher(ip).matches()) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) activity
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetworkInfo = connectivityManager
                            .getActiveNetworkInfo();
                    // Requires the active network to be Wi-Fi, which is stricter than the panel
                    // toggle's check that Wi-Fi is merely enabled.
                    if (activeNetworkInfo == null
                            || activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                        ToastHelper.showResToast(activity, AttrIds.wifiNotConnected);
                        return;
                    } else {
                        // Shows the spinner and disables the button; onConnectResult re-enables it
                        // for every result code.
                        layoutLoading.setVisibility(View.VISIBLE);
                        btnConnect.setClickable(false);
                        layoutFailed.setVisibility(View.GONE);
                        btnConnect.setSelected(false);
                        if (activity != null) {
                            activity.reportRseatEvent6("my_device_landerel_addbtn");
                        }
                        // The lookup runs on its own thread, and its outcome arrives later through
                        // deviceCallback rather than from this call.
                        if (service != null) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // The local IP is read on the worker thread at send time and
                                    // passed to the service together with the target address.
                                    String localIP = NetworkTypeUtils
                                            .getLocalIpAddress(true);
                                    service.setSearchDongleByIp(localIP,
                                            ip);
                                    Logger2.info("Qimo.FragmentPushVideo",
                                            "searchDongleByIP #remoteIPAddr "
                                                    + ip + " localIP "
                                                    + localIP);
                                }
                            }).start();
                        }
                    }
                } else {
                    ToastHelper.showResToast(activity, AttrIds.invalidIpAddress);
                }
            }
        });

        // Despite the method name, every result code, including 0 for a successful add, arrives
        // through onError and goes to onConnectResult.
        deviceCallback = new ColorRes.SearchDongleListener() {
            @Override
            public void onError(Device device, int resultCode) {
                Logger2.info("Qimo.FragmentPushVideo", " errorCode = " + resultCode);
                onConnectResult(resultCode);
            }
        };

        // Without a service there is no result callback and no way into debug mode, and statusText
        // keeps its default.
        if (service != null) {
            service.setSearchDongleListener(deviceCallback);

            // show the debug controls when debug mode is on
            Logger2.info("Qimo.FragmentPushVideo", "Debug # init, debug="
                    + QimoService.isDebugMode(activity));
            // statusText shows the plugin version and also serves as the control that turns debug
            // mode off.
            statusText.setText(String.valueOf(service.getPluginVersion()));
            if (QimoService.isDebugMode(activity)) {
                statusText.setVisibility(View.VISIBLE);
                QimoService.applyDebugMode(activity);
                btnAction.setVisibility(View.VISIBLE);
                updateConnectButtonText();
            }

            // tapping the status text turns debug mode off
            statusText.setOnClickListener(new View.OnClickListener() {

                // Acts only while debug mode is on: resets the tap count, saves and applies debug
                // off, hides the log button and stops any log collection through handleAction(2).
                public void onClick(View v) {
                    // current is debug mode, close it
                    if (QimoService.isDebugMode(activity)) {
                        sourceType = 0;
                        statusText.setVisibility(View.INVISIBLE);
                        QimoService.setDebugConfig(activity, false);
                        QimoService.applyDebugMode(activity);
                        btnAction.setVisibility(View.GONE);
                        handleAction(2);
                    }
                }
            });

            // tapping the title repeatedly turns debug mode on
            titleText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Taps are counted with no time window, so eleven taps spread over any period
                    // enable debug mode; the count goes back to zero on enable or disable.
                    sourceType++;
                    Logger2.info("Qimo.FragmentPushVideo", "Debug # click, mDebugClickCount="
                            + sourceType);
                    if (sourceType > 10) {
                        // more than 10 clicks reached
                        sourceType = 0;
                        statusText.setVisibility(View.VISIBLE);
                        // Enabling follows the same steps as the startup path above: show
                        // statusText, save and apply the flag, reveal btnAction and refresh its
                        // label.
                        QimoService.setDebugConfig(activity, true);
                        QimoService.applyDebugMode(activity);
                        btnAction.setVisibility(View.VISIBLE);
                        updateConnectButtonText();
                    }
                }
            });
        }

        // When idle, starts collection through the storage-permission check. When collecting,
        // stops collection first only if on Wi-Fi, then always calls handleAction(3), which shows
        // the needs-Wi-Fi dialog instead of uploading when off Wi-Fi.
        btnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LogCollector.isCollecting()) {
                    prepareConnection();
                } else {
                    if (isWifiConnected()) {
                        handleAction(2);
                    }

                    handleAction(3);
                }
            }
        });

        tvFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pingback t "20" goes with taps in this class and "21" with the ad becoming
                // visible.
                sendStatistics("cast_feedback", "", "cast", "20");
                openFeedback();
            }
        });

        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens AdActivity on an ad tap; the tap is reported after startActivity.
                intent.setClass(activity, AdActivity.class);
                startActivity(intent);
                sendStatistics("cast_tvad", "cast_tvad", "cast", "20");
            }
        });

        // Swipe down to reveal the ad and up to hide it: a release more than 25 px from the
        // gesture start toggles ivAd with a height animation. firstMove lets the first ACTION_MOVE
        // seed touchStartY when no ACTION_DOWN reached this listener.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            boolean firstMove = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchStartY = event.getY();
                    firstMove = false;
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Example: a start of 100 and a last move of 140 give +40, past the 25 px
                    // threshold, so a hidden ad animates in and a "21" event is sent; 100 to 90 is
                    // only 10 and does nothing.
                    if (touchCurrentY - touchStartY > 0
                            && Math.abs(touchCurrentY - touchStartY) > 25) {
                        if (ivAd.getVisibility() == View.GONE) {
                            ViewHeightAnimator
                                    .playVisibilityAnimation(
                                            activity,
                                            ivAd,
                                            QimoResIds.showAnim,
                                            View.VISIBLE);
                            sendStatistics("", "cast_tvad", "cast", "21");
                        }
                    } else if (touchCurrentY - touchStartY < 0
                            && Math.abs(touchCurrentY - touchStartY) > 25) {
                        if (ivAd.getVisibility() == View.VISIBLE) {
                            ViewHeightAnimator
                                    .playVisibilityAnimation(
                                            activity,
                                            ivAd,
                                            QimoResIds.hideAnim,
                                            View.GONE);
                        }
                    }
                    // Rearmed so the next gesture can take its start from a MOVE if its DOWN is
                    // missed.
                    firstMove = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (firstMove) {
                        touchStartY = event.getY();
                        firstMove = false;
                        break;
                    }
                    touchCurrentY = event.getY();
                }
                // Every event is forwarded to the activity, and its result decides consumption;
                // when it returns false the ScrollView still handles the event itself and scrolls.
                return activity.onTouchEvent(event);
            }
        });
        // Reports the ad once if the layout starts with it showing; later reveals are reported by
        // the swipe handler.
        if (ivAd.getVisibility() == View.VISIBLE) {
            sendStatistics("", "cast_tvad", "cast", "21");
        }
        return layout;
    }

    /**
     * Asks the client module for ad info as a JSON string, reads adImgUrlHalf and downloads that
     * image on a new thread, then sets it on ivAd on the UI thread. A missing key leaves the URL
     * empty, so new URL fails and the thread returns without touching the image.
     */
    public void loadAdImage() {
        ClientExBean bean = new ClientExBean(1017);
        bean.mContext = activity;
        String adInfo = (String) ModuleManager.getInstance().getClientModule().getDataFromModule(bean);
        Logger2.infoDetail("Qimo.FragmentPushVideo", "gotAdInfoFromClient ", adInfo);
        JSONObject adObj;
        try {
            adObj = new JSONObject(adInfo);
            final String imgUrl = adObj.optString("adImgUrlHalf", "");
            Logger2.info("Qimo.FragmentPushVideo", imgUrl);
            if (ivAd != null && imgUrl != null) {
                // The download runs on its own thread because Android does not allow network I/O
                // on the main thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap;
                        URL url = null;
                        try {
                            url = new URL(imgUrl);
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                            return;
                        }

                        try {
                            // decodeStream returns null for data it cannot decode, and
                            // setImageBitmap(null) then clears the ad image.
                            bitmap = BitmapFactory.decodeStream(url.openStream());
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The activity field is checked again after the slow download, before
                        // anything is posted to its UI thread.
                        if (activity == null) {
                            Logger2.warn("Qimo.FragmentPushVideo", " mActivity is null");
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                ivAd.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
                thread.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the result listener so later connect results no longer reach this fragment's
        // views.
        if (service != null) {
            service.setSearchDongleListener(null);
        }
    }

    /**
     * Dispatches numbered log actions: 0 starts collection with a timeout watcher, 2 stops it, 3
     * uploads on Wi-Fi or falls back to the needs-Wi-Fi dialog (100), and 4 and 5 close debug
     * logging after upload success or failure. 1, 100 and 101 only show results, and unknown ids
     * do nothing. It may run on worker or callback threads.
     */
    public void handleAction(int id) {

        switch (id) {
        case 0:
            // start collecting logs, stopped again by a timeout check
            LogController.getInstance().openDebug(activity.getApplicationContext(),
                    new LogCollectListener() {
                        public void onCollectDone() {
                            updateConnectButtonText();
                        }
                    }, true);
            // Started right after openDebug so that collection still running when the wait ends is
            // stopped through case 2.
            startLogTimeoutCheck();
            break;
        case 1:
            showResult(1);
            break;
        case 2:
            LogController.getInstance().stopDebug(new LogCollectListener() {
                public void onCollectDone() {
                    updateConnectButtonText();
                }
            });
            break;
        case 3:
            // Wi-Fi is checked again because the log button reaches this case even when off Wi-Fi.
            if (isWifiConnected()) {
                showResult(3);
                // The upload outcome chains back into handleAction: failure shows toast 5 and
                // closes via case 5, success shows toast 4 and closes via case 4, and both then
                // refresh the button label.
                uploadLog(new LogStateListener() {
                    @Override
                    public void onFailure() {
                        Logger2.info("Qimo.FragmentPushVideo", "upload log failed");
                        showResult(5);
                        handleAction(5);
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.info("Qimo.FragmentPushVideo", "upload log successed");
                        showResult(4);
                        handleAction(4);
                    }
                });
            } else {
                handleAction(100);
            }
            break;
        case 4:
            LogController.getInstance().closeDebug(new LogCollectListener() {
                public void onCollectDone() {
                    updateConnectButtonText();
                }
            });
            break;
        case 5:
            LogController.getInstance().closeDebug(new LogCollectListener() {
                public void onCollectDone() {
                    updateConnectButtonText();
                }
            });
            break;
        case 100:
            showResult(100);
            break;
        case 101:
            showResult(101);
            break;
        }
    }

    /**
     * Each call starts a separate thread that sleeps 300000 ms and then stops collection only if
     * LogCollector still reports collecting. handleAction(2) then runs on this worker thread,
     * which is why updateConnectButtonText posts to the UI thread.
     */
    public void startLogTimeoutCheck() {
        // stop collecting logs if they are still being collected after five minutes
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300000L);
                    if (LogCollector.isCollecting()) {
                        Logger2.info("Qimo.FragmentPushVideo", "timeOutInspectionOfLogPrint");
                        handleAction(2);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Relies on NetworkTypeUtils' classification, where only NetworkType.WIFI counts; the connect
     * button uses a ConnectivityManager check instead.
     */
    private boolean isWifiConnected() {
        NetworkType ret = NetworkTypeUtils.getNetworkType(activity);
        return ret == NetworkType.WIFI;
    }

    /**
     * Posts to the UI thread so it can be called from log callbacks and from the timeout thread;
     * does nothing when there is no activity.
     */
    public void updateConnectButtonText() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (LogCollector.isCollecting()) {
                        btnAction.setText(AttrIds.logButtonCollecting);
                    } else {
                        btnAction.setText(AttrIds.logButtonIdle);
                    }
                }
            });
        }
    }

    /**
     * Starts collection only with storage permission: permission granted now or after the request
     * leads to case 0, while a refused or denied request shows the permission dialog through case
     * 101.
     */
    private void prepareConnection() {
        // check storage permission before collecting logs
        final PermissionController controller = PermissionController.getInstance(activity);
        controller.checkStoragePermission(new PermissionStateListener() {
            @Override
            public void onGranted() {
                // start collecting logs
                handleAction(0);
            }

            @Override
            public void onNotGranted() {
                // request permission
                controller.requestStoragePermission(new PermissionRequestListener() {
                    @Override
                    public void onResult(String permission, boolean result) {
                        Logger2.info("Qimo.FragmentPushVideo", permission + " == " + result);
                        if (result) {
                            handleAction(0);
                        } else {
                            handleAction(101);
                        }
                    }

                    @Override
                    public void onDenied() {
                        handleAction(101);
                    }
                });
            }
        });
    }

    /**
     * Maps result codes to feedback on the UI thread: 1, 3, 4 and 5 show toasts, 100 and 101 show
     * dialogs, and any other code shows nothing.
     */
    private void showResult(final int errNo) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    switch (errNo) {
                    case 1:
                        ToastHelper.showResToast(activity, AttrIds.debugToast);
                        break;
                    case 3:
                        ToastHelper.showResToast(activity, AttrIds.logUploading);
                        break;
                    case 4:
                        ToastHelper.showResToast(activity, AttrIds.logUploadSucceeded);
                        break;
                    case 5:
                        ToastHelper.showResToast(activity, AttrIds.logUploadFailed);
                        break;
                    case 100:
                        PluginUtils.showDialog(activity, AttrIds.uploadNeedsWifi);
                        break;
                    case 101:
                        PluginUtils.showDialog(activity, AttrIds.storagePermissionDenied);
                        break;
                    }
                }
            });
        }
    }

    /**
     * Only hands listener to LogCollector.setStateListener and starts nothing itself, so any
     * onSuccess or onFailure call comes from LogCollector.
     */
    private void uploadLog(LogStateListener listener) {
        LogCollector.setStateListener(listener);
    }

    private void openFeedback() {
        if (activity == null) {
            return;
        }

        // Opens the feedback page through the router with help_type 18; nothing happens without an
        // activity.
        QYIntent intent = new QYIntent("iqiyi://router/feedback");
        intent.withParams("help_type", 18);
        ActivityRouter.getInstance().start(activity, intent);
    }

    /**
     * Turns a search result code into UI on the UI thread, because deviceCallback may deliver it
     * on another thread. 0 (added) and 3 (already added) hide the panel and deselect the add
     * label; 1 keeps the panel and shows the failed row; 2 and 4 to 8 go through
     * showConnectFailure; other codes only hide the spinner and re-enable the button. 0 and 3
     * report "addtvguo_0", the rest of 1 to 8 report "addtvguo_1", and other codes report nothing.
     */
    private void onConnectResult(int errorCode) {
        if (activity == null) {
            return;
        }

        final int result = errorCode;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                case 0:
                    ToastHelper.showResToastFor(activity, AttrIds.deviceAdded,
                            Toast.LENGTH_LONG);
                    layoutLoading.setVisibility(View.GONE);
                    layoutFailed.setVisibility(View.GONE);
                    layoutIpInput.setVisibility(View.GONE);
                    btnConnect.setClickable(true);
                    tvAddDevice.setSelected(false);
                    btnConnect.setSelected(true);
                    if (activity != null) {
                        activity.reportRseatCountEvent6("addtvguo_0", result);
                    }
                    Logger2.info("Qimo.FragmentPushVideo", "CONNECT_DEVICE_SUCCESS #");
                    break;
                case 1:
                    ToastHelper.showResToastFor(activity, AttrIds.notLanderelDevice,
                            Toast.LENGTH_LONG);
                    layoutFailed.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.GONE);
                    btnConnect.setClickable(true);
                    btnConnect.setSelected(true);
                    if (activity != null) {
                        activity.reportRseatCountEvent6("addtvguo_1", result);
                    }
                    Logger2.info("Qimo.FragmentPushVideo", "CONNECT_DEVICE_NOT_DONGLE #");
                    break;
                case 3:
                    ToastHelper.showResToastFor(activity, AttrIds.deviceAlreadyAdded,
                            Toast.LENGTH_LONG);
                    layoutFailed.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.GONE);
                    layoutIpInput.setVisibility(View.GONE);
                    tvAddDevice.setSelected(false);
                    btnConnect.setClickable(true);
                    btnConnect.setSelected(true);
                    Logger2.info("Qimo.FragmentPushVideo", "CONNECT_DEVICE_EXIST #");
                    if (activity != null) {
                        activity.reportRseatCountEvent6("addtvguo_0", result);
                    }
                    break;
                case 2:
                    showConnectFailure("addtvguo_1", result);
                    Logger2.info("Qimo.FragmentPushVideo", "CONNECT_DEVICE_ROOTNODE_NOT_FOUND #");
                    break;
                case 4:
                    showConnectFailure("addtvguo_1", result);
                    Logger2.info("Qimo.FragmentPushVideo", "CONNECT_DEVICE_DEVICENODE_NOT_FOUND #");
                    break;
                case 5:
                    showConnectFailure("addtvguo_1", result);
                    Logger2.info("Qimo.FragmentPushVideo", "CONNECT_DEVICE_IP_EMPTY #");
                    break;
                case 6:
                    showConnectFailure("addtvguo_1", result);
                    Logger2.info("Qimo.FragmentPushVideo", "CONNECT_DEVICE_URL_MALFORMED #");
                    break;
                case 7:
                    showConnectFailure("addtvguo_1", result);
                    Logger2.info("Qimo.FragmentPushVideo", "CONNECT_DEVICE_XML_PARSER_FAILED #");
                    break;
                case 8:
                    showConnectFailure("addtvguo_1", result);
                    Logger2.info("Qimo.FragmentPushVideo", "CONNECT_DEVICE_XML_PARSER_UNDEFINED #");
                    break;
                default:
                    layoutLoading.setVisibility(View.GONE);
                    btnConnect.setClickable(true);
                    btnConnect.setSelected(true);
                    Logger2.info("Qimo.FragmentPushVideo", "default #");
                    break;
                }
            }
        });
    }

    /**
     * Collapses the panel if it is visible, otherwise expands it to its measured height. The
     * collapse ends by hiding the panel and dropping focus and keyboard; the expand ends by
     * switching to WRAP_CONTENT and focusing the first empty octet.
     */
    public void toggleIpPanel() {
        if (layoutIpInput.getVisibility() == View.VISIBLE) {
            ViewHeightAnimator.create(getIpPanelHeight()).collapse(
                    layoutIpInput, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            layoutIpInput.setVisibility(View.GONE);
                            clearIpFocus();
                            layoutIpInput.clearAnimation();
                        }
                    });
        } else {
            ViewHeightAnimator.create(getIpPanelHeight()).expand(layoutIpInput,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewGroup.LayoutParams lp = layoutIpInput
                                    .getLayoutParams();
                            // Set back to WRAP_CONTENT so the panel can grow when the loading or
                            // failed rows inside it become visible, instead of staying at the
                            // measured height.
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutIpInput.setLayoutParams(lp);
                            focusNextEmptyField();
                            layoutIpInput.clearAnimation();
                        }
                    });
        }
    }

    public void hideKeyboard(EditText editText) {
        Context context = editText.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the natural height is known even while the panel is GONE;
     * returns 0 before the panel is bound.
     */
    public int getIpPanelHeight() {
        if (layoutIpInput != null) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            layoutIpInput.measure(widthMeasureSpec, heightMeasureSpec);
            return layoutIpInput.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Clears focus and hides the keyboard for the focused octet field; when none of fields 1 to 3
     * has focus, it acts on ipPart4 regardless.
     */
    public void clearIpFocus() {
        if (ipPart1.isFocused()) {
            ipPart1.clearFocus();
            hideKeyboard(ipPart1);
        } else if (ipPart2.isFocused()) {
            ipPart2.clearFocus();
            hideKeyboard(ipPart2);
        } else if (ipPart3.isFocused()) {
            ipPart3.clearFocus();
            hideKeyboard(ipPart3);
        } else {
            ipPart4.clearFocus();
            hideKeyboard(ipPart4);
        }
    }

    /**
     * Focuses the first empty octet field and opens its keyboard, clearing focus on the field
     * before it.
     */
    public void focusNextEmptyField() {
        if (TextUtils.isEmpty(ipPart1.getText())) {
            // 1 is empty
            showKeyboard(ipPart1);
        } else if (TextUtils.isEmpty(ipPart2.getText())) {
            // 1 isn't empty, 2 is empty
            ipPart1.clearFocus();
            showKeyboard(ipPart2);
        } else if (TextUtils.isEmpty(ipPart3.getText())) {
            // 1,2 aren't empty, 3 is empty
            ipPart2.clearFocus();
            showKeyboard(ipPart3);
        } else {
            // 1,2,3 aren't empty, 4 may be empty, but handle it as if it isn't.
            ipPart3.clearFocus();
            showKeyboard(ipPart4);
        }

    }

    /**
     * Builds the four-key pingback map and delivers it with type 9; empty strings are sent
     * unchanged for fields that do not apply.
     */
    public void sendStatistics(String rSeat, String block, String rPage, String t) {
        HashMap<String, String> sendData = new HashMap<String, String>();
        sendData.put("rseat", rSeat);
        sendData.put("block", block);
        sendData.put("rpage", rPage);
        sendData.put("t", t);
        QimoPingbackManager.deliver(9, sendData);
    }

    public void showKeyboard(EditText editText) {
        // focus the field first, then open the keyboard for it
        Context context = editText.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // When no input method service is available, nothing happens, and the field is not focused
        // either.
        if (inputMethodManager != null) {
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText,0);
        }
    }

}
