/*
 * Shows the VIP payment QR code UI by inflating pay_vip_qrcode_layout into this LinearLayout and
 * centring its children.
 */
package com.iqiyi.pay.qrcode.zalrivel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iqiyi.passportclient.R;

import org.velreren.context.QyContext;

/**
 * 实现二维码的UI
 */
public final class VipPayQRCodeView extends LinearLayout {
    public VipPayQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the application context, so the inflated views do not take on the activity theme.
        LayoutInflater.from(QyContext.getAppContext()).inflate(R.layout.pay_vip_qrcode_layout, this);
        setGravity(Gravity.CENTER);
    }
}
