package com.velreren.card.tool;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlights the parts of a title written between "<<<" and ">>>": the marks are taken out and
 * the parts coloured.
 */
public final class TitleFlashLightTool {

    private static final String START = "<<<";
    private static final String END = ">>>";
    private static final int DEFAULT_COLOR = 0xFFFF6000;

    private TitleFlashLightTool() {
    }

    public static SpannableString getTitleFlashLightSp(String title) {
        return getTitleFlashLightSp(title, DEFAULT_COLOR);
    }

    public static SpannableString getTitleFlashLightSp(String title, int color) {
        if (title == null) {
            return new SpannableString("");
        }
        StringBuilder text = new StringBuilder();
        List<int[]> parts = new ArrayList<>();
        int pos = 0;
        while (pos < title.length()) {
            int start = title.indexOf(START, pos);
            if (start < 0) {
                break;
            }
            int end = title.indexOf(END, start + START.length());
            if (end < 0) {
                break;
            }
            text.append(title, pos, start);
            int from = text.length();
            text.append(title, start + START.length(), end);
            parts.add(new int[]{from, text.length()});
            pos = end + END.length();
        }
        text.append(title.substring(pos));
        SpannableString result = new SpannableString(text);
        for (int[] part : parts) {
            if (part[1] > part[0]) {
                result.setSpan(new ForegroundColorSpan(color), part[0], part[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
