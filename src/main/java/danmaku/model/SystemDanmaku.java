/*
 * Model for a system-message danmaku whose numeric type decides how it is shown and which images
 * get warmed ahead of drawing. The type predicates compare type against fixed codes, and
 * preloadImages uses them to pick what to fetch into the bitmap cache. getText returns text only
 * for type 2, choosing primaryText or secondaryText by textMode, which activate switches to 1.
 * drawIconBitmap decodes a resource, scales it to drawWidth keeping its aspect ratio, and centres
 * it vertically. onDisplay records the displayed status once the inherited isLate check holds.
 */
package danmaku.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.List;

import app.danmaku.cache.AppContext;
import app.danmaku2.BitmapUtils;
import com.velreren.baselib.utils.CollectionUtils;
import app.log3.DanmakuLog;
import app.log3.DisplayUtil;
import res.ResIds;

public class SystemDanmaku extends BaseDanmaku2 {
    public int anchor;
    public String backgroundUrl;
    public String bannerUrl;
    public ExtraInfo blockInfo;
    public int category;
    public String content;
    public String footer;
    public String subtitle;
    public String tagText;
    private int displayMode = 0;
    /**
     * Starts at 0 and becomes 3 only in onDisplay; isDisplayed reads it.
     */
    private int displayStatus = 0;
    public boolean flagN = false;
    public boolean flagT = false;
    public boolean flagX = false;
    private boolean forceShow = false;
    public int height;
    private String imageUrl;
    private int type;
    public String badgeUrl;
    public Bitmap iconBitmap;
    private boolean pinned;
    public int offset;
    public String linkUrl;
    public int rowIndex;
    public int padding;
    public int marginX;
    public int drawWidth;
    private String primaryText = "";
    private String secondaryText = "";
    private List<String> praiseUrls;
    private boolean hidden;
    public boolean selected = false;
    /**
     * 0 until activate sets it to 1 on a type-2 item; getText, getDisplayMode and isNotActive read
     * it.
     */
    private int textMode = 0;

    /**
     * Both constructors end in initDefaults, so textKey and lineSpacing start the same whichever
     * one is used.
     */
    public SystemDanmaku(AppContext config) {
        super(config);
        initDefaults();
    }

    private void initDefaults() {
        this.textKey = "-1";
        this.lineSpacing = 1.0f;
    }

    /**
     * Only type 2 is switched, so for other types textMode stays 0 and getText keeps returning "".
     */
    public void activate() {
        if (!isType2()) {
            return;
        }
        this.textMode = 1;
    }

    /**
     * Passes only when shouldDrawIcon holds; drawIconBitmap then applies its own gate as well.
     */
    public void drawDefaultIcon(DrawCanvas<?> canvas) {
        if (canvas == null || !shouldDrawIcon()) {
            return;
        }
        drawIconBitmap(canvas, ResIds.defaultSystemIcon);
    }

    public void drawIconBitmap(DrawCanvas<?> canvas, int resourceId) {
        // Second gate: needs a nonzero category or a non-empty imageUrl, so a type-4 item with
        // category 0 and no imageUrl passes shouldDrawIcon but draws nothing here.
        if (canvas == null || !(hasCategory() || hasImageUrl())) {
            return;
        }

        // The resource is decoded again on each call; the zero-width check also keeps the
        // aspect-ratio division below from dividing by zero.
        Bitmap source = BitmapFactory.decodeResource(AppContext.context.getResources(), resourceId);
        if (source == null || source.getWidth() == 0) {
            return;
        }

        // save and restore bracket the translation so it does not carry into later drawing on the
        // same canvas; restore must stay after every draw call.
        canvas.save();
        int dstWidth = this.drawWidth;
        // Moves the origin right by getHeight() plus marginX and down by getTextAlpha(); the
        // bitmap is then drawn at x 0 from this origin.
        canvas.translate(getHeight() + marginX, this.getTextAlpha());

        // Example: a 40x20 source with drawWidth 30 gives ratio 0.5 and dstHeight 15; the int cast
        // truncates any fraction.
        float aspectRatio = (float) source.getHeight() / source.getWidth();
        int dstHeight = (int) (dstWidth * aspectRatio);

        Bitmap scaledBitmap = BitmapUtils.scale(source, dstWidth, dstHeight);
        // Centres the bitmap within getFloatValue() and adds half a dip in pixels; with
        // getFloatValue() 45 and dstHeight 15, top is 15 plus that offset.
        float top = (getFloatValue() - dstHeight) / 2.0f + DisplayUtil.dipToPxAppContext(0.5f);

        // If scaling yields null nothing is drawn, but restore below still runs.
        if (scaledBitmap != null) {
            canvas.drawBitmap(scaledBitmap, 0.0f, top, null);
        }

        canvas.restore();
    }

