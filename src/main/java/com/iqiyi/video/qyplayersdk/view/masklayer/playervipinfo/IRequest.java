package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

/**
 * Marks a request that a VIP layer sends (for example using a viewing coupon). It asks nothing of
 * the request.
 */
public interface IRequest {
}
