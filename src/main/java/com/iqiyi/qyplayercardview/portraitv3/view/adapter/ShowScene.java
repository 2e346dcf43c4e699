/*
 * Integer scene constants, each a distinct single bit from 0x100 to 0x4000, so they can be
 * combined and tested with bitwise operators.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

public class ShowScene {

    /**
     * dlan投屏模式
     */
    public static final int SCENE_DLAN = 0x100;

    /**
     * 下载面板
     */
    public static final int SCENE_DOWNLOAD = 0x200;


    /**
     * 横屏
     */
    public static final int SCENE_LAND = 0x400;

    public static final int SCENE_POPUPANEL = 0x800;

    /**
     * 普通模式
     */
    public static final int SCENE_DEFAUT = 0x2000;

    public static final int SCENE_OUTTER_EPISODE = 0x1000;

    public static final int SCENE_OUTSITE = 0x4000;

}
