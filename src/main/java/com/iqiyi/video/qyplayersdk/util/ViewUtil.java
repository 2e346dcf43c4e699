/*
 * Null-tolerant helpers that switch a View between visible, invisible and gone, but only when its
 * state differs. The class also sizes a duration label from a template filled with the widest
 * digit in that label's font.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.DensityUtils;
import org.velreren.context.utils.QyContextUtils;

/**
 * 封装设置隐藏显示View的方法， 减少代码块
 *
 */

public class ViewUtil {

    //模板  0到9最大的字符串
    private static String TIME_TEMPLATE = "000:00:000" ;
    /**
     * Shared static flag. Once the template is built from the first TextView, later TextViews
     * reuse it, even with another font or size.
     */
    private static boolean isFirst = false ;

    /**
     * Measures the digits 0 to 9. Each strictly wider digit replaces the previous one throughout
     * the template, so the template ends filled with the first widest digit, e.g. "888:88:888"
     * when 8 is widest.
     */
    private static void initTemplateDigits(TextView textView){
        isFirst = true ;
        float nWitdh = 0;
        String replaceA = "0" ;
        for(int i=0;i<10;i++){
            float maxWidth = textView.getPaint().measureText(String.valueOf(i));
            if(maxWidth > nWitdh){
                nWitdh = maxWidth ;
                String replaceB = String.valueOf(i) ;
                TIME_TEMPLATE = TIME_TEMPLATE.replaceAll(replaceA,replaceB);
                replaceA = replaceB ;
            }
        }
    }

    public static void hideViews(View... views) {
        if (CollectionUtils.isArrayEmpty(views)) {
            return;
        }
        for (View view : views) {
            hideView(view);
        }
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void hideView(View view){
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }


    public static void showView(View view){
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏view，仍然占位
     * @param view view
     */
    public static void invisibleView(View view) {
        // A GONE view stays GONE; only a VISIBLE one is made INVISIBLE.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置时长label的宽度
     * @param textView tv
     * @param charLength 字符数
     * @return 控件宽度
     */
    public static int setTextWidthByChars(TextView textView, int charLength) {
        if (textView == null) {
            return 0;
        }

        if (!isFirst) {
            initTemplateDigits(textView);
        }

        // The template has 10 characters, so longer requests are capped at 10. A negative
        // charLength makes substring throw.
        if(charLength>10){
            charLength = 10 ;
        }

        // The view must already have layout params, since their width is written directly.
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if(QyContextUtils.isTablet()){
            // Tablets get 2 dp of extra width on top of the measured template prefix.
            layoutParams.width = (int)textView.getPaint().measureText(TIME_TEMPLATE.substring(0,charLength)) + DensityUtils.dipToPx(null , 2.0f);
        }else{
            // Example: charLength 5 measures "888:8" when 8 is the widest digit.
            layoutParams.width = (int)textView.getPaint().measureText(TIME_TEMPLATE.substring(0,charLength));
        }
        textView.setLayoutParams(layoutParams);

        return layoutParams.width;
    }

}
