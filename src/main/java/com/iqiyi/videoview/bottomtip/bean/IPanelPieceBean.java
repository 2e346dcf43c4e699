package com.iqiyi.videoview.bottomtip.bean;

import org.teldetix.video.mode.TrialWatchingData;

import org.teldetix.video.mode.PlayerRate;

/**
 * The beans of the player's bottom tips. Each kind answers its type, which tells the presenter
 * which label to refresh (3 bit rate, 4 subtitle, 5 Dolby, 6 language).
 */
public interface IPanelPieceBean {

    int TYPE_DEFAULT = 0;
    int TYPE_NEXT_EPISODE = 1;
    int TYPE_SPEED = 2;
    int TYPE_CHANGE_RATE = 3;
    int TYPE_SUBTITLE = 4;
    int TYPE_DOLBY = 5;
    int TYPE_LANGUAGE = 6;
    int TYPE_SOLVE_VIA = 7;

    /** A bottom tip: its kind and how long it stays, in milliseconds. */
    interface IBottomTipsBean {
        int getType();

        long showDuration();
    }

    interface IBottomTipsDefault extends IBottomTipsBean {
        String getDefaultTipText();

        @Override
        default int getType() {
            return TYPE_DEFAULT;
        }
    }

    interface IBottomTipsChangeRate extends IBottomTipsBean {
        boolean isRateChanging();

        PlayerRate getFromRate();

        PlayerRate getTargetRate();

        int getRateType();

        void setRateType(int rateType);

        String getCodeRateName();

        /** The tip's text; a plain rate change shows the name of the rate. */
        default String getDescription() {
            return getCodeRateName();
        }

        @Override
        default int getType() {
            return TYPE_CHANGE_RATE;
        }
    }

    interface IBottomTipsSubtitle extends IBottomTipsBean {
        String getSubtitleName();

        @Override
        default int getType() {
            return TYPE_SUBTITLE;
        }
    }

    interface IBottomTipsDolby extends IBottomTipsBean {
        boolean isDolbyChanging();

        int getFromType();

        int getToType();

        long getDolbyTrialWatchingEndTime();

        @Override
        default int getType() {
            return TYPE_DOLBY;
        }
    }

    interface IBottomTipsLanguage extends IBottomTipsBean {
        boolean isLanguageChanging();

        int getLanguageType();

        @Override
        default int getType() {
            return TYPE_LANGUAGE;
        }
    }

    abstract class AbsBottomTipsSpeed implements IBottomTipsBean {
        public abstract int getCurrentSpeed();

        @Override
        public int getType() {
            return TYPE_SPEED;
        }
    }

    /** The try-see tip: the video, its trial data and how the user can pay for it. */
    abstract class AbsBottomTipsSolveVia implements IBottomTipsBean {
        public abstract String getAId();

        public abstract String getTvId();

        public abstract String getVideoTitle();

        public abstract String getFc();

        public abstract String getFr();

        public abstract TrialWatchingData getTrialWatchingData();

        public abstract boolean isOperationHidden();

        @Override
        public int getType() {
            return TYPE_SOLVE_VIA;
        }
    }
}
