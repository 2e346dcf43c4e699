package com.iqiyi.passportsdk;

public class PassportConfig {
}
