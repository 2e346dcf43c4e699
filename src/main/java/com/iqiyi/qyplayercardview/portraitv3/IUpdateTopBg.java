/*
 * Overloads update the top title background by alpha and orientation, or by a hide flag.
 */
package com.iqiyi.qyplayercardview.portraitv3;

public interface IUpdateTopBg {

    void updateTopTitleBg(int alpha, boolean landscape);

    void updateTopTitleBg(boolean isHide);

}
