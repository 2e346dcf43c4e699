package com.iqiyi.psdk.base.utils;

public class PBSwitchUtil {
}
