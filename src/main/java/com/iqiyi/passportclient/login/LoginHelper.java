package com.iqiyi.passportclient.login;

public class LoginHelper {
}
