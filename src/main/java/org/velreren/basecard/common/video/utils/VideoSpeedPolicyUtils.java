/*
 * Keeps two process-wide playback speeds in static fields and builds the fixed list of five speed
 * options. Speeds are ints scaled by 100: 100 pairs with the speed_normal drawable and 200 with
 * speed_two. The setters overwrite the fields with no range check, and initCardVideoSpeed neither
 * reads nor writes them.
 */
package org.velreren.basecard.common.video.utils;

import android.content.Context;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.model.CardVideoSpeed;

/**
 * video速度策略，缓存二倍速
 */
public class VideoSpeedPolicyUtils {
    /**
     * Stays -1 until setSecondVideoSpeed stores a value.
     */
    private static int secondSpeed=-1;

    /**
     * Starts at 100, the normal-speed value.
     */
    private static int userSpeed=100;

    public static int getSecondVideoSpeed(){
        return secondSpeed;
    }

    public static int getVideoCurrentSpeed() {
        return userSpeed;
    }

    /**
     * Builds a new CardVideoSpeed on each call. In every entry the second number equals the first
     * number of the following entry, and the 200 entry points back to 75, so the five entries form
     * the cycle 75, 100, 125, 150, 200, 75.
     */
    public static CardVideoSpeed initCardVideoSpeed(@NonNull Context context) {
        CardVideoSpeed cardVideoSpeed = new CardVideoSpeed();
        List<CardVideoSpeed.CardVideoSpeedData> speedList = new ArrayList<>();
        speedList.add(new CardVideoSpeed.CardVideoSpeedData(75, 100, CardVideoDataUtils.getSpeedText(context,
                75), R.drawable.speed_zero_point_75));
        speedList.add(new CardVideoSpeed.CardVideoSpeedData(100, 125, CardVideoDataUtils.getSpeedText(context,
                100), R.drawable.speed_normal));
        speedList.add(new CardVideoSpeed.CardVideoSpeedData(125, 150, CardVideoDataUtils.getSpeedText(context,
                125), R.drawable.speed_one_point_25));
        speedList.add(new CardVideoSpeed.CardVideoSpeedData(150, 200, CardVideoDataUtils.getSpeedText(context,
                150), R.drawable.speed_one_point_5));
        speedList.add(new CardVideoSpeed.CardVideoSpeedData(200, 75, CardVideoDataUtils.getSpeedText(context,
                200), R.drawable.speed_two));
        cardVideoSpeed.setVideoSpeedDataList(speedList);// 初始化 cardVideoSpeed 倍速速度列表
        return cardVideoSpeed;
    }

    public static void setSecondVideoSpeed(int speed) {
        secondSpeed = speed;
    }

    public static void setVideoCurrentSpeed(int speed){
        userSpeed=speed;
    }
}
