/*
 * Finds short bracketed emoticon tokens such as "[ab]" in text and puts an image span over each
 * one. For every match, a request goes to the PaoPao module with the token text. Its callback gets
 * an image file path, scales the image to the wanted line height and attaches the span at the
 * match position. The spans land on the same SpannableString that was handed back, whenever the
 * callback runs.
 */
package com.iqiyi.qyplayercardview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import org.velreren.basecard.common.widget.VerticalCenterAlignImageSpan;
import com.velreren.baselib.utils.calc.FloatUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

public class ExpresstionUtils {
    /**
     * Matches "[" followed by one to three word characters and then "]"; "[smile]" has five
     * characters inside the brackets and is not matched.
     */
    private static final String REGULAR_EXPRESSION = "\\[\\w{1,3}\\]";

    /**
     * Returns the new span string even if processing throws, in which case only the tokens handled
     * before the failure carry images.
     */
    public static SpannableString getExpressionText(String content, int emotionHeight) {
        SpannableString spannableString = new SpannableString(content);
        Pattern sinaPatten = Pattern.compile(REGULAR_EXPRESSION, Pattern.CASE_INSENSITIVE);
        try {
            processExpression(spannableString, sinaPatten, 0, emotionHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * 检查输入文本中是否包含表情
     * 
     */
    public static boolean isContainsExpressions(CharSequence content)
    {
        // Only tells whether at least one token is present; no module call is made and no span is
        // added.
        SpannableString spannableString = new SpannableString(content);
        Pattern sinaPatten = Pattern.compile(REGULAR_EXPRESSION, Pattern.CASE_INSENSITIVE);
        Matcher matcher = sinaPatten.matcher(spannableString);

        return matcher.find();
    }

    /**
     * Matches that begin before start are skipped, so a start of 0 covers the whole text; height
     * is the target image height in pixels.
     */
    public static void processExpression(final SpannableString spannableString, Pattern patten,
                                         final int start, final int height) {
        final Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            final String key = matcher.group();
            // Kept in a final local so the callback uses this match's position even if it runs
            // after the matcher has moved on.
            final int matchStart = matcher.start();
            // Returns the position where the regular expression was found
            if (matcher.start() < start) {
                continue;
            }
            DebugLog.d("ExpressionUtils", "processExpression" + spannableString.toString());

            Bundle arg = new Bundle();;
            // The matched key is sent under "name".
            arg.putString("name", key);
            PaoPaoExBean bean = new PaoPaoExBean(2037);
            bean.mContext = CardContext.getContext();
            bean.mExtras = arg;
            // The callback result is taken as a file path to decode into the emoticon image.
            bean.obj1 = new Callback<String>() {
                        @Override
                        public void onSuccess(String result){
                            Bitmap bitmap = BitmapFactory.decodeFile(result);
                            final BitmapDrawable bd = new BitmapDrawable(bitmap);
                            // Width is scaled by the aspect ratio so the image keeps its shape; a
                            // 100x50 image at height 30 gives ratio 2 and width 60.
                            float ratio = (float) bd.getIntrinsicWidth() / bd.getIntrinsicHeight();
                            if (FloatUtils.floatsEqual(ratio, 0)) {
                                ratio = 1;
                            }
                            // A height of zero or less falls back to 40, so a caller that does not
                            // know the line height still gets a visible image.
                            int height1 = height <= 0 ? 40 : height;
                            int width = (int) (height1 * ratio);
                            bd.setBounds(0, 0, width, height1);
                            // Change the image to ImageSpan
                            final VerticalCenterAlignImageSpan span = new VerticalCenterAlignImageSpan(bd);
                            // Set image
                            int end = matchStart + key.length();
                            // INCLUSIVE_EXCLUSIVE covers exactly the token characters, from
                            // matchStart to matchStart plus the token length.
                            spannableString.setSpan(span, matchStart, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
            };
            ModuleManager.getInstance().getPaoPaoModule().getDataFromModule(bean);
        }
    }

}
