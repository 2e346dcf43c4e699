package com.iqiyi.passportsdk;

public class ApiFactory {
}
