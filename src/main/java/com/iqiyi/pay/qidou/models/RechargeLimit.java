package com.iqiyi.pay.qidou.models;

import java.io.Serializable;

/**
 * The smallest and largest qidou amount a recharge may have.
 */
public class RechargeLimit implements Serializable {
    public int maxLimit;
    public int minLimit;
}
