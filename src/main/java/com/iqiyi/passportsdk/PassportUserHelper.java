package com.iqiyi.passportsdk;

public class PassportUserHelper {
}
