/*
 * Keeps static, process-wide layout state for card rendering. It holds a registry that turns
 * (template type, style code, component) into small integer keys, per-resource caches of bitmaps
 * and drawables, and size constants rescaled to the current screen. onOrentationChange records
 * density, orientation and screen size and derives the scale rates. parse, parseVert and
 * parseByLandScapeMatrix apply those rates, and initDPValue relies on the density stored there.
 */
package org.velreren.basecore.card.model;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ModelHelper {

    /**
     * Maps a packed (type, style code, component index) id to its assigned key. The counter is
     * pre-incremented, so keys start at 1, and the SparseIntArray default of 0 means not yet
     * assigned.
     */
    private static SparseIntArray keyAr = new SparseIntArray();
    /**
     * For each (type, style code) pair, holds the component names in first-seen order; a name's
     * position becomes its component index.
     */
    private static SparseArray<List<String>> list = new SparseArray();//卡片所有组件类型的map
    private static int key = 0;
    protected static int smalleastWidth;

    protected static boolean hasSmallWidthScreen = false;
    static int isTraditionalMode = 0;//是否uitv500
    public static int CARD_META_BOX_HT = 64;
    public static int CARD_META_TEXT_VERT_PADDING = 10;
    public static int CARD_META_TEXT_HORZ_PADDING = 8;
    public static int CARD_META_TEXT_1_SZ = 16;
    public static int CARD_META_TEXT_2_SZ = 14;
    public static int CARD_200_10_IMG_WD = 153;
    public static int CARD_LINE_MG = 12;
    public static int CARD_200_7_TAB_WD = 302;
    public static int CARD_200_7_TAB_ITEM_HT = 57;
    public static int CARD_HEADER_HT = 88;
    public static int CARD_HO_PAD = 16;
    public static int CARD_TEST_IMG_TOP_MG = 14;
    public static int CARD_SEARCH_IMG_WD = 220;
    public static int CARD_HT_24 = 24;
    static int SWD;
    static int SHT;
    static float rate = 1.0f;
    static float ratey = 1.0f;

    static SparseArray<WeakReference<Drawable>> intSprseAraay = new SparseArray<WeakReference<Drawable>>();
    static SparseArray<Bitmap> intBitmap = new SparseArray<Bitmap>();
    static float rateLandmatrix = 1.0f;

    /**
     * 获得独立的key
     *
     * @param type   模版类型：300 200 100
     * @param srcode 样式码：1，2， 3，。。
     * @param em     独立的元素
     */
    public static int getListTypeKey(int type, int srcode, Object em) {
        // Packs the pair as type shifted left 16 plus the low 12 bits of the style code shifted
        // left 12. For example, type 200 and style 1 give 13107200 + 4096 = 13111296.
        int sub = (srcode & 0xfff) << 12;
        int mapsKey = (type << 16) + sub;
        List<String> ls = list.get(mapsKey);
        // A String argument is used as its own identity; any other object is identified by its
        // class name, so two instances of one class share a key.
        String emClz = em.getClass() == String.class ? (String) em : em.getClass().getName();
        int i = 0;
        if (ls != null) {
            for (String key : ls) {
                if (key.equals(emClz)) {
                    return getListTypeKey(type, srcode, i);
                } else {
                    i++;
                }
            }
            i = ls.size();
            ls.add(emClz);
        } else {
            ls = new LinkedList<>();
            ls.add(emClz);
            list.put(mapsKey, ls);
        }
        return getListTypeKey(type, srcode, i);
    }

    /**
     * 获取模版类型的Key
     *
     * @param type   模版类型Key
     * @param srcode 样式码Key
     * @param em     组件的key
     */
    private static int getListTypeKey(int type, int srcode, int em) {

        // These template-200 style codes are folded onto another code before packing. For example,
        // style 4 and style 3 yield the same key for the same component index.
        if ((srcode == 4) && (type == 200)) {//该样式的常量和该样式其他地方通用,为了统一，将其做等量处理
            srcode = 3;
        } else if ((srcode == 7) && (type == 200)) {
            srcode = 6;
        } else if (((srcode == 11) || (srcode == 14)) && (type == 200)) {
            srcode = 4;
        }

        return getMake(type, srcode, em);
    }

    private static int getMake(int type, int srcode, int em) {
        int id = (type << 16) + ((srcode & 0xfff) << 12) + em;
        int value = keyAr.get(id);
        if (value > 0) {
            return value;
        } else {
            keyAr.put(id, ++key);
            return key;
        }
    }


    public static Bitmap getSingleBitmap(Context context, int resId) {
        Bitmap bit = intBitmap.get(resId);
        // A cached bitmap that was recycled is decoded again and replaces the stale entry.
        if (bit != null && !bit.isRecycled()) {
            return bit;
        }
        bit = BitmapFactory.decodeResource(context.getResources(), resId);
        intBitmap.put(resId, bit);
        return bit;

    }


    /**
     * Resource id of the placeholder drawable shown in card posters ("df_2") while their image
     * loads; 0 when it is missing.
     */
    public static int getPosterRes(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("df_2", "drawable", context.getPackageName());
    }

    public static Drawable getSingleDrawble(Context context, int resId) {
        WeakReference<Drawable> soft = intSprseAraay.get(resId);
        // Drawables are held weakly, so an entry can be collected; it is then loaded again and
        // re-cached.
        if (soft != null && soft.get() != null) {
            return soft.get();
        }
        Drawable re = context.getResources().getDrawable(resId);
        intSprseAraay.put(resId, new WeakReference<Drawable>(re));
        return re;
    }


    /**
     * 初始化变量
     */
    private static void initVarables() {
        CARD_META_TEXT_VERT_PADDING = 10;
        CARD_META_TEXT_HORZ_PADDING = 8;
        CARD_META_TEXT_1_SZ = 16;
        CARD_META_TEXT_2_SZ = 14;
        CARD_200_10_IMG_WD = 153;
        CARD_LINE_MG = 12;
        CARD_200_7_TAB_WD = 302;
        CARD_HEADER_HT = 88;
        CARD_HO_PAD = 16;
        CARD_TEST_IMG_TOP_MG = 14;
        CARD_SEARCH_IMG_WD = 220;
        CARD_HT_24 = 24;
    }

    public static void printModelList() {
        int count = list.size();
        for (int j = 0; j < count; j++) {
            List<String> ls = list.valueAt(j);
            if (ls != null) {
                StringBuilder sb = new StringBuilder();
                for (String key : ls) {
                    sb.append(key).append(" ");
                }
            }
        }

    }

    public static void setSPTextSize(TextView textView, int px) {
        if (textView != null) {
            // The px argument is passed to getDimensionPixelSize, so it must be a dimension
            // resource id; the resolved pixel value is applied in pixel units.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getContext().getResources().getDimensionPixelSize(px));
        }
    }

    public int dp2px(int dp) {
        return (int) (mDensity * dp);
    }

    public static void setCompoundDrawable(TextView tv, int res, int offx, int offy, int positin) {
        // 设置左侧或右侧图标
        if (tv != null) {
            Drawable shareicon = tv.getResources().getDrawable(res);
            if (shareicon != null) {
                shareicon.setBounds(0, 0, offx, offy);
                // Position 0 puts the icon on the left through the intrinsic-bounds setter, which
                // sizes it from the drawable itself. Any other value puts it on the right with the
                // offx × offy bounds set above.
                if (positin == 0) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(shareicon, null, null, null);
                } else {
                    tv.setCompoundDrawables(null, null, shareicon, null);
                }
            }
        }

    }

    public int getOrentaion() {
        return orentaion;
    }

    public int getScreenWide() {
        return SWD;
    }

    public boolean isLandScape() {
        return orentaion == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int orentaion;

    private float mDensity = 1.0f;
    protected int smallWidthMin;

    public void onOrentationChange(Configuration newConfig, float density) {
        int wc = (int) (newConfig.screenWidthDp * density);
        int hc = (int) (newConfig.screenHeightDp * density);
        int currentOrentatio = newConfig.orientation;
        // Work is skipped unless the orientation or the pixel size changed, so mDensity is only
        // updated on a detected change.
        if ((currentOrentatio != orentaion) || (wc != SWD) || (hc != SHT)) {

            mDensity = density;

            orentaion = currentOrentatio;
            smalleastWidth = wc < hc ? wc : hc;

            smallWidthMin = (int) (density * 500);

            // True when the shorter side is under 500 dp. For example, density 2 with a 720 px
            // shorter side, compared against 1000 px, gives true.
            hasSmallWidthScreen = smalleastWidth < smallWidthMin;

            int localscreenWidth = wc;
            int localscreenHeight = hc;
            int localscreenept = 1280;
            int divisiony = 844;

            SWD = localscreenWidth;
            SHT = localscreenHeight;
            // Rates compare the screen to a 1280 × 844 reference. For example, 1280 × 720 px gives
            // rate 1.0, ratey about 0.853, and rateLandmatrix, taken from the longer side, 1.0.
            float rateslocal = ((float) (localscreenWidth)) / localscreenept;
            float rateylocal = (float) (localscreenHeight) / divisiony;
            float ratematrix = (float) (localscreenWidth > localscreenHeight ? localscreenWidth : localscreenHeight);
            rateLandmatrix = ratematrix / localscreenept;
            // Constants are rescaled only when the width rate moves by more than 0.001. Since rate
            // starts at 1.0, a first screen 1280 px wide leaves them at their defaults.
            if (Math.abs(rateslocal - rate) > 0.001F) {


                // Resetting to defaults first keeps the scaling from compounding over repeated
                // changes.
                initVarables();
                rate = rateslocal;
                ratey = rateylocal;
                // 根据屏幕宽度动态适配需要改变的变量
                CARD_META_TEXT_VERT_PADDING *= rate;
                CARD_META_TEXT_HORZ_PADDING *= rate;
                CARD_META_TEXT_1_SZ *= rate;
                CARD_META_TEXT_2_SZ *= rate;
                CARD_200_10_IMG_WD *= rate;
                CARD_LINE_MG *= rate;
                CARD_200_7_TAB_WD *= rate;
                CARD_HEADER_HT *= rate;
                CARD_HO_PAD *= rate;
                CARD_TEST_IMG_TOP_MG *= rate;
                CARD_SEARCH_IMG_WD *= rate;
                CARD_HT_24 *= rate;
            }
        }
    }


    public static int parse(int origSize) {
        return (int) (origSize * rate);
    }

    public static int parseByLandScapeMatrix(int origSize) {
        int px = (int) (origSize * rateLandmatrix);
        // Scales by the longer side over 1280, then caps the result at the shorter screen side.
        return smalleastWidth < px ? smalleastWidth : px;
    }

    public static void setScaledtextSize(int basicSize, TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, parse(basicSize));
    }

    public static int parseVert(int origSize) {
        return (int) (origSize * ratey);
    }

    public void initDPValue() {

        // dp2px uses the density stored by onOrentationChange, and falls back to 1.0 if that
        // method has not yet recorded a change.
        CARD_META_BOX_HT = dp2px(56);

        // For example, with rateLandmatrix 1.0 and a 720 px shorter side, 350 stays 350 and the
        // item height is 58.
        CARD_200_7_TAB_ITEM_HT = parseByLandScapeMatrix(350) / 6;
    }
}
