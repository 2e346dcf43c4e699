/*
 * Shows a confirm dialog asking whether to open an ad's deep-link target, with the event's
 * meta_txt quoted in the title. On bind, it saves the event's ad_area. Cancel and verify each set
 * a dialog flag and a temporary ad_area, report the click through onViewClick, then close the
 * dialog. Verify also records the event's pack_name in a 100-slot ring kept in shared preferences.
 * When the dialog is dismissed, onDismiss puts the saved ad_area back, but only if a dismiss
 * listener is set.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class AdDeepLinkDialog extends AbsCardPopWindow implements DialogInterface.OnDismissListener {

    private TextView titleText;
    private Button cancelBtn;
    private Button verifyBtn;

    /**
     * ad_area captured at bind time; onDismiss writes it back over the temporary
     * "deeplink_cancel"/"deeplink_ok" values set by the buttons.
     */
    private String defaultAdArea;

    /**
     * Preference file holding the ring index, one "deeplink_index_<n>" slot per position, and one
     * key per recorded package name whose value is that same name.
     */
    public static final String SHARED_PREFERENCE_NAME = "card_ad_deeplink_sp";
    private static final String SHARED_PREFERENCE_INDEX = "deeplink_index_";
    private static final String SHARED_PREFERENCE_ITEM_INDEX = "card_ad_deeplink_index";
    /**
     * Last ring slot written, loaded from preferences in the constructor and saved after each
     * confirm; after wrapping it stays within 1..100.
     */
    private int mAdDeepLinkIndex = 0;
    private static final int mAdDeepLinkMaxsize = 100;

    /**
     * Created only when the base class inflated a content view; show returns false and dismissal
     * does nothing while this is null.
     */
    private Dialog mDialog;

    public AdDeepLinkDialog(Context context, ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData data) {
        super(context, iCardAdapter, viewHolder, data);
        if (mContentView != null) {
            mDialog = new Dialog(context);
            mAdDeepLinkIndex = SharedPreferencesFactory.get(context, SHARED_PREFERENCE_ITEM_INDEX, 0, SHARED_PREFERENCE_NAME);
            if (mDialog.getWindow() != null) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mDialog.setContentView(mContentView);
            mDialog.setOnDismissListener(this);
        }
    }

    @Override
    protected void initViews(View parentView) {
        titleText = (TextView) parentView.findViewById(R.id.title);
        cancelBtn = (Button) parentView.findViewById(R.id.cancel);
        verifyBtn = (Button) parentView.findViewById(R.id.verify);
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_deep_link_dialog;
    }

    @Override
    protected boolean bindData(final ICardAdapter iCardAdapter, final AbsViewHolder viewHolder, EventData data) {
        // Missing data still reports success, leaving the title and buttons unbound.
        if (data == null || data.getEvent() == null) {
            return true;
        }
        final Event event = data.getEvent();
        final Block block = CardDataUtils.getBlock(data);
        final Event.Data eventInfo = event.data;

        if (event != null && event.eventStatistics != null) {
            defaultAdArea = event.eventStatistics.ad_area;
        }

        final String meta_txt = eventInfo.meta_txt;
        final String packName = eventInfo.pack_name;

        // Title is a fixed prefix followed by meta_txt in double quotes.
        StringBuilder builder = new StringBuilder();
        builder.append("是否打开\"");
        builder.append(meta_txt);
        builder.append("\"");
        titleText.setText(builder);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventInfo.ad_deep_link_dialog_flag = -1;
                if (event.eventStatistics != null) {
                    event.eventStatistics.ad_area = "deeplink_cancel";
                }
                // The click is reported before dismiss, so the event still carries the temporary
                // ad_area; onDismiss resets it afterwards.
                onViewClick(v, iCardAdapter, viewHolder, "click_event", event,
                        block, mEventData, null, 0);
                mDialog.dismiss();
            }
        });
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advance to the next ring slot before storing; e.g. a stored index of 100 becomes
                // 101 and then wraps to 1 below.
                mAdDeepLinkIndex++;
                eventInfo.ad_deep_link_dialog_flag = 1;
                if (event.eventStatistics != null) {
                    event.eventStatistics.ad_area = "deeplink_ok";
                }
                onViewClick(v, iCardAdapter, viewHolder, "click_event", event,
                        block, mEventData, null, 0);
                mDialog.dismiss();
                if (mAdDeepLinkIndex > mAdDeepLinkMaxsize) {
                    mAdDeepLinkIndex = mAdDeepLinkIndex - mAdDeepLinkMaxsize;
                }
                SharedPreferencesFactory.set(mContext, SHARED_PREFERENCE_ITEM_INDEX, mAdDeepLinkIndex, SHARED_PREFERENCE_NAME);
                // Read the package name previously held in this slot, so it can be dropped once
                // the slot is overwritten. This keeps package keys only for the last 100
                // confirmations.
                String deeplink_map_key = SharedPreferencesFactory.get(mContext,SHARED_PREFERENCE_INDEX+mAdDeepLinkIndex,"",SHARED_PREFERENCE_NAME);
                SharedPreferencesFactory.set(mContext, SHARED_PREFERENCE_INDEX + mAdDeepLinkIndex, packName, SHARED_PREFERENCE_NAME);
                SharedPreferencesFactory.set(mContext, packName, packName, SHARED_PREFERENCE_NAME);
                SharedPreferencesFactory.remove(mContext, deeplink_map_key, SHARED_PREFERENCE_NAME);
            }
        });
        return true;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismiss_from_type) {
        // Restores full window brightness before closing the dialog.
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) mContentView.getContext(), 1.0f);
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean show(View parent) {
        // The parent view is ignored; the dialog is centred by the system rather than anchored.
        if (mDialog != null) {
            mDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both the listener call and the ad_area restore depend on a listener being registered.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
            // 还原绑定时记录的 ad_area
            if (mEventData != null && mEventData.getEvent() != null) {
                Event event =mEventData.getEvent();
                if (event != null && event.eventStatistics != null) {
                    event.eventStatistics.ad_area = defaultAdArea;
                }
            }

        }
    }
}
