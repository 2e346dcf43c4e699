/*
 * Fixed constants that select the SELF cooperation type with no partner identity.
 */
package com.iqiyi.video.qyplayersdk.assist;

import partner.PartnerIdentity;

public final class StrategyConfiguration {
    public static final CooperationType mCooperationType = CooperationType.SELF;
    public static final PartnerIdentity mPartnerIdentity = null;
}
