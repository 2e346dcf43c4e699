package com.iqiyi.passportclient.router;

public class PassportRouter {
}
