package com.iqiyi.passportclient.pay;

public class VipPayHelper {
}