    public int getType() {
        return type;
    }

    /**
     * Type 2 in mode 1 returns secondaryText, and in mode 0 returns primaryText; an empty choice
     * yields "" with no fallback to the other string.
     */
    public String getText() {
        if (!isType2()) {
            return "";
        }
        if (textMode == 1 && !TextUtils.isEmpty(secondaryText)) {
            return secondaryText;
        }
        return (textMode != 0 || TextUtils.isEmpty(primaryText)) ? "" : primaryText;
    }

    /**
     * Reports textMode, 0 before activate and 1 after it on a type-2 item.
     */
    public int getDisplayMode() {
        return textMode;
    }

    public ActionMenu getActionMenu() {
        return null;
    }

    public String getContent() {
        return content;
    }

    public boolean hasImageUrl() {
        return !TextUtils.isEmpty(imageUrl);
    }

    /**
     * Counts any nonzero value, negatives included, while shouldDrawIcon accepts only 1 to 12.
     */
    public boolean hasCategory() {
        return category != 0;
    }

    public boolean isType6() {
        return type == 6;
    }

    public boolean isType7() {
        return type == 7;
    }

    public boolean isType2() {
        return type == 2;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isType8Or10() {
        return type == 8 || type == 10;
    }

    public boolean isDisplayed() {
        return displayStatus == 3;
    }

    /**
     * True both before activation and for every type other than 2.
     */
    public boolean isNotActive() {
        return textMode != 1;
    }

    public boolean isType11() {
        return type == 11;
    }

    public boolean isType12() {
        return type == 12;
    }

    public boolean isType117() {
        return type == 117;
    }

    /**
     * The four URL fields are each preloaded when non-empty, whatever the type; the switch below
     * then adds type-specific images.
     */
    @Override
    public void preloadImages() {
        if (!TextUtils.isEmpty(content)) {
            BitmapUtils.preload(content, false, 0);
        }

        if (!TextUtils.isEmpty(backgroundUrl)) {
            BitmapUtils.preload(backgroundUrl, false, 0);
            // A background URL also brings two fixed background images into the cache.
            BitmapUtils.prefetch("https://m.iqiyipic.com/app/barrage/bg_danmaku_system_irr.png");
            BitmapUtils.prefetch("https://m.iqiyipic.com/app/barrage/bg_danmaku_system_irr_exclude.png");
        }

        if (!TextUtils.isEmpty(bannerUrl)) {
            // The banner passes true as the second argument, while content and background pass
            // false.
            BitmapUtils.preload(bannerUrl, true, 0);
        }

        if (!TextUtils.isEmpty(badgeUrl)) {
            // The badge flag is true unless the item is anchored (anchor 2 or 3).
            boolean animated = !isAnchored();
            BitmapUtils.preload(badgeUrl, animated, 0);
        }

        // Handle specific danmaku types
        switch (type) {
            // For 111 and 112 the payload is fetched only when it is a String; other payload types
            // are skipped.
            case 111:
            case 112:
                if (payload instanceof String) {
                    BitmapUtils.prefetchResource((String) payload);
                }
                break;
            // 108 and 109 differ only in their fixed icon and background; both also fetch every
            // praise URL, and a null or empty list is skipped.
            case 108:
                BitmapUtils.prefetchAnimated("http://m.iqiyipic.com/app/barrage/user_thanks_deify_icon.webp");
                BitmapUtils.prefetch("http://m.iqiyipic.com/app/barrage/user_thanks_deify_bg2@2x.png");
                if (!CollectionUtils.isEmpty(praiseUrls)) {
                    for (String url : praiseUrls) {
                        BitmapUtils.prefetch(url);
                    }
                }
                break;
            case 109:
                BitmapUtils.prefetchAnimated("http://m.iqiyipic.com/app/barrage/user_thanks_judge_icon.webp");
                BitmapUtils.prefetch("http://m.iqiyipic.com/app/barrage/user_thanks_judge_bg2@2x.png");
                if (!CollectionUtils.isEmpty(praiseUrls)) {
                    for (String url : praiseUrls) {
                        BitmapUtils.prefetch(url);
                    }
                }
                break;
            // Each element of a String[] payload is prefetched; any other payload does nothing.
            case 107:
                if (payload instanceof String[]) {
                    for (String url : (String[]) payload) {
                        BitmapUtils.prefetch(url);
                    }
                }
                break;
            // First match wins in this chain: 118 or 119, then 6, 7, 8, 10 or 9, 105, 125, 11, 12.
            default:
                if (isType118Or119()) {
                    BitmapUtils.prefetch("http://m.iqiyipic.com/app/barrage/danmaku_bg_online_start_guide.png");
                } else if (isType6()) {
                    BitmapUtils.prefetch("https://m.iqiyipic.com/app/barrage/dm_tags_official_bg2.png");
                } else if (isType7()) {
                    // Type 7 uses plain prefetch for item icons and backgrounds, while 8, 9 and 10
                    // below use prefetchAnimated; null items are skipped in both.
                    if (blockInfo != null) {
                        if (!CollectionUtils.isEmpty(blockInfo.getItems())) {
                            for (ExtraInfo.ExtraItem item : blockInfo.getItems()) {
                                if (item == null) continue;
                                BitmapUtils.prefetch(item.getIconUrl());
                                BitmapUtils.prefetch(item.getBackgroundUrl());
                            }
                        }
                    }
                } else if (isType8Or10() || isType9()) {
                    if (blockInfo != null) {
                        if (!CollectionUtils.isEmpty(blockInfo.getItems())) {
                            for (ExtraInfo.ExtraItem item : blockInfo.getItems()) {
                                if (item == null) continue;
                                BitmapUtils.prefetchAnimated(item.getIconUrl());
                                BitmapUtils.prefetchAnimated(item.getBackgroundUrl());
                            }
                        }
                    }
                } else if (type == 105) {
                    BitmapUtils.prefetch("http://m.iqiyipic.com/app/barrage/dm_sys_water_bg.png");
                } else if (type == 125) {
                    if (!CollectionUtils.isEmpty(praiseUrls)) {
                        for (String url : praiseUrls) {
                            BitmapUtils.prefetch(url);
                        }
                    }
                    BitmapUtils.prefetch("https://m.iqiyipic.com/app/barrage/dm_sysBg_praise1@3x.png");
                } else if (isType11()) {
                    getActionMenu();
                } else if (isType12()) {
                    // Do nothing for type 12
                }
                break;
        }
    }

    public boolean isType118Or119() {
        return type == 118 || type == 119;
    }

    public boolean getPinned() {
        return pinned;
    }

    public boolean isType4() {
        return type == 4;
    }

    public boolean isType9() {
        return type == 9;
    }

    public boolean getHidden() {
        return hidden;
    }

    /**
     * True for category 1 to 12, when forceShow is set, or for type 4.
     */
    public boolean shouldDrawIcon() {
        return (category > 0 && category <= 12) || forceShow || isType4();
    }

    public boolean isAnchored() {
        return anchor == 2 || anchor == 3;
    }

    /**
     * The super call runs first; displayStatus is set to 3 only when isLate() holds and is never
     * reset in this class.
     */
    @Override
    public void onDisplay(DanmakuView2 view, float offsetX, float offsetY) {
        super.onDisplay(view, offsetX, offsetY);
        if (isLate()) {
            displayStatus = 3;
            DanmakuLog.debug("SystemDanmaku", "mDisplayStatus ST_DISPLAYED");
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void onDetach(DanmakuView2 view, boolean isHit) {
        super.onDetach(view, isHit);
    }

    /**
     * TopSystemDanmaku overrides this with 12.
     */
    @Override
    public int getViewType() {
        return 8;
    }

    /**
     * Unlike the other constructor, this one passes no AppContext to the base class.
     */
    public SystemDanmaku() {
        initDefaults();
    }
}
