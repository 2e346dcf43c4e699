package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * A pingback of an ad outside the player, handed from the ad system to the business listener
 * together with its pingback type. The listeners only pass it on.
 */
public class CupidOutsidePingbackData {
}
