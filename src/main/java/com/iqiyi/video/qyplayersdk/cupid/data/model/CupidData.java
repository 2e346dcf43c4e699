package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Ad data a "hot ad" card of the player page is built from. The card builders only pass it on.
 */
public class CupidData {
}
