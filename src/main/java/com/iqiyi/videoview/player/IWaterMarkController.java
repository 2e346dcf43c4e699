/*
 * Lets the player ask where the video watermark should be drawn; the answer is one of the four
 * MODE_ constants, and the source-retained WaterMarkMode annotation limits callers to them.
 */
package com.iqiyi.videoview.player;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IWaterMarkController {

    int MODE_DEFAULT = 0;
    int MODE_RIGHT_BOTTOM = 1;
    int MODE_RIGHT_TOP = 2;
    int MODE_NO_WATERMARK = 3;

    /**
     * 水印显示模式
     */
    @IntDef({MODE_DEFAULT, MODE_RIGHT_BOTTOM, MODE_RIGHT_TOP, MODE_NO_WATERMARK})
    @Retention(RetentionPolicy.SOURCE)
    @interface WaterMarkMode {

    }

    /**
     * @return 视频水印位置
     */
    @WaterMarkMode
    int obtainWaterMarkMode();
}
