package com.iqiyi.passportsdk.internal.ipc;

public class PsdkContentProvider {
}
