/*
 * A text view that turns expression codes in its text into image spans, using the expression list
 * supplied by ExpressionsManager. setText asks the manager for expressions and sets the spannable
 * when the callback delivers data; plain text is set if the callback has not finished by the time
 * the request returns. The width given to setWidth is passed to the span builder and is not
 * applied to the view.
 */
package com.velreren.sns.emotionsdk.emotion.views;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.velreren.sns.emotionsdk.emotion.entity.Expression;
import com.velreren.sns.emotionsdk.emotion.utils.ExpressionSpanUtils;

import java.util.ArrayList;

public class ExpressionTextView extends AppCompatTextView{

    private int width;

    public ExpressionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpressionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text == null) {
            text = "";
        }
        // A one-element array lets the anonymous callback write a flag. The flag is true only if
        // the callback delivered data before requestExpressions returned. A callback that arrives
        // later still sets the spannable, replacing the plain text.
        final boolean[] finish = new boolean[1];
        finish[0] = false;
        final CharSequence tmp = text;
        ExpressionsManager.getInstance().requestExpressions(new ExpressionsManager.Callback() {
            @Override
            public void onCallback(Object obj) {
                if (obj != null) {
                    // An ArrayList is copied into an array through toArray. Any other object type
                    // leaves the array empty, so the spannable is still built, but with no
                    // expressions.
                    Expression[] e = new Expression[0];
                    if (obj instanceof Expression[]) {
                        e = (Expression[]) obj;
                    } else if (obj instanceof ArrayList) {
                        //noinspection SuspiciousToArrayCall
                        e = (Expression[]) ((ArrayList) obj).toArray(e);
                    }
                    Spannable spannable = ExpressionSpanUtils.getExpressionSpannable(e, getContext(), tmp.toString(), (int) getTextSize(), width);
                    finish[0] = true;
                    ExpressionTextView.super.setText(spannable, type);
                }
            }
        });
        if (!finish[0]) {
            super.setText(text, type);
        }
    }

    /**
     * Only stores the value for span sizing and does not call super, so the view's own width is
     * not changed. width stays 0 until this method is called.
     */
    @Override
    public void setWidth(int w) {
        width = w;
    }
}
