/*
 * Decides audio and rate access for a user by comparing content's ctype, source and track-id lists
 * with the comma-separated VIP type string from VipStatus. Each public method reads that string
 * once and passes it to private checks. ctype 1 defers to VipStatus.isVip(). ctype 0 first checks
 * whether the user's types differ from upTrackIds and, if so, consults vipUpTrackIds. Otherwise
 * the source value decides.
 */
package app.download.policy;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import vipcheck.AudioAccess;
import vipcheck.RateAccess;
import vipcheck.VipStatus;
import vip.VipAudioSource;
import vip.VipRateSource;

public class DownloadPolicyEvaluator {

    public AudioAccess evaluate(VipAudioSource vipAudioSource) {
        String uids = VipStatus.getVipTypes();
        return buildResult(vipAudioSource, uids);
    }

    public RateAccess evaluateDownload(VipRateSource rateSource) {
        String uids = VipStatus.getVipTypes();
        // Playable allows sources 0, -1 and 3, but downloadable allows only 0 and -1. So source 3
        // gives a result that is playable but not downloadable.
        return new RateAccess.Builder().setPlayable(checkAllowedByBean(rateSource, uids)).setDownloadable(isAllowed(rateSource, uids)).build();
    }

    public RateAccess evaluateResume(VipRateSource rateSource) {
        String uids = VipStatus.getVipTypes();
        // Same downloadable rule as evaluateDownload. Playability instead uses shouldContinue,
        // which also admits source 2 before its cutoff time.
        return new RateAccess.Builder().setPlayable(shouldContinue(rateSource, uids)).setDownloadable(isAllowed(rateSource, uids)).build();
    }

    private boolean checkAllowedByBean(VipRateSource rateSource, String flag) {
        return checkAllowed(rateSource.ctype, rateSource.source, rateSource.upTrackIds, rateSource.vipUpTrackIds, flag);
    }

    private boolean checkAllowed(int ctype, int source, int[] upTrackIds, int[] vipUpTrackIds, String flag) {
        if (ctype == 1) {
            return VipStatus.isVip();
        } else if (ctype == 0) {
            if (isMismatch(upTrackIds, flag)) {
                return matchesList(vipUpTrackIds, flag);
            }
            return source == 0 || source == -1 || source == 3;
        } else {
            return (source == 0 || source == -1 || source == 3);
        }
    }

    private boolean isAllowed(VipRateSource rateSource, String flag) {
        if (rateSource.ctype == 1) {
            return VipStatus.isVip();
        } else if (rateSource.ctype == 0) {
            if (isMismatch(rateSource.upTrackIds, flag)) {
                return matchesList(rateSource.vipUpTrackIds, flag);
            }
            return (rateSource.source == 0 || rateSource.source == -1);
        } else {
            return (rateSource.source == 0 || rateSource.source == -1);
        }

    }

    /**
     * With matching types, ctype 0 is free and ctype 2 is VIP. Any other ctype, or a mismatch,
     * falls through to vipUpTrackIds: membership gives free, otherwise VIP.
     */
    private AudioAccess buildResult(VipAudioSource audio, String flag) {
        if (!isMismatch(audio.upTrackIds, flag)) {
            if (audio.ctype == 0) {
                return new AudioAccess.Builder().setFree(true).build();
            } else if (audio.ctype == 2) {
                return new AudioAccess.Builder().setVip(true).build();
            }
        }
        if (matchesList(audio.vipUpTrackIds, flag)) {
            return new AudioAccess.Builder().setFree(true).build();
        }
        return new AudioAccess.Builder().setVip(true).build();
    }

    /**
     * Returns true when the user's type list differs from trackIds as a set of the same size. For
     * example, flag "1,4" with {4,1} gives false, flag "1,4" with {1} gives true, and flag "1,9"
     * with {1,4} gives true. A null list mismatches only a non-empty flag.
     */
    private boolean isMismatch(int[] trackIds, String flag) {
        if (trackIds == null) {
            return !TextUtils.isEmpty(flag);
        }
        if (TextUtils.isEmpty(flag)) {
            return false;
        }
        String[] uids = flag.split(",");
        // Splitting "," yields an empty array, so a flag made only of commas counts as no
        // mismatch.
        if (uids.length <= 0) {
            return false;
        }
        if (uids.length != trackIds.length) {
            return true;
        }
        for (String uid : uids) {
            // An entry that cannot be parsed becomes -1 and then matches only a track id of -1.
            if (!containsValue(trackIds, StringUtils2.toInt(uid, -1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty or null list admits every user. Otherwise any one shared value is enough: flag
     * "2,5" with {5} gives true.
     */
    private boolean matchesList(int[] trackIds, String flag) {
        if (trackIds == null || trackIds.length <= 0) {
            return true;
        }
        if (TextUtils.isEmpty(flag)) {
            return false;
        }
        String[] uids = flag.split(",");
        if (uids.length <= 0) {
            return false;
        }
        for (String uid : uids) {
            if (containsValue(trackIds, StringUtils2.toInt(uid, -1))) {
                return true;
            }
        }
        return false;
    }

    private boolean containsValue(int[] array, int value) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Playability for resuming. Source 2 qualifies only before its cutoff: with solveViaTime 30
     * and currentPosition 45000, 45 is not under 30, so the result is false.
     */
    private boolean shouldContinue(VipRateSource rateSource, String flag) {
        // currentPosition is converted to whole seconds before comparing with solveViaTime: 29999 ms
        // gives 29, which is still under 30.
        boolean isSameSTATEDOWNLOAD_TYPE = (rateSource.source == 2 && rateSource.currentPosition / 1000L < rateSource.solveViaTime)
                || rateSource.source == 0 || rateSource.source == -1 || rateSource.source == 3;
        if (rateSource.ctype == 1) {
            return VipStatus.isVip();
        } else if (rateSource.ctype == 0) {
            if (isMismatch(rateSource.upTrackIds, flag)) {
                return matchesList(rateSource.vipUpTrackIds, flag);
            }
            return isSameSTATEDOWNLOAD_TYPE;
        } else {
            return isSameSTATEDOWNLOAD_TYPE;
        }
    }
}
