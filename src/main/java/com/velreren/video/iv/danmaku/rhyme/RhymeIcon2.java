/*
 * Renders rhyme labels into bitmaps by filling an inflated layout of two gradient text views and
 * drawing it off screen. Callers first pass one bean or a list through the setRhymeBean overloads,
 * then call the matching create method, which returns null when its input is missing or
 * unsuitable. Each create method sets texts and visibility, measures with unspecified specs, lays
 * the view out at its measured size and draws it onto a new ARGB_8888 bitmap of that size. The
 * view is reused across calls, so each run resets the second label first.
 */
package com.velreren.video.iv.danmaku.rhyme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.video.iv.danmaku.config.bean.RhymeBean;

import java.util.List;

import res.ids.ui.LayoutIds;
import res.ids.ui.ViewIds;

public class RhymeIcon2 extends FrameLayout {

    private Context context;

    private RhymeBean rhymeBean;
    private List<RhymeBean> rhymeBeans;

    private GradientTextView firstText;
    private GradientTextView secondText;

    private View rootView;

    public RhymeIcon2(Context context) {
        super(context);
        this.context = context ;
        initViews() ;
    }

    public RhymeIcon2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        initViews() ;
    }

    public RhymeIcon2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context ;
        initViews() ;
    }


    /**
     * Maps rhyme types 1 through 10 to their own labels. Any other value, including 0 or a
     * negative, falls to the default label.
     */
    private String rhymeTypeName(int rhymeType) {
        String typeName = "";
        switch (rhymeType) {
            case 1:
                typeName = "单押";
                break;
            case 2:
                typeName = "双押";
                break;
            case 3:
                typeName = "三押";
                break;
            case 4:
                typeName = "四押";
                break;
            case 5:
                typeName = "五押";
                break;
            case 6:
                typeName = "六押";
                break;
            case 7:
                typeName = "七押";
                break;
            case 8:
                typeName = "八押";
                break;
            case 9:
                typeName = "九押";
                break;
            case 10:
                typeName = "十押";
                break;
            default:
                typeName = "暴押";
                break;
        }

        return typeName;
    }

    private void initViews(){
        rootView = LayoutInflater.from(context).inflate(LayoutIds.rhyme_icon, null);

        firstText = rootView.findViewById(ViewIds.first_text);
        // Both labels get the same two-color gradient ending in opaque white. Below API 23,
        // GradientTextView falls back to white text.
        firstText.setGradientColor(new int[]{0xFF44FFA4, 0xFFFFFFFF});
        secondText = rootView.findViewById(ViewIds.second_text);
        secondText.setGradientColor(new int[]{0xFF44FFA4, 0xFFFFFFFF});

        addView(rootView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * create icon bitmap for one rhyme.
     * @return icon bitmap
     */
    public Bitmap createSingleRhymeBitmap() {
        // Needs setRhymeBean(RhymeBean) to have been called first. A bean whose getType() is not 1
        // is not rendered here, and this method does not show the jump flag.
        if (rhymeBean == null || rhymeBean.getType() != 1) {
            // only single rhyme need this
            return null;
        }

        secondText.setVisibility(GONE);
        String rhymeType = rhymeTypeName(rhymeBean.getRhymeType());
        int rhymeCount = rhymeBean.getRhymeTimes();
        // For example, rhyme type 2 with 3 rhyme times gives the label for 2 followed by "X3".
        firstText.setText(rhymeType + "X" + rhymeCount);


        // A spec of 0 is UNSPECIFIED with no size, so the view measures to the size its text
        // needs.
        measure(0, 0);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Laying out at the measured size places the children before draw, because the view is
        // drawn without being attached to a window.
        layout(0, 0, width, height);
        draw(canvas);

        return bitmap;
    }

    /**
     * create a icon bitmap for multiple rhymes or one rhyme with jump.
     * @return  the icon
     */
    public Bitmap createRhymeBitmap() {
        if (CollectionUtils.isEmpty(rhymeBeans)) {
            return null;
        }

        // Reset first because the view is reused. Otherwise a second label from an earlier call
        // would stay visible.
        secondText.setVisibility(GONE);
        firstText.setText("");
        for (int i = 0; i < rhymeBeans.size(); i++) {
            RhymeBean bean = rhymeBeans.get(i);
            if (bean.getType() == 1) {
                StringBuilder sb = new StringBuilder();
                if (bean.isHasJump()) {
                    sb.append("跳押");
                }
                sb.append(rhymeTypeName(bean.getRhymeType()))
                        .append("X").append(bean.getRhymeTimes());

                // Slots follow list position, not a count of matching beans. Only the beans at
                // index 0 and 1 can show. If a bean in one of those slots has a type other than 1,
                // its label stays empty or hidden. Beans from index 2 on are ignored.
                if (i == 0) {
                    firstText.setText(sb.toString());
                } else if (i == 1) {
                    secondText.setVisibility(VISIBLE);
                    secondText.setText(sb.toString());
                }
            }
        }

        measure(0, 0);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        layout(0, 0, width, height);
        draw(canvas);

        return bitmap;
    }

    public void setRhymeBean(RhymeBean rhymeBean) {
        this.rhymeBean = rhymeBean;
    }

    public void setRhymeBean(List<RhymeBean> rhymeBeans) {
        this.rhymeBeans = rhymeBeans;
    }
}
