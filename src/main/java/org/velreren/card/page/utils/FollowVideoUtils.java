package org.velreren.card.page.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.List;

/**
 * The home-screen shortcut of the followed-videos page: it opens the page's scheme url. The
 * shortcut's id is its name.
 */
public final class FollowVideoUtils {

    private FollowVideoUtils() {
    }

    /** Asks the launcher to pin a shortcut named name, with the icon, that opens schemeUrl. */
    public static boolean installShortCut(Context context, String name, int iconRes, String schemeUrl) {
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(schemeUrl)
                || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
        intent.setPackage(context.getPackageName());
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, name)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    /** Whether a pinned shortcut named name is on the launcher. */
    public static boolean isShortcutExist(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            List<ShortcutInfoCompat> pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED);
            for (ShortcutInfoCompat info : pinned) {
                if (name.equals(info.getId()) || name.contentEquals(info.getShortLabel())) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }
}
