package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Opens the app's pay and VIP pages from the player.
 */
public interface IPlayerPayAdapter {
    void toBuyVipByVipType(String vipType, String pid, String serviceCode, String albumId, String fr, String fc, Bundle bundle);
    void toDemandPay(String pid, String serviceCode, String albumId, String fr, String fc, Object... objects);
    void toEducatePay(String pid, String serviceCode, String albumId, String fr, String fc, String objects);
    void toFinance(Context context, String regUrl);
    void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle bundle);
    void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc);
    void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle bundle);
    void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... objects);
    void toGoldVip(Context context, Bundle bundle);
    void toGoldVipWithCoupon(String pid, String serviceCode, String albumId, String fr, String fc, String coupon, int vipType);
    void toLivePay(String pid, String serviceCode, String albumId, String fr, String fc);
    void toLiteVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... objects);
    void toNewSingleCashier(String albumId, String moviePid, String from, String supportVipDiscount, String fc);
    void toNewSingleCashier(Activity context, String albumId, String moviePid, String from, String supportVipDiscount, String fc);
    void toRegistered(Context context, String content);
    void toSportsVip(Context context, int action, String qyid);
    void toTennisVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... objects);
}
