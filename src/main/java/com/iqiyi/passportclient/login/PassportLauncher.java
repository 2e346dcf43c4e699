package com.iqiyi.passportclient.login;

public class PassportLauncher {
}
