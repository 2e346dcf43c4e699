/*
 * Picks which preload check policies apply and runs one against a video. getPolicyList reads the
 * param switch, parses it into a PolicyModel, turns its "|"-separated name into policy objects,
 * calls init on each and caches the list. Callers then pass each policy with a VideoDataModel to
 * checkPolicy. isSwitchOn reads the enable switch on every call but gates no method here, so
 * callers must check it themselves.
 */
package org.velreren.basecard.v3.preload;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import app.lorlelio.LorleLio;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.policy.IBelreNoPolicy;
import org.velreren.basecard.v3.preload.policy.BelreNoBehaviorPolicy;
import org.velreren.basecard.v3.preload.policy.BelreNoIntervalPolicy;
import org.velreren.basecard.v3.preload.policy.BelreNoPercentPolicy;
import org.velreren.basecard.v3.preload.policy.BelreNoTopPolicy;
import org.velreren.basecard.v3.preload.policy.BelreNoWeightPolicy;
import org.velreren.basecard.v3.preload.utils.GsonUtils;

import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.POLICY_NAME_BEHAVIOR;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.POLICY_NAME_INTERVAL;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.POLICY_NAME_PERCENT;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.POLICY_NAME_TOP;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.POLICY_NAME_WEIGHT;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.SWITCH_KEY_VIDEO_PRELOAD_CHECK_ENABLE;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.SWITCH_KEY_VIDEO_PRELOAD_CHECK_PARAM;
import static org.velreren.basecard.v3.preload.constants.BelreNoConstants.TAG;

/**
 * 视频预加载管理
 *
 */
public class BelreNoManager {

    /**
     * Built on the first getPolicyList call and returned by every later call, so a changed param
     * switch is not picked up after that.
     */
    private List<IBelreNoPolicy> mPolicyList;

    /**
     * Holder idiom: instance is created when this nested class is first loaded, on the first
     * getInstance call, and JVM class initialization makes that happen once.
     */
    private static class BelreNoManagerHolder {
        private static BelreNoManager instance = new BelreNoManager();
    }

    public static BelreNoManager getInstance() {
        return BelreNoManagerHolder.instance;
    }

    private BelreNoManager() {}

    /**
     * Never returns an empty list: each token yields one policy, and a name with no tokens yields
     * a single percent policy. Tokens match ignoring case, so "Weight|TOP" gives a weight and a
     * top policy sharing the same model. "weight|foo" gives a weight policy plus a percent policy
     * on a blank PolicyModel whose numbers are all -1, and "percent|percent" gives two percent
     * policies.
     */
    private List<IBelreNoPolicy> getPolicy(PolicyModel model) {

        List<IBelreNoPolicy> policyList = new ArrayList<>();

        if (model != null && !TextUtils.isEmpty(model.getName())) {
            String[] policyStr = model.getName().split("\\|");
            // A name made only of separators, such as "|", splits into an empty array because
            // split drops trailing empty strings, so it reaches the default branch.
            if (policyStr.length > 0) {
                for (String str : policyStr) {
                    if (POLICY_NAME_WEIGHT.equalsIgnoreCase(str)) {
                        policyList.add(new BelreNoWeightPolicy(model));
                    } else if (POLICY_NAME_PERCENT.equalsIgnoreCase(str)) {
                        policyList.add(new BelreNoPercentPolicy(model));
                    } else if (POLICY_NAME_BEHAVIOR.equalsIgnoreCase(str)) {
                        policyList.add(new BelreNoBehaviorPolicy(model));
                    } else if (POLICY_NAME_INTERVAL.equalsIgnoreCase(str)) {
                        policyList.add(new BelreNoIntervalPolicy(model));
                    } else if (POLICY_NAME_TOP.equalsIgnoreCase(str)) {
                        policyList.add(new BelreNoTopPolicy(model));
                    } else {
                        policyList.add(new BelreNoPercentPolicy(new PolicyModel()));
                    }
                }
            } else {
                policyList.add(new BelreNoPercentPolicy(new PolicyModel()));
            }
        } else {
            policyList.add(new BelreNoPercentPolicy(new PolicyModel()));
        }
        return policyList;
    }

    /**
     * Returns null when the switch value is empty or parsing throws, and getPolicy then falls back
     * to the default percent policy.
     */
    private PolicyModel getPolicyModel() {
        String s = LorleLio.getSwitchReader().getValue(SWITCH_KEY_VIDEO_PRELOAD_CHECK_PARAM);
        DebugLog.d(TAG, "-> PolicyModel json str : " + s);
        PolicyModel model = null;
        try {
            if (!TextUtils.isEmpty(s)) {
                model = GsonUtils.fromJson(s, new TypeToken<PolicyModel>() {
                }.getType());
                DebugLog.d(TAG, "-> PolicyModel json : " + model);
            }
        } catch (Exception e) {
            //ignore
        }
        return model;
    }

    /**
     * A null model fails without calling the policy, and policy must not be null. Any result other
     * than FAILED, including null, is reported as PASS.
     */
    public PolicyResult checkPolicy(IBelreNoPolicy policy, VideoDataModel model) {
        if (model == null) {
            return PolicyResult.FAILED;
        }
        DebugLog.d(TAG, String.format(Locale.getDefault(), "--------- checkPolicy [%s][%s] ---------", policy.getName(), model.getTitle()));

        PolicyResult policyResult = policy.check(model);
        if (policyResult == PolicyResult.FAILED) {
            DebugLog.w(TAG, "-> checkClick : PolicyResult.FAILED");
            return PolicyResult.FAILED;
        }
        DebugLog.w(TAG, "-> checkClick : PolicyResult.PASS");
        return PolicyResult.PASS;
    }

    public List<IBelreNoPolicy> getPolicyList() {
        if (mPolicyList == null) {
            mPolicyList = getPolicy(getPolicyModel());
            // init runs once per policy, here, before the list is handed out.
            for (IBelreNoPolicy policy : mPolicyList) {
                policy.init();
                DebugLog.d(TAG, "-> policy name : " + policy.getName());
            }
        }
        return mPolicyList;
    }

    /**
     * Only the exact string "1" turns the checks on; null, "0", " 1" or "true" all return false.
     */
    public boolean isSwitchOn() {
        if (!"1".equals(LorleLio.getSwitchReader().getValue(SWITCH_KEY_VIDEO_PRELOAD_CHECK_ENABLE))) {
            DebugLog.w(TAG, "SWITCH_KEY_VIDEO_PRELOAD_CHECK_ENABLE is off !!!");
            return false;
        }
        return true;
    }
}
