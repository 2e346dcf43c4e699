package org.velreren.android.video.ui.account.editinfo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/** The gender choice of the info page: male, female, cancel (tv_cancel) and OK (tv_sexy_ok). */
public class SexModifyPopupMenu extends PopupWindow {
    private final RadioButton boyButton;
    private final RadioButton girlButton;
    private final TextView tvCancel;
    private final TextView tvSexyOk;

    public SexModifyPopupMenu(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        RadioGroup group = new RadioGroup(activity);
        boyButton = new RadioButton(activity);
        boyButton.setId(android.view.View.generateViewId());
        boyButton.setText(R.string.psdk_edit_info_male);
        girlButton = new RadioButton(activity);
        girlButton.setId(android.view.View.generateViewId());
        girlButton.setText(R.string.psdk_edit_info_female);
        group.addView(boyButton);
        group.addView(girlButton);
        layout.addView(group);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        tvCancel = new TextView(activity);
        tvCancel.setId(R.id.tv_cancel);
        tvCancel.setText(R.string.psdk_cancel);
        tvCancel.setPadding(padding, padding, padding, padding);
        tvSexyOk = new TextView(activity);
        tvSexyOk.setId(R.id.tv_sexy_ok);
        tvSexyOk.setText(R.string.psdk_btn_OK);
        tvSexyOk.setPadding(padding, padding, padding, padding);
        buttons.addView(tvCancel);
        buttons.addView(tvSexyOk);
        layout.addView(buttons);

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public RadioButton getBoyButton() {
        return boyButton;
    }

    public RadioButton getGirlButton() {
        return girlButton;
    }

    public TextView getTv_cancel() {
        return tvCancel;
    }

    public TextView getTv_sexy_ok() {
        return tvSexyOk;
    }
}
