package com.velreren.video.speaker.search;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import server.Catalogue;

/** What the search tests read off a screen: the shown texts, and waiting for the server's answers. */
final class SearchScreens {

    private SearchScreens() {
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The texts shown below a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The catalogue's album titles shown below a view. */
    static Set<String> titles(View view, Catalogue catalogue) {
        Set<String> all = new LinkedHashSet<>();
        catalogue.albums().forEach(a -> all.add(a.get("title").getAsString()));
        Set<String> shown = new LinkedHashSet<>(texts(view));
        shown.retainAll(all);
        return shown;
    }

    /** The catalogue's titles that hold the word. */
    static Set<String> matching(Catalogue catalogue, String word) {
        Set<String> out = new LinkedHashSet<>();
        catalogue.search(word).forEach(a -> out.add(a.get("title").getAsString()));
        return out;
    }

    /** The shown view with the text, or the nearest of its parents that takes clicks. */
    static View clickable(View view, String text) {
        View found = find(view, text);
        while (found != null && !found.hasOnClickListeners()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
