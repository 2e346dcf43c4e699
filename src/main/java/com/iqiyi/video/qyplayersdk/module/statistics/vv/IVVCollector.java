package com.iqiyi.video.qyplayersdk.module.statistics.vv;

/**
 * Collects the VV statistics of a play from its raw statistics string.
 */
public interface IVVCollector {
    String collectVV(String statistics);
}
