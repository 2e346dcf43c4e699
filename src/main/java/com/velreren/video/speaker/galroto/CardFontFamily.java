/*
 * Loads a Typeface from the app assets by font name and keeps it in a lazily created static map,
 * so each name is read from assets only once. Runtime failures are rethrown in debug builds;
 * release builds log them and return null.
 */
package com.velreren.video.speaker.galroto;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class CardFontFamily {

    private static final String TAG = "CardFontFamily";
    private static HashMap<String, Typeface> localType = null;

    private CardFontFamily() {
    }

    public static Typeface getTypeFace(Context context, String type) {
        try {
            Typeface face = null;
            if (localType != null) {
                face = localType.get(type);
            }
            if (face == null) {
                // For example, type "bold" loads the asset fonts/bold.ttf. Only a successful load
                // is cached, so a failed name is tried again on the next call.
                face = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + type + ".ttf");
                if (face != null) {
                    if (localType == null) {
                        localType = new HashMap<>();
                    }
                    localType.put(type, face);
                }
            }
            return face;
        } catch (RuntimeException e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return null;
            }
        }
    }
}
