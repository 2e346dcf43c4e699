// Stand-in for an ad SDK's load type (the stand-in SDK serves no ad).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
