/*
 * Reuses QYWXPayEntryActivity unchanged, adding no members or behavior.
 */
package com.velreren.video.wxapi;

import com.iqiyi.pay.api.QYWXPayEntryActivity;

public class WXPayEntryActivity extends QYWXPayEntryActivity {

}
