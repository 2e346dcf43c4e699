package com.iqiyi.passportclient.api;

public class PassportApi {
}
