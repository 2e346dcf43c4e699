/*
 * Switches an ad guide button's label by whether the ad's app is installed. It shows the card's
 * "buttonName" value when the app is installed and the default button's text otherwise.
 * bindViewData stores the view, holder and names, then registers for package-added and
 * package-removed broadcasts through the adapter's CardBroadcastManager. bindAdGuideButton checks
 * installation on the adapter's worker handler and posts setText to the holder's UI handler.
 * onReceive repeats that check when a broadcast names the bound package, so the label follows
 * installs and removals.
 */
package org.velreren.card.v3.biz;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;

public class DeepLinkAdViewHelper implements ICardBroadcastReceiver, ICardSystemBroadcastRegister {

    private static final String PACKAGE_PREFIX = "package:";
    private ButtonView guideButtonView;
    private AbsViewHolder viewHolder;
    /**
     * These names hold the values from this instance's latest bind.
     */
    private String buttonName;
    private String apkName;
    private String defaultButtonName;

    public void bindViewData(Block block, ButtonView guideButtonView, AbsViewHolder viewHolder) {
        this.guideButtonView = guideButtonView;
        this.viewHolder = viewHolder;
        if (block != null && block.card != null) {
            // A card whose statistics have is_cupid 0 returns before names are read and before the
            // receiver is registered. Missing statistics do not stop the bind.
            if (block.card.getStatistics() != null && block.card.getStatistics().is_cupid == 0) {
                return;
            }
            buttonName = block.card.getVauleFromKv("buttonName");
            apkName = block.card.getVauleFromKv("apkName");
            Button defaultButton = CardDataUtils.getDefaultButton(block.buttonItemList);
            // defaultButtonName is only overwritten by non-empty text, so otherwise the value from
            // an earlier bind remains.
            if (defaultButton != null && !StringUtils.isEmpty(defaultButton.text)) {
                defaultButtonName = defaultButton.text;
            }
        }
        // viewHolder is dereferenced without a check, so it must be non-null even when block is
        // null.
        ICardAdapter cardAdapter = viewHolder.getAdapter();
        if (cardAdapter != null) {
            CardBroadcastManager cardBroadcastManager = cardAdapter.getCardBroadcastManager();
            IntentFilter[] mFilters = createSystemBroadcastFilters();
            if (cardBroadcastManager != null && mFilters != null) {
                cardBroadcastManager.registerSystemReceiver(this, mFilters);
            }
        }
    }

    public void bindAdGuideButton() {
        if (guideButtonView != null) {
            // All three names must be non-null, or the label is left unchanged.
            if (!(apkName == null || buttonName == null || defaultButtonName == null)) {
                final Handler uiHandler = viewHolder.getUIHandler();
                IHandler workerHandler = null;
                if (viewHolder.getAdapter() != null) {
                    workerHandler = viewHolder.getAdapter().getWorkerHandler();
                }
                // Both handlers are required: the install lookup runs on the worker thread and
                // only the setText calls go back to the UI thread.
                if (uiHandler != null && workerHandler != null) {
                    workerHandler.post(new Runnable() {
                        public void run() {
                            // apkName is read when the worker runs, so a bind that lands before
                            // then changes which package is checked.
                            if (ApkUtil.isAppInstalled(CardContext.getContext(), apkName)) {
                                uiHandler.post(new Runnable() {
                                    public void run() {
                                        guideButtonView.setText(buttonName);
                                    }
                                });
                            } else {
                                uiHandler.post(new Runnable() {
                                    public void run() {
                                        guideButtonView.setText(defaultButtonName);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public IntentFilter[] createSystemBroadcastFilters() {
        // Each filter adds the "package" data scheme because these broadcasts carry the package as
        // a "package:" URI.
        IntentFilter[] intentFilters = new IntentFilter[2];
        intentFilters[0] = new IntentFilter();
        intentFilters[0].addAction("android.intent.action.PACKAGE_ADDED");
        intentFilters[0].addDataScheme("package");
        intentFilters[1] = new IntentFilter();
        intentFilters[1].addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilters[1].addDataScheme("package");
        return intentFilters;
    }

    @Override
    public void onReceive(String action, Intent intent) {
        if (intent != null) {
            String dataString = intent.getDataString();
            String packageName = null;

            // Example: "package:com.example.app" gives "com.example.app"; a data string without
            // the prefix is compared as it is.
            if (!TextUtils.isEmpty(dataString) && dataString.startsWith(PACKAGE_PREFIX)) {
                packageName = dataString.substring(PACKAGE_PREFIX.length(), dataString.length());
            } else {
                packageName = dataString;
            }
            // Only a broadcast for the bound apk name re-runs the check.
            if (packageName.equals(apkName)) {
                bindAdGuideButton();
            }
        }
    }
}
