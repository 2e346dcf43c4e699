package com.iqiyi.basepay.api.interfaces;

/**
 * The host's statistics values the pay module's pingbacks carry.
 */
public interface IQYPayPingbackInterface {

    String getDe();

    String getHu();

    String getKey();

    String getMode();

    String getP1();

    String getQiyiIdV2();

    String getBIqid();

    String getIqid();
}
