/*
 * Carries payment request parameters between modules as a ModuleBean that is also Parcelable.
 * obtain hands out beans, reusing pooled ones, and adds default module bits to actions that lack
 * any. release clears the fields declared here and returns the bean to the pool. writeToParcel and
 * the Parcel constructor write and read the fields in one fixed order after the superclass data. A
 * new field must therefore sit at the same position in both, and should also be cleared in reset.
 */
package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

public class PayExBean extends ModuleBean implements Parcelable
{

    /**
     * Holds at most five idle beans. The synchronized pool lets obtain and release be called from
     * different threads.
     */
    private static final Pools.SynchronizedPool<PayExBean> POOL = new Pools.SynchronizedPool<>(5);

    public static PayExBean obtain(int action)
    {
        if (!checkHasModule(action))
        {
            // For example, action 0x12 has no bits above the low 22, so it becomes 0x1c00012. An
            // action that already has higher bits passes through unchanged.
            action |= 0x1c00000;
        }
        PayExBean msg = POOL.acquire();
        if (msg != null)
        {
            // mAction is set before reset because reset does not touch it. reset then clears
            // whatever the previous user left in the pooled bean.
            msg.mAction = action;
            msg.reset();
            return msg;
        }
        return new PayExBean(action);
    }

    public static void release(PayExBean msg)
    {
        if (null != msg)
        {
            // Fields are cleared on release as well as on obtain, so a pooled bean holds no stale
            // Context.
            msg.reset();
            try
            {
                // The androidx pool throws IllegalStateException when this exact object is already
                // pooled. That case is only logged, so releasing twice does not add the bean
                // twice. When the pool already holds five beans, the bean is simply dropped.
                POOL.release(msg);
            }
            catch (IllegalStateException e)
            {
                DebugLog.e("IllegalStateException");
            }
        }
    }

    /**
     * Only reachable through obtain when the pool is empty, so callers cannot bypass the
     * module-bit check.
     */
    private PayExBean(int _action)
    {
        this.mAction = _action;
    }

    /**
     * Not written to the Parcel, so an unparceled bean always has a null context.
     */
    public Context context = null;
    public String pid = "";
    public String serviceCode = "";
    public String albumId = "";
    public String coupon = "";
    public String amount = "";
    public String vipPayAutoRenew = "";
    public String fr = "";
    /**
     * -1 is the unset value, and reset restores it.
     */
    public int fromtype = -1;
    public String fc = "";
    public String fv = "";
    public boolean isFromMyTab = false;
    public String orderInfo = "";

    public String partner_order_no = "";
    public String partner = "";
    public String platform = "";
    /**
     * Fields without an initializer start as null on a new bean, but reset sets them to an empty
     * string. Readers should therefore accept both null and "".
     */
    public String test;
    public String url;
    public String baiduPayResult = "";

    public String moviePid;
    public String vipType;
    public String useDiscount;
    public String from;
    public String supportVipDiscount;
    public String abTestInfo;

    public String marketExtendContent;

    public boolean isSelectAll = false;// 是否需要全选
    public String rpage = "";
    public String appoint;
    public String s2;
    public String s3;
    public String s4;
    public String ps2;
    public String ps3;
    public String ps4;
    public String vipDopayParams;
    public String tvId;
    public String cashierType;
    public String rarea;
    public String adImpressionId;
    public String paySource;
    public String isSupportDarkMode;

    public  String shortData;

    // Actions whose bits above the lower 22 carry no module id get the default module added
    private static boolean checkHasModule(int action)
    {
        return (action & (~0x3fffff)) > 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Superclass data goes first, matching super(in) at the start of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fromtype);
        dest.writeString(this.fr);
        dest.writeString(this.fc);
        dest.writeString(this.fv);
        dest.writeString(this.pid);
        dest.writeString(this.serviceCode);
        dest.writeString(this.albumId);
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        dest.writeByte(this.isFromMyTab ? (byte) 1 : (byte) 0);
        dest.writeString(this.coupon);
        dest.writeString(this.amount);
        dest.writeString(this.partner_order_no);
        dest.writeString(this.partner);
        dest.writeString(this.platform);
        dest.writeString(this.test);
        dest.writeString(this.url);
        dest.writeString(this.baiduPayResult);
        dest.writeString(this.vipPayAutoRenew);
        dest.writeString(this.orderInfo);

