package com.iqiyi.passportclient.account;

public class PassportHelper {
}
