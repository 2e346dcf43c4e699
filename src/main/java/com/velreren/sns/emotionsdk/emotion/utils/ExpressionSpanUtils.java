package com.velreren.sns.emotionsdk.emotion.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.velreren.sns.emotionsdk.emotion.entity.Expression;

/** Turns the expression names in a text into their pictures, sized to the text. */
public class ExpressionSpanUtils {

    /**
     * text with each occurrence of an expression's name shown as its picture, textSize pixels
     * high; expressions without a local picture stay as text. A width above 0 caps a picture's
     * width.
     */
    public static Spannable getExpressionSpannable(Expression[] expressions, Context context, String text,
                                                   int textSize, int width) {
        SpannableString spannable = new SpannableString(text);
        if (expressions == null || TextUtils.isEmpty(text)) {
            return spannable;
        }
        for (Expression expression : expressions) {
            if (expression == null || TextUtils.isEmpty(expression.getName())
                    || TextUtils.isEmpty(expression.getImagePath())) {
                continue;
            }
            int index = text.indexOf(expression.getName());
            if (index < 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(expression.getImagePath());
            if (bitmap == null) {
                continue;
            }
            int height = textSize > 0 ? textSize : bitmap.getHeight();
            int pictureWidth = bitmap.getHeight() > 0 ? bitmap.getWidth() * height / bitmap.getHeight() : height;
            if (width > 0 && pictureWidth > width) {
                pictureWidth = width;
            }
            while (index >= 0) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, pictureWidth, height);
                int end = index + expression.getName().length();
                spannable.setSpan(new ImageSpan(drawable), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(expression.getName(), end);
            }
        }
        return spannable;
    }
}
