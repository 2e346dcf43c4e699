/*
 * Answers membership-benefit questions for audio and bitrate. Each method packs its inputs into a
 * VIP source builder, passes the result to BenefitHelper and reads one flag from the returned
 * benefit. The defaults differ when data is missing: the trial, Dolby and rate checks return
 * false, but hasVipAudioBenefit returns true.
 */
package com.iqiyi.videoview.util;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;

import fe.AudioBenefit;
import fe.BenefitHelper;
import fe.RateBenefit;
import vip.VipAudioSource;
import vip.VipRateSource;

public class PlayerMemberBenefitTool {

    /**
     * The caller passes auth.getAuthInfo() as ctype, so the value the builder receives as ctype
     * comes from that getter.
     */
    private static AudioBenefit getAudioBenefit(int ctype, int[] uts, int[] vuts) {
        VipAudioSource vipAudioSource = new VipAudioSource.Builder()
                .setCtype(ctype)
                .setUpTrackIds(uts)
                .setVipUpTrackIds(vuts)
                .build();

        return BenefitHelper.checkAudioBenefit(vipAudioSource);
    }

    /**
     * Uses source 0 and no plain track ids, so only the VIP track ids decide the result, and it
     * reads the dolby flag rather than vip.
     */
    public static boolean hasDolbyBenefit(int[] vuts) {
        boolean hasBenefit = false;

        VipRateSource vipRateSource = new VipRateSource.Builder()
                .setSource(0)
                .setUpTrackIds(null)
                .setVipUpTrackIds(vuts)
                .build();

        RateBenefit rateBenefit = BenefitHelper.checkRateBenefit(vipRateSource);
        if (rateBenefit != null) {
            hasBenefit = rateBenefit.dolby;
        }

        return hasBenefit;
    }

    //能否试听
    public static boolean hasTrialListeningBenefit(AudioAuth auth) {
        // A null auth or a null benefit result means no trial.
        boolean hasBenefit = false;
        if (auth == null) {
            return hasBenefit;
        }
        AudioBenefit audioBenefit = getAudioBenefit(auth.getAuthInfo(), auth.getUts(), auth.getVuts());
        if (audioBenefit != null) {
            hasBenefit = audioBenefit.trial;
        }
        return hasBenefit;
    }

    //有无vip音频权益
    public static boolean hasVipAudioBenefit(AudioAuth auth) {
        // Starts at true, so a null auth or a null benefit result counts as having the VIP audio
        // benefit.
        boolean hasBenefit = true;
        if (auth == null) {
            return hasBenefit;
        }

        AudioBenefit audioBenefit = getAudioBenefit(auth.getAuthInfo(), auth.getUts(), auth.getVuts());
        if (audioBenefit != null) {
            hasBenefit = audioBenefit.vip;
        }

        return hasBenefit;
    }

    //有无vip码率权益
    public static boolean hasVipRateBenefit(int ctype, int source, int[] uts, int[] vuts) {
        // A null benefit result from the helper gives false.
        boolean hasBenefit = false;
        VipRateSource vipRateSource = new VipRateSource.Builder()
                .setCtype(ctype)
                .setSource(source)
                .setUpTrackIds(uts)
                .setVipUpTrackIds(vuts)
                .build();
        RateBenefit rateBenefit = BenefitHelper.checkRateBenefit(vipRateSource);
        if (rateBenefit != null) {
            hasBenefit = rateBenefit.vip;
        }
        return hasBenefit;
    }

    //含试看
    public static boolean hasVipRateBenefitIncludingSolveVia(int ctype, int source, int[] uts, int[] vuts, int solveViaTime, long currentPosition) {
        // Also passes the trial time and current position, and uses the helper's trial-aware
        // check; the same vip flag is read from its result.
        boolean hasBenefit = false;
        VipRateSource vipRateSource = new VipRateSource.Builder()
                .setCtype(ctype)
                .setSource(source)
                .setUpTrackIds(uts)
                .setVipUpTrackIds(vuts)
                .setSolveViaTime(solveViaTime)
                .setCurrentPosition(currentPosition)
                .build();
        RateBenefit rateBenefit = BenefitHelper.checkRateBenefitWithSolveVia(vipRateSource);
        if (rateBenefit != null) {
            hasBenefit = rateBenefit.vip;
        }
        return hasBenefit;
    }
}
