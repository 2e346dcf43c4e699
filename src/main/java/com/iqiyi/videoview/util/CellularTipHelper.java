/*
 * Chooses and shows a toast about mobile-data use when playback starts, based on the current
 * bitrate, traffic-package state and a stored preference. A lazily created singleton reads the
 * "cellular_data_tip" preference once in its constructor. A pending hidden-net-layer toast is
 * checked first, shown once and cleared. Only after that are the cellular messages considered, and
 * only when netType is 1. When the stored flag is 1 and the stream size is known, the size is
 * shown in green between a prefix and a suffix taken from string resources.
 */
package com.iqiyi.videoview.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.videoview.StringResIds;

import player.core.PlayerModel;
import com.velreren.baselib.utils.StringUtils2;

import app.player.bridge.PlayerTrafficHelper;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.player.QYAPPStatus;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.dialog2.ToastHelper;

public class CellularTipHelper {

    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    private static volatile CellularTipHelper instance;
    /**
     * Read once when the singleton is built and not reread afterwards, so later changes to the
     * preference are not seen by this instance.
     */
    private int cellularDataTip;

    private CellularTipHelper() {
        cellularDataTip = SharedPreferencesFactory.get(QyContext.getAppContext(), "cellular_data_tip", 0);
    }

    public static CellularTipHelper getInstance() {
        if (instance == null) {
            synchronized (CellularTipHelper.class) {
                if (instance == null) {
                    instance = new CellularTipHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Returns silently when the activity, model, bitrate info or current rate is missing. For any
     * netType other than 1, nothing is shown unless the hidden-net-layer toast is pending.
     */
    public void showBitRateToast(Activity activity, PlayerModel playerModel, int netType, boolean noShowTip) {
        if (activity == null || playerModel == null) {
            return;
        }

        BitRateInfo info = playerModel.getCurrentBitRate2();
        if (info == null) {
            return;
        }

        PlayerRate currentRate = info.getCurrentBitRate();
        if (currentRate == null) {
            return;
        }

        currentRate.getRate();

        // This one-shot toast takes precedence over every cellular message and is shown on any
        // network type; clearing the flag keeps it from repeating.
        if (QYAPPStatus.getInstance().isNeedShowHideNetLayerToast()) {
            ToastHelper.showResToast(activity, StringResIds.hideNetLayerTip);
            QYAPPStatus.getInstance().setNeedShowHideNetLayerToast(false);
            return;
        }

        // 蜂窝网络
        if (netType == 1) {
            boolean isFlowAvailable = PlayerTrafficHelper.isMobileFlowAvailable();
            boolean isFreeData = PlayerTrafficHelper.isOpenMobileFreeNetData();
            String trafficToast = activity.getResources().getString(StringResIds.cellularPlayTip);

            // A size of zero or less becomes an empty string, which showCellularToast treats as
            // unknown and answers with the plain traffic text.
            String playRateSize = currentRate.getVideoSize() > 0 ?
                    StringUtils2.formatSize(currentRate.getVideoSize()) : "";
            // 免流可用
            if (isFlowAvailable) {
                // With free data available, the message depends only on whether hardware decoding
                // is unavailable; the stored preference is not consulted.
                if (PridaViaManager.getInstance().isHardwareUnavailable()) {
                    ToastHelper.showCustomToast(activity, PlayerTrafficHelper.getPlayNotSupportToast(), Toast.LENGTH_LONG);
                } else {
                    ToastHelper.showCustomToast(activity, PlayerTrafficHelper.getPlayNormalToast(), Toast.LENGTH_LONG);
                }
            } else if (isFreeData && !isFlowAvailable) {
                // 已开通免流但当前不可用
                String normalToast = PlayerTrafficHelper.getPlayNormalToast();
                // An empty text from the traffic helper falls back to the generic cellular
                // playback text, so a toast is still shown.
                if (!TextUtils.isEmpty(normalToast)) {
                    ToastHelper.showCustomToast(activity, normalToast, Toast.LENGTH_LONG);
                } else {
                    ToastHelper.showCustomToast(activity, trafficToast, Toast.LENGTH_LONG);
                }
            } else if (cellularDataTip == 1) {
                // Only reached when free data is neither available nor opened, and the stored
                // preference equals 1.
                showCellularToast(activity, playRateSize, trafficToast);
            } else {
                // 非免流播放，播放提示
                ToastHelper.showCustomToast(activity, activity.getResources().getString(StringResIds.cellularPlayTip), Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * The size starts right after the prefix, so start is the prefix length. For example, a
     * 4-character prefix and the size "120M" give the text prefix + "120M" + suffix, and start =
     * 4.
     */
    private void showCellularToast(Activity activity, String playRateSize, String trafficToast) {
        if (!TextUtils.isEmpty(playRateSize)) {
            String sizePrefix = QyContext.getAppContext().getString(StringResIds.cellularSizePrefix);
            int start = sizePrefix.length();
            showTrafficToast(activity, start, playRateSize, sizePrefix + playRateSize + QyContext.getAppContext().getString(StringResIds.cellularSizeSuffix));
        } else {
            ToastHelper.showCustomToast(activity, trafficToast, Toast.LENGTH_LONG);
        }
    }

    /**
     * Colors the text in three spans: light gray from 0 to start, green over the size, and light
     * gray over the two characters that follow. With start 4 and a 4-character size, the spans are
     * 0–4, 4–8 and 8–10. The text must run at least two characters past the size, or setSpan
     * throws.
     */
    private void showTrafficToast(Activity activity, int start, String playRateSize, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#e7e7e7"));
        ssb.setSpan(foregroundColorSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#0bbe06"));
        // playRateSize is non-empty here because showCellularToast checks it first; its length is
        // the end of the green span.
        ssb.setSpan(foregroundColorSpan1, start, start + ("" + playRateSize).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#e7e7e7"));
        ssb.setSpan(foregroundColorSpan2, start + ("" + playRateSize).length(), start + ("" + playRateSize).length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ToastHelper.showCharSequenceToast(activity, ssb, Toast.LENGTH_LONG);
    }
}
