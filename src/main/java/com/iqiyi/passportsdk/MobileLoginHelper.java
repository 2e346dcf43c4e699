package com.iqiyi.passportsdk;

public class MobileLoginHelper {
}
