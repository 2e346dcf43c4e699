/*
 * A ModuleBean that carries two ints, two strings, an Intent, a flag, a Bundle and one object
 * between modules, and can be parcelled. The action constructor makes sure the action has bits set
 * above the low 22 before it is stored in mAction. writeToParcel and the Parcel constructor must
 * keep the same field order, starting with the superclass part.
 */
package org.velreren.video.module.paopao.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 用于跳转外部的模块activity
 */

public class PaoPaoExBean extends ModuleBean implements Parcelable{

    /**
     * Reads in the order writeToParcel writes: superclass part, two ints, two strings, Intent,
     * flag byte, Bundle, then obj1. mContext is not parcelled and stays null.
     */
    protected PaoPaoExBean(Parcel in) {
        super(in);
        iValue1 = in.readInt();
        iValue2 = in.readInt();
        sValue1 = in.readString();
        sValue2 = in.readString();
        mIntent=in.readParcelable(Intent.class.getClassLoader());
        bValue = in.readByte() != 0;
        mExtras = in.readBundle();
        try {
            // obj1 is written as null when it is not Parcelable, and it is read last; if the read
            // throws, obj1 stays null.
            obj1 = in.readParcelable(PaopaoJumpPageDataBase.class.getClassLoader());
        }catch (Exception e){

        }
    }

    /**
     * 传上下文进来的方式
     */
    public Context mContext;
    public int iValue1;
    public int iValue2;
    public String sValue1;
    public String sValue2;
    public Intent mIntent;
    public boolean bValue;
    public Bundle mExtras;
    public Object obj1;
    public PaoPaoExBean(){

    }
    public PaoPaoExBean(int action){
        // For example, 0x12 has no bits above bit 21, so it is stored as 0x3000012, while
        // 0x1000012 is kept as is.
        mAction=checkHasModule(action)?action:(action|0x3000000);
    }

    /**
     * 判断acion是否包含了模块定义。
     */
    private boolean checkHasModule(int action){
        // Masking with ~0x3fffff clears bits 0 to 21 and keeps only the higher bits; for example,
        // 0x3000012 gives 0x3000000, which is greater than 0. Only a positive masked value counts.
        int module =action&~0x3fffff;
        return module>0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeInt(iValue1);
        dest.writeInt(iValue2);
        dest.writeString(sValue1);
        dest.writeString(sValue2);
        dest.writeParcelable(mIntent, flags);
        dest.writeByte((byte) (bValue ? 1 : 0));
        dest.writeBundle(mExtras);
        // A non-Parcelable obj1, including null, is written as a null parcelable, so the reader
        // still finds one slot in the same position.
        if(obj1 instanceof Parcelable){
            dest.writeParcelable((Parcelable) obj1,flags);
        }else{
            dest.writeParcelable(null,flags);
        }
    }

    public static final Creator<PaoPaoExBean> CREATOR = new Creator<PaoPaoExBean>() {
        @Override
        public PaoPaoExBean createFromParcel(Parcel in) {
            return new PaoPaoExBean(in);
        }

        @Override
        public PaoPaoExBean[] newArray(int size) {
            return new PaoPaoExBean[size];
        }
    };
}
