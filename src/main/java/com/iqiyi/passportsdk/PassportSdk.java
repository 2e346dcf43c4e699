package com.iqiyi.passportsdk;

public class PassportSdk {
}
