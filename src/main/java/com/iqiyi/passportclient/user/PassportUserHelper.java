package com.iqiyi.passportclient.user;

public class PassportUserHelper {
}
