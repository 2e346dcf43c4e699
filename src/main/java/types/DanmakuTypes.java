package types;

/**
 * The content types (an item's layer) that the server sends, and what each kind is.
 * 0 is plain text; the others are items with their own look: a star's or an official
 * account's item, a live item, styled and highlighted text, text with pictures, tagged, logo and
 * grass-planting items. 10 and 11 are the picture and the avatar items that BaseDanmaku preloads
 * on their own. Types above LAST_SUPPORTED are not shown by this version.
 */
public final class DanmakuTypes {
    public static final int NORMAL = 0;
    public static final int STAR = 1;
    public static final int OFFICIAL = 2;
    public static final int LIVE = 3;
    public static final int STYLED = 4;
    public static final int HIGHLIGHTED = 5;
    public static final int IMAGE_TEXT = 6;
    public static final int TAG = 7;
    public static final int LOGO = 8;
    public static final int GRASS = 9;
    public static final int PICTURE = 10;
    public static final int AVATAR = 11;
    public static final int LAST_SUPPORTED = AVATAR;

    /**
     * Item kinds that the factory builds: scrolling right to left, pinned at the bottom, pinned at
     * the top.
     */
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    private DanmakuTypes() {
    }

    public static boolean isSupported(int contentType) {
        return contentType >= NORMAL && contentType <= LAST_SUPPORTED;
    }

    /**
     * Every supported content type scrolls from right to left.
     */
    public static int toType(int contentType) {
        return TYPE_SCROLL_RL;
    }

    /**
     * The plain layer, which carries no look of its own.
     */
    public static boolean isPrimaryLayer(int contentType) {
        return contentType == NORMAL;
    }

    /**
     * Layers drawn with a look of their own (anything but plain text).
     */
    public static boolean isShiftedLayer(int contentType) {
        return contentType != NORMAL && isSupported(contentType);
    }

    public static boolean isStarType(int contentType) {
        return contentType == STAR;
    }

    public static boolean isOfficialType(int contentType) {
        return contentType == OFFICIAL;
    }

    public static boolean isLiveType(int contentType) {
        return contentType == LIVE;
    }

    public static boolean isStyled(int contentType) {
        return contentType == STYLED;
    }

    /**
     * Styled in the wide sense: the styled type and the star and official ones.
     */
    public static boolean isStyledType(int contentType) {
        return contentType == STYLED || contentType == STAR || contentType == OFFICIAL;
    }

    public static boolean isHighlighted(int contentType) {
        return contentType == HIGHLIGHTED;
    }

    public static boolean isImageText(int contentType) {
        return contentType == IMAGE_TEXT;
    }

    public static boolean isTagType(int contentType) {
        return contentType == TAG;
    }

    public static boolean isLogoType(int contentType) {
        return contentType == LOGO;
    }

    public static boolean isGrassType(int contentType) {
        return contentType == GRASS;
    }
}
