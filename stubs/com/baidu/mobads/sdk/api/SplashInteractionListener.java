// Stand-in for an ad SDK's splash ad listener (the stand-in SDK serves no ad).
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
}
