package com.iqiyi.pay.qidou.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.iqiyi.pay.qidou.models.RechargeInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recharge page's arguments, as the activity's saved state keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QiDouRechargeFragmentTest {

    @Test
    public void aRechargeInfoWithAWalletIsKeptInTheSavedState() throws Exception {
        RechargeInfo info = new RechargeInfo(new JSONObject(
                "{\"code\":\"A00000\",\"data\":{\"wallet_info\":{\"wallet_balance\":\"12\"}}}"));
        Bundle args = QiDouRechargeFragment.newInstance(info, Uri.parse("iqiyi://mobile/payment?amount=10")).getArguments();

        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle saved = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        assertEquals("12", ((RechargeInfo) saved.getSerializable("arg_recharge_info")).mWalletInfo.walletBalance);
    }
}
