package com.iqiyi.basepay.pingback;

/**
 * The fixed fields every pay pingback carries: platform, user, client, device and time values.
 */
public interface PayFixedParams {

    String getPayBIqid();

    String getPayBstp();

    String getPayDe();

    String getPayHu();

    String getPayIqid();

    String getPayMkey();

    String getPayMod();

    String getPayP1();

    String getPayPru();

    String getPayPu();

    String getPayQyidv2();

    String getPayRn();

    String getPayStime();

    String getPayU();

    String getPayUaMpdel();

    String getPayV();
}
