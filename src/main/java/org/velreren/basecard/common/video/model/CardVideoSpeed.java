/*
 * Holds the playback-speed choices for a video: a list of speed entries and the one currently
 * selected, with speeds stored as ints on a scale where PLAY_SPEED_NORMAL is 100.
 * getVideoSpeedData finds an entry by its speed value, while the current entry is stored
 * separately and never checked against the list.
 */
package org.velreren.basecard.common.video.model;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;

public class CardVideoSpeed {

    public final static int PLAY_SPEED_UNKNOW = 0;
    /**
     * On the same scale as NORMAL = 100, so 150 is one and a half times NORMAL.
     */
    public final static int PLAY_SPEED_75 = 75;
    public final static int PLAY_SPEED_NORMAL = 100;
    public final static int PLAY_SPEED_125 = 125;
    public final static int PLAY_SPEED_150 = 150;
    public final static int PLAY_SPEED_200 = 200;

    /**
     * 可用的播放倍速
     */
    private List<CardVideoSpeedData> mVideoSpeedDataList;
    /**
     * 当前选中的播放倍速
     */
    private CardVideoSpeedData mCurrentSpeedData;


    public CardVideoSpeedData getCurrentSpeedData() {
        return mCurrentSpeedData;
    }

    public void setCurrentSpeedData(CardVideoSpeedData currentSpeedData) {
        mCurrentSpeedData = currentSpeedData;
    }

    /**
     * Returns the first entry whose speed matches, or null when the list is null, empty or has no
     * match; PLAY_SPEED_UNKNOW finds something only if an entry carries speed 0.
     */
    public CardVideoSpeedData getVideoSpeedData(int speed) {
        if (CollectionUtils.valid(mVideoSpeedDataList)) {
            for (CardVideoSpeedData data : mVideoSpeedDataList) {
                if (data != null && data.speed == speed) {
                    return data;
                }
            }
        }
        return null;
    }

    public void setVideoSpeedDataList(List<CardVideoSpeedData> videoSpeedDataList) {
        mVideoSpeedDataList = videoSpeedDataList;
    }

    /**
     * Each entry pairs its speed with a nextSpeed value, a display text and an int icon id, all
     * still changeable through setters after construction.
     */
    public static class CardVideoSpeedData {
        private int speed;
        private int nextSpeed;
        private String desc;
        private int iconId;

        public CardVideoSpeedData(int speed, int nextSpeed, String desc, int iconId) {
            this.speed = speed;
            this.nextSpeed = nextSpeed;
            this.desc = desc;
            this.iconId = iconId;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getNextSpeed() {
            return nextSpeed;
        }

        public void setNextSpeed(int nextSpeed) {
            this.nextSpeed = nextSpeed;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String speedName) {
            this.desc = speedName;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }
    }
}
