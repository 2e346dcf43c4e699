/*
 * Applies the app-wide skin to card views. Every method fetches the skin for SkinScope.SCOPE_ALL
 * on each call and does nothing when none is set, so callers need not check for a skin first.
 */
package org.velreren.android.card.v3.bizadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.ColorUtil;

import org.velreren.basecard.common.video.utils.ICardSkinUtil;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinUtils;

public class CardSkinUtil implements ICardSkinUtil {
    /**
     * True only when a skin exists and its type is TYPE_THEME; any other skin type counts as not
     * in use.
     */
    public boolean isSkinInUse() {
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        return skin != null && SkinType.TYPE_THEME == skin.getSkinType();
    }

    public void setSkinBackground(View content) {
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (content != null && skin != null) {
            // Passes the skin's topBarBgColor entry, together with a fixed #191919 colour, to
            // SkinUtils.
            SkinUtils.setBackgroundColor(content, skin.getSkinColor("topBarBgColor"), ColorUtil.parseColor("#191919"));
        }
    }

    public void setSkinImageBitmap(View view, String type) {
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        // Translates the caller's type into a skin icon key; for example, title_share uses
        // top_channel_share. Any other type, a null type or a view that is not an ImageView leaves
        // the view unchanged.
        if ((view instanceof ImageView) && type != null && skin != null) {
            if ("title_back".equals(type)) {
                SkinUtils.setIconDrawable((ImageView) view, skin, "title_back");
            } else if ("title_share".equals(type)) {
                SkinUtils.setIconDrawable((ImageView) view, skin, "top_channel_share");
            } else if ("title_search".equals(type)) {
                SkinUtils.setIconDrawable((ImageView) view, skin, "search_root");
            } else if ("my_skin".equals(type)) {
                SkinUtils.setIconDrawable((ImageView) view, skin, "theme_skin_right");
            }
        }
    }

    public void setSkinTextColor(View view, String type) {
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        // Applies titleTextColor only when type is null; any non-null type leaves the text colour
        // as it is.
        if ((view instanceof TextView) && skin != null && type == null) {
            SkinUtils.setTextColor((TextView) view, skin.getSkinColor("titleTextColor"));
        }
    }
}
