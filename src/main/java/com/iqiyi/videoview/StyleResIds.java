/*
 * Keeps six non-final integer literals, which rise in declaration order from 2131886104 to
 * 2131887422, followed by fields copied from the generated R.style class.
 */
package com.iqiyi.videoview;

import com.velreren.video.speaker.R;

public final class StyleResIds {
  public static int styleLowerA = 2131886104;

  public static int styleLowerB = 2131886105;

  public static int styleLowerC = 2131887401;

  public static int styleLowerD = 2131887420;

  public static int styleLowerE = 2131887421;

  public static int styleLowerF = 2131887422;

  public static int bottomPopupAnimation = R.style.bottom_popup_animation;
  public static int buyInfoDialogTheme = R.style.buy_info_dialog_theme;
  public static int couponPriceText = R.style.coupon_price_text;
  public static int originPriceText = R.style.origin_price_text;
  /**
   * LayoutResIds also has a purchaseDialog field, but it reads R.layout.purchase_dialog.
   */
  public static int purchaseDialog = R.style.purchase_dialog;
  public static int sidePopupAnimation = R.style.side_popup_animation;
  public static int styleDialog = R.style.style_dialog;
  /**
   * The resource name is TransparentDialog, capitalized, unlike the snake_case style names around
   * it, and the field name lowercases its first letter.
   */
  public static int transparentDialog = R.style.TransparentDialog;
  public static int vipPriceText = R.style.vip_price_text;
}
