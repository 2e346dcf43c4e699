package org.velreren.android.video.ui.account.editinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/** A date picker over the page; OK hands the chosen date to the listener and closes it. */
public class DatePickerPopWindow extends PopupWindow {

    public DatePickerPopWindow(Activity activity, final DatePickerDialog.OnDateSetListener listener,
                               int year, int month, int day) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        final DatePicker picker = new DatePicker(activity);
        picker.init(year, month, day, null);
        picker.setMaxDate(System.currentTimeMillis());
        layout.addView(picker);
        TextView ok = new TextView(activity);
        ok.setGravity(Gravity.CENTER);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        ok.setPadding(padding, padding, padding, padding);
        ok.setText(R.string.psdk_btn_OK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
