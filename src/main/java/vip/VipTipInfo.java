package vip;

/**
 * What the player hands its host to show a VIP/buy tip; the content buy info is one.
 */
public interface VipTipInfo {
}
