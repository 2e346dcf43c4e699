package com.iqiyi.video.memberbenefit;

import android.text.TextUtils;

import com.iqiyi.video.memberbenefit.videosource.DownloadSource;

import org.velreren.android.coreplayer.utils.PlayerPassportUtils;

/**
 * Decides the user's download benefit for a video from its card's download parameters.
 */
public class MemberBenefitTool {

    private static final int DL_LEVEL_NOT_DOWNLOADABLE = 40;
    private static final int DL_LEVEL_TENNIS = 100;
    private static final int DL_LEVEL_FUN = 110;
    private static final int DL_LEVEL_SPORTS = 120;

    /**
     * No download unless the copyright allows it (dl_ctrl 1). With _dl 1 anyone downloads;
     * otherwise the video is for members: level 40 is not downloadable, a suspended VIP (levels
     * above 10) does not download, and a user without the membership gets the VIP dialog.
     */
    public static DownloadBenefit generateDownloadBenefit(DownloadSource source) {
        DownloadBenefit benefit = new DownloadBenefit();
        if (source == null || source.dlCtrl != 1) {
            return benefit;
        }
        if (source.dl == 1) {
            benefit.canDownload = true;
            return benefit;
        }
        if (source.dlLevel == DL_LEVEL_NOT_DOWNLOADABLE) {
            return benefit;
        }
        if (source.dlLevel > 10 && PlayerPassportUtils.isVipSuspended()) {
            return benefit;
        }
        if (hasMembership(source)) {
            benefit.canDownload = true;
        } else {
            benefit.cantDownloadType = 0;
        }
        return benefit;
    }

    /**
     * When the card names the VIP types that download and the user's types are given, one must
     * match; otherwise the membership the level asks for decides.
     */
    private static boolean hasMembership(DownloadSource source) {
        if (!TextUtils.isEmpty(source.dlUser) && !TextUtils.isEmpty(source.ut)) {
            for (String allowed : source.dlUser.split(",")) {
                for (String type : source.ut.split(",")) {
                    if (!TextUtils.isEmpty(allowed.trim()) && allowed.trim().equals(type.trim())) {
                        return true;
                    }
                }
            }
            return false;
        }
        switch (source.dlLevel) {
            case DL_LEVEL_SPORTS:
                return PlayerPassportUtils.isSportsVip();
            case DL_LEVEL_FUN:
                return PlayerPassportUtils.isFunVip() || PlayerPassportUtils.isGoldVip()
                        || PlayerPassportUtils.isPlatinumVip() || PlayerPassportUtils.isStudentVip();
            case DL_LEVEL_TENNIS:
                return PlayerPassportUtils.isTennisVip();
            default:
                return PlayerPassportUtils.isGoldVip() || PlayerPassportUtils.isPlatinumVip()
                        || PlayerPassportUtils.isStudentVip();
        }
    }
}
