/*
 * Shows a VIP tip dialog built from the first item of a ShowResult. show closes any dialog this
 * helper already has open, styles the window, sizes the texts, and fills the subtitle, content and
 * action label from the item's text fields. The close button only dismisses. The action button
 * dismisses, logs the user out, then sends a pingback for the item's link type; when the result
 * has no item it opens the business page through PelteTroRouter with the error code instead.
 * dismiss and show both null the dialog field after closing it, so the next call starts fresh.
 */
package vip.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.device.DeviceUtils;
import app.theme3.ThemeUtils;
import app.vip.interact.ShowResult;
import com.velreren.baselib.utils.StringUtils2;
import org.velreren.context.QyContext;
import vip.data.JsonWrapper;
import vip.res.ResDrawables;
import vip.res.ResIds;
import vip.res.ResLayouts;

import java.util.HashMap;
import java.util.Map;

public class VipTipDialog {
    /**
     * Set by show and cleared by dismiss.
     */
    public Dialog dialog = null;

    public void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            // Dismissing and clearing together means a second call does nothing.
            dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Acts only when a dialog exists, so it must run after show has created the dialog.
     */
    public void setupWindow() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            // Taps outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            this.dialog.getWindow().setBackgroundDrawableResource(ResDrawables.dialogBackground);
            this.dialog.getWindow().setDimAmount(0.3f);
            this.dialog.getWindow().setGravity(Gravity.CENTER);
            this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void show(final String errorCode, final Context context, final ShowResult showResult, final String vipType, final String cashierType, final String marketExtendContent) {
        if (context != null) {
            // Nothing is shown for an Activity that is finishing; any other context goes ahead.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                View rootView = View.inflate(context, ResLayouts.vipTipLayout, null);
                if (rootView != null) {
                    // A dialog left from an earlier call is closed first, so this helper keeps at
                    // most one of its own open.
                    Dialog dialog = this.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        this.dialog = null;
                    }
                    this.dialog = new Dialog(context);
                    setupWindow();
                    // Replaces the background set in setupWindow with a transparent one, so the
                    // layout's own drawing shows.
                    this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    this.dialog.setContentView(rootView);
                    this.dialog.show();
                    JsonWrapper dataItem = null;
                    if (showResult != null && showResult.hasItem()) {
                        dataItem = showResult.getFirstItem();
                    }
                    TextView titleText = (TextView) rootView.findViewById(ResIds.titleText);
                    TextView subtitleText = (TextView) rootView.findViewById(ResIds.subtitleText);
                    TextView contentText = (TextView) rootView.findViewById(ResIds.contentText);
                    TextView closeButton = (TextView) rootView.findViewById(ResIds.closeButton);
                    TextView actionButton = (TextView) rootView.findViewById(ResIds.actionButton);
                    View leftBackground = rootView.findViewById(ResIds.leftBackground);
                    // Both side backgrounds take one of two fixed colours, chosen by the app's
                    // night mode.
                    leftBackground.setBackgroundColor(ThemeUtils.isAppNightMode(QyContext.getAppContext()) ? -14539218 : -1381137);
                    View rightBackground = rootView.findViewById(ResIds.rightBackground);
                    rightBackground.setBackgroundColor(ThemeUtils.isAppNightMode(QyContext.getAppContext()) ? -14539218 : -1381137);
                    // Tablets get larger text, 25 and 21 dip instead of 17 and 16. The title and
                    // both buttons use the big size; the subtitle and content use the small one.
                    int bigTextSize = DeviceUtils.isTablet() ? 25 : 17;
                    int smallTextSize = DeviceUtils.isTablet() ? 21 : 16;
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) bigTextSize);
                    subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) smallTextSize);
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) smallTextSize);
                    closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) bigTextSize);
                    actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) bigTextSize);
                    // When text3 is missing, the subtitle keeps the layout's own text.
                    if (!(dataItem == null || StringUtils2.isEmpty(dataItem.optString("text3")))) {
                        subtitleText.setText(dataItem.optString("text3"));
                    }
                    // When text1 is missing, the content view is hidden rather than left blank.
                    if (dataItem == null || StringUtils2.isEmpty(dataItem.optString("text1"))) {
                        contentText.setVisibility(View.GONE);
                    } else {
                        contentText.setText(dataItem.optString("text1"));
                        contentText.setVisibility(View.VISIBLE);
                    }
                    final Map<String, String> extraEvents = new HashMap<>();
                    extraEvents.put("", vipType);
                    extraEvents.put("", cashierType);
                    extraEvents.put("", marketExtendContent);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            VipTipDialog.this.dismiss();
                        }
                    });
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            // Dismiss runs first, so the dialog is gone before logout and
                            // navigation start.
                            VipTipDialog.this.dismiss();
                            PassportLogoutHelper.logoutPassport();
                            // Without an item there is nothing to build a pingback from, so the
                            // business page is opened with the error code passed in the collect
                            // position.
                            if (showResult == null || !showResult.hasItem()) {
                                PelteTroRouter.start2(context, "", "", "", "", "", "", "", "", errorCode, "", "", "", "", "");
                            } else {
                                VipPingbackHelper.sendPingback(context, "", vipType, cashierType, marketExtendContent, null, showResult, "linkType");
                            }
                        }
                    });
                    // Without an item, the action button keeps the layout's own label.
                    if (dataItem != null) {
                        actionButton.setText(dataItem.optString("text2"));
                    }
                }
            }
        }
    }
}