        dest.writeString(this.moviePid);
        dest.writeString(this.vipType);
        dest.writeString(this.useDiscount);
        dest.writeString(this.from);
        dest.writeString(this.supportVipDiscount);
        dest.writeString(this.isSupportDarkMode);
        dest.writeString(this.appoint);
        dest.writeString(this.rpage);
        dest.writeString(this.s2);
        dest.writeString(this.s3);
        dest.writeString(this.s4);
        dest.writeString(this.ps2);
        dest.writeString(this.ps3);
        dest.writeString(this.ps4);
        dest.writeString(this.marketExtendContent);
        dest.writeString(this.vipDopayParams);
        dest.writeString(this.tvId);
        dest.writeString(this.cashierType);
        dest.writeString(this.rarea);
        dest.writeString(this.adImpressionId);
        dest.writeString(this.paySource);
        dest.writeString(this.abTestInfo);
        dest.writeString(this.shortData);
        // isSelectAll is written last, after shortData, although it is declared earlier. The
        // reader must keep this position.
        dest.writeByte(this.isSelectAll ? (byte) 1 : (byte) 0);

    }

    protected PayExBean(Parcel in)
    {
        super(in);
        // Each read must mirror writeToParcel one for one. A missing or swapped read shifts every
        // later field.
        this.fromtype = in.readInt();
        this.fr = in.readString();
        this.fc = in.readString();
        this.fv = in.readString();
        this.pid = in.readString();
        this.serviceCode = in.readString();
        this.albumId = in.readString();
        this.isFromMyTab = in.readByte() != 0;
        this.coupon = in.readString();
        this.amount = in.readString();
        this.partner_order_no = in.readString();
        this.partner = in.readString();
        this.platform = in.readString();
        this.test = in.readString();
        this.url = in.readString();
        this.baiduPayResult = in.readString();
        this.vipPayAutoRenew = in.readString();
        this.orderInfo = in.readString();

        this.moviePid = in.readString();
        this.vipType = in.readString();
        this.useDiscount = in.readString();
        this.from = in.readString();
        this.supportVipDiscount = in.readString();
        this.isSupportDarkMode = in.readString();
        this.appoint = in.readString();
        this.rpage = in.readString();
        this.s2 = in.readString();
        this.s3 = in.readString();
        this.s4 = in.readString();
        this.ps2 = in.readString();
        this.ps3 = in.readString();
        this.ps4 = in.readString();
        this.marketExtendContent = in.readString();
        this.vipDopayParams = in.readString();
        this.tvId = in.readString();
        this.cashierType = in.readString();
        this.rarea = in.readString();
        this.adImpressionId = in.readString();
        this.paySource= in.readString();
        this.abTestInfo= in.readString();
        this.shortData= in.readString();
        this.isSelectAll = in.readByte() != 0;
    }

    public static final Creator<PayExBean> CREATOR = new Creator<PayExBean>()
    {
        @Override
        public PayExBean createFromParcel(Parcel source)
        {
            return new PayExBean(source);
        }

        @Override
        public PayExBean[] newArray(int size)
        {
            return new PayExBean[size];
        }
    };

    /**
     * Restores the declared fields to their defaults: empty strings, -1 for fromtype, false for
     * the flags, and null for context.
     */
    private void reset()
    {
        context = null;
        fromtype = -1;
        fr = "";
        fc = "";
        fv = "";
        pid = "";
        serviceCode = "";
        albumId = "";
        isFromMyTab = false;
        coupon = "";
        amount = "";
        partner_order_no = "";
        partner = "";
        platform = "";
        test = "";
        url = "";
        baiduPayResult = "";
        vipPayAutoRenew = "";
        orderInfo = "";
        moviePid = "";
        vipType = "";
        useDiscount = "";
        from = "";
        supportVipDiscount = "";
        isSupportDarkMode = "";
        appoint = "";
        rpage = "";
        isSelectAll = false;
        s2 = "";
        s3 = "";
        s4 = "";
        ps2 = "";
        ps3 = "";
        ps4 = "";
        marketExtendContent = "";
        vipDopayParams = "";
        tvId = "";
        cashierType = "";
        rarea = "";
        adImpressionId="";
        paySource="";
        abTestInfo="";
        shortData="";
    }
}
