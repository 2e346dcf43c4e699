package com.iqiyi.passportsdk.thirdparty.finger;

public class FingerPassportUtils {
}
