/*
 * Declares two private integer codes and four public string constants, and implements
 * OnClickListener with an onClick that takes no action.
 */
package com.iqiyi.videoview.bottomtip.tryseetip;

import android.view.View;

public class TWBuyVideoInfoDialog implements View.OnClickListener {

    private static final int BUY_VIP = 1;
    private static final int BUY_VIDEO = 2;

    public static final String FC_DIANBO_BUYVIP = "a846eca57bf8b971";
    public static final String FC_COUPON_BUUVIP = "866294755ac4171a";

    public static final String FC_BUYVIDEO_AFTER_SOLVEVIA = "898024411408fa73";
    public static final String FC_BUVIDEO_IN_SOLVEVIA = "aa9cb0d81ac77e6e";

    @Override
    public void onClick(View v) {

    }

}
