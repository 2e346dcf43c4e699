package fe;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

import vip.VipAudioSource;
import vip.VipRateSource;

/**
 * Decides the user's benefits for a bit rate or an audio track. A benefit is granted when one of
 * the user's VIP types (ut, or the logged-in user's types when ut is not given) is among the
 * types that grant it (vut); content whose vut lists no type needs none.
 */
public class BenefitHelper {

    public static RateBenefit checkRateBenefit(VipRateSource source) {
        RateBenefit benefit = new RateBenefit();
        if (source == null) {
            return benefit;
        }
        boolean granted = grants(userTypes(source.upTrackIds), source.vipUpTrackIds);
        benefit.vip = granted;
        benefit.dolby = granted;
        return benefit;
    }

    /** As checkRateBenefit; without the benefit, the rate may still be watched within its trial time (seconds). */
    public static RateBenefit checkRateBenefitWithSolveVia(VipRateSource source) {
        RateBenefit benefit = checkRateBenefit(source);
        if (source != null && !benefit.vip && source.solveViaTime > 0
                && source.currentPosition >= 0 && source.currentPosition < source.solveViaTime * 1000L) {
            benefit.vip = true;
        }
        return benefit;
    }

    /** No trial listen is offered here: trial stays false. */
    public static AudioBenefit checkAudioBenefit(VipAudioSource source) {
        AudioBenefit benefit = new AudioBenefit();
        if (source == null) {
            return benefit;
        }
        benefit.vip = grants(userTypes(source.upTrackIds), source.vipUpTrackIds);
        return benefit;
    }

    private static boolean grants(int[] userTypes, int[] grantingTypes) {
        if (grantingTypes == null || grantingTypes.length == 0) {
            return true;
        }
        if (userTypes == null) {
            return false;
        }
        for (int granting : grantingTypes) {
            for (int type : userTypes) {
                if (type == granting) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int[] userTypes(int[] given) {
        if (given != null) {
            return given;
        }
        IPassportApiV2 passport = ModuleManager.getModule("passport", IPassportApiV2.class);
        String all = passport != null && passport.isLogin() ? passport.getAllVipTypes() : null;
        if (TextUtils.isEmpty(all)) {
            return null;
        }
        List<Integer> types = new ArrayList<>();
        for (String part : all.split(",")) {
            try {
                types.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not a type number
            }
        }
        int[] result = new int[types.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = types.get(i);
        }
        return result;
    }
}
