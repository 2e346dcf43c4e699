/*
 * Keeps one voice skin in memory, saves its JSON in shared preferences and derives view colours
 * from it. saveSkin parses and stores new JSON, and restoreSkin reloads the stored JSON. Both then
 * rebuild the tab colour list through the singleton. The skin lives in static state, so every
 * caller sees the same currentSkin and tab colours. getTabColorStateList stays null until a loader
 * has run with a skin that has both tab colours.
 */
package app.imagefx;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.View;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.skin.Skin;
import org.velreren.speaker.util.GsonUtils;

public final class VoiceSkinManager {

    /**
     * Sole instance; the static loaders reach the instance method applyTabColors through it.
     */
    public static final VoiceSkinManager INSTANCE = new VoiceSkinManager();

    /**
     * Written by restoreSkin and saveSkin; null until one of them parses a skin.
     */
    public static Skin currentSkin;

    private static final String KEY_VOICE_FUSION_SKIN = "sp_key_voice_fusion_skin";
    private static ColorStateList tabColorStateList;

    private VoiceSkinManager() {
    }

    public static final void restoreSkin() {
        // Returns null when nothing was saved, so currentSkin stays null and the colour rebuild is
        // skipped.
        String skinJson = SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_VOICE_FUSION_SKIN, null);
        if (skinJson != null) {
            currentSkin = GsonUtils.getGson().fromJson(skinJson, Skin.class);
            INSTANCE.applyTabColors();
        }
    }

    public static final boolean hasSkin() {
        return currentSkin != null;
    }

    // Tints the first gradient layer of the view's ripple background with the skin's search colour.
    public final void applySearchBackground(View searchView) {
        Skin skin;
        String bgColor;
        if (currentSkin == null || (skin = currentSkin) == null || (bgColor = skin.getSearchBgColor()) == null) {
            return;
        }
        // Parsed before the view is checked, so a malformed colour string makes Color.parseColor
        // throw even when searchView is null.
        int color = Color.parseColor(bgColor);
        Drawable background = searchView != null ? searchView.getBackground() : null;
        if (background == null || !(background instanceof RippleDrawable)) {
            return;
        }
        RippleDrawable drawable = (RippleDrawable) background;
        int layerCount = drawable.getNumberOfLayers();
        // Layers that are not gradients are skipped, and the loop stops at the first gradient, so
        // any later gradient layers keep their colour.
        for (int i = 0; i < layerCount; i++) {
            Drawable layer = drawable.getDrawable(i);
            if (layer instanceof GradientDrawable) {
                ((GradientDrawable) layer).setColor(color);
                return;
            }
        }
    }

    public final ColorStateList getTabColorStateList() {
        return tabColorStateList;
    }

    private final void applyTabColors() {
        Skin skin;
        String normalColor;
        String selectedColor;
        if (currentSkin == null || (skin = currentSkin) == null || (normalColor = skin.getTabNormalColor()) == null) {
            return;
        }
        Skin latestSkin = currentSkin;
        // Both tab colours are required; if either is missing, the previous tabColorStateList is
        // left as it was.
        if (latestSkin == null || (selectedColor = latestSkin.getTabSelectColor()) == null) {
            return;
        }
        // Normal colour for the unselected/unchecked/unpressed states, selected colour for the others.
        tabColorStateList = new ColorStateList(
                new int[][]{
                        {-android.R.attr.state_selected},
                        {android.R.attr.state_selected},
                        {-android.R.attr.state_checked},
                        {android.R.attr.state_checked},
                        {-android.R.attr.state_pressed},
                        {android.R.attr.state_pressed}
                },
                new int[]{
                        Color.parseColor(normalColor),
                        Color.parseColor(selectedColor),
                        Color.parseColor(normalColor),
                        Color.parseColor(selectedColor),
                        Color.parseColor(normalColor),
                        Color.parseColor(selectedColor)
                }
        );
    }

    public static final void saveSkin(String skinJson) {
        // An empty or null string only removes the stored entry and leaves the in-memory skin and
        // tab colours as they are.
        if (!TextUtils.isEmpty(skinJson)) {
            currentSkin = GsonUtils.getGson().fromJson(skinJson, Skin.class);
            INSTANCE.applyTabColors();
            SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_VOICE_FUSION_SKIN, skinJson);
        } else {
            SharedPreferencesFactory.remove(QyContext.getAppContext(), KEY_VOICE_FUSION_SKIN);
        }
    }

    public static final int dpToPx(int dp) {
        float density = QyContext.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) ((dp * density) + 0.5f);
    }
}
