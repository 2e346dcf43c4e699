/*
 * A DatePicker that restyles its own month, day and year wheels through reflection as soon as it
 * is constructed. It first finds the three NumberPicker children by platform-internal id names,
 * then sets each wheel's selection divider drawable and height, its input text color and its wheel
 * paint color. If any of the caught reflection errors occurs, it is logged and the steps already
 * done stay applied.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.iqiyi.passportsdk.utils.PassportLog;

import java.lang.reflect.Field;

public class CustomDatePicker extends DatePicker {
    private static final String TAG = "CustomDatePicker";
    private static final String TAG_FORMAT = TAG + ":%s";

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // getField resolves only public fields; these id constants are static, so getInt(null)
            // reads them without an instance.
            final String classMonth = "com.android.internal.R$id";
            Class<?> forName = Class.forName(classMonth);
            Field field = forName.getField("month");
            Field field1 = forName.getField("day");
            Field field2 = forName.getField("year");
            NumberPicker MonthPicker = (NumberPicker) findViewById(field.getInt(null));
            NumberPicker dayPicker = (NumberPicker) findViewById(field1.getInt(null));
            NumberPicker yearPicker = (NumberPicker) findViewById(field2.getInt(null));

            Class<?> forName2 = Class.forName("android.widget.NumberPicker");
            Field mSelectionDivider = forName2.getDeclaredField("mSelectionDivider");
            Field mSelectionDividerHeight = forName2.getDeclaredField("mSelectionDividerHeight");
            Field mInputTextView = forName2.getDeclaredField("mInputText");
            Field mSelectorWheelPaint = forName2.getDeclaredField("mSelectorWheelPaint");
            // setAccessible lets the later get and set calls reach these NumberPicker fields even
            // when they are not public.
            mSelectionDivider.setAccessible(true);
            mSelectionDividerHeight.setAccessible(true);
            mInputTextView.setAccessible(true);
            mSelectorWheelPaint.setAccessible(true);
            // 分割线
            ColorDrawable divierDrawable = new ColorDrawable(0xffcccccc);
            mSelectionDivider.set(MonthPicker, divierDrawable);
            mSelectionDivider.set(dayPicker, divierDrawable);
            mSelectionDivider.set(yearPicker, divierDrawable);

            // The height is 1 pixel; the boxed Integer is unboxed by Field.set into the int field.
            mSelectionDividerHeight.set(MonthPicker, 1);
            mSelectionDividerHeight.set(dayPicker, 1);
            mSelectionDividerHeight.set(yearPicker, 1);

            // 颜色
            EditText etMonth = (EditText) mInputTextView.get(MonthPicker);
            EditText etDay = (EditText) mInputTextView.get(dayPicker);
            EditText etYear = (EditText) mInputTextView.get(yearPicker);
            etMonth.setTextColor(0xff000000);
            etDay.setTextColor(0xff000000);
            etYear.setTextColor(0xff000000);
            ((Paint)mSelectorWheelPaint.get(MonthPicker)).setColor(0xff000000);
            ((Paint)mSelectorWheelPaint.get(dayPicker)).setColor(0xff000000);
            ((Paint)mSelectorWheelPaint.get(yearPicker)).setColor(0xff000000);

        } catch (ClassNotFoundException e) {
            PassportLog.d(TAG, TAG_FORMAT, e.getMessage());
        } catch (NoSuchFieldException e) {
            PassportLog.d(TAG, TAG_FORMAT, e.getMessage());
        } catch (IllegalAccessException e) {
            PassportLog.d(TAG, TAG_FORMAT, e.getMessage());
        } catch (IllegalArgumentException e) {
            PassportLog.d(TAG, TAG_FORMAT, e.getMessage());
        }


    }
}
