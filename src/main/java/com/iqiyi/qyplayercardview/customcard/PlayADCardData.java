/*
 * Wraps ad data for a custom card. One constructor fills only the list field mADList and the other
 * only the single field mAD, so the field that was not set stays null.
 */
package com.iqiyi.qyplayercardview.customcard;

import java.util.List;

import org.velreren.android.corejar.model.cupid.PriveMex;
import org.velreren.basecore.card.model.custom.CustomData;

public class PlayADCardData<T> extends CustomData {

    public PriveMex<T> mAD;
    public List<PriveMex<T>> mADList;

    public PlayADCardData(List<PriveMex<T>> ads) {
        this.mADList = ads;
    }

    public PlayADCardData(PriveMex<T> ad) {
        this.mAD = ad;
    }
}
