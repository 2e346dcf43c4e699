package com.velreren.animation.layer.model.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.velreren.animation.layer.internal.Utils;

/** A text of a layer, with its colour and size (in sp) when given. */
public class TextWidget extends Widget {

    @SerializedName("text")
    protected String text;
    @SerializedName("textColor")
    protected String textColor;
    @SerializedName("textSize")
    protected Float textSize;

    @Override
    protected View createView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        if (textColor != null) {
            textView.setTextColor(Utils.parseColorSafely(textColor));
        }
        if (textSize != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        return textView;
    }

    public String getText() {
        return text;
    }
}
