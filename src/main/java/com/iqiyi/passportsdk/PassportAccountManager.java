package com.iqiyi.passportsdk;

public class PassportAccountManager {
}
