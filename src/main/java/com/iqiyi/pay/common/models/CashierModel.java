/*
 * Pairs a cashier type string with an untyped info object inside the cashier.
 */
package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * 收银台内部用到的数据模型
 */
public class CashierModel extends PayBaseModel {
    public String cashierType;
    public Object cashierInfoObject;
}
