/*
 * Integer constants 1 to 5 that tag a card share by its screen or layer type.
 */
package com.iqiyi.qyplayercardview.portraitv3.utils;

public interface ICardShareAction {

    int SHARE_TYPE_FULL_SCREEN = 1;

    int SHARE_TYPE_SMALL_SCREEN = 2;

    int SHARE_TYPE_COMPLETE_LAYER = 3;

    int SHARE_TYPE_USER_INTERACTIVE = 4;

    int SHARE_TYPE_POP_WINDOW = 5;

}
