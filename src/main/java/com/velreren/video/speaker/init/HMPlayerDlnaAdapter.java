/*
 * Implements the player's DlanListener by turning each callback into a message for the module
 * returned by getDlanModule. One method queries whether the player with a given hash code is in
 * that mode; the other sends video data. With no module, the query gives false and the send does
 * nothing.
 */
package com.velreren.video.speaker.init;

import android.os.Bundle;

import app.player.bridge.DlanListener;

import org.velreren.video.dlanmodule.DlanExBeanNew;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class HMPlayerDlnaAdapter implements DlanListener {
    @Override
    public boolean isDlanModel(int hashCode) {
        // Stays false when the module is missing or replies null.
        boolean isDlna = false;
        ICommunication iCommunication = ModuleManager.getInstance().getDlanModule();
        DlanExBeanNew objs = DlanExBeanNew.obtain(502);
        objs.setmHashCode(hashCode);
        if (iCommunication != null) {
            // A reply that is not a Boolean would throw ClassCastException here.
            Boolean b = (Boolean) iCommunication.getDataFromModule(objs);
            if (b != null) {
                isDlna = b;
            }
        }
        return isDlna;
    }

    @Override
    public void setDatacenterData(String string, int count, String nextTvId, int hashcode) {
        ICommunication iCommunication = ModuleManager.getInstance().getDlanModule();
        DlanExBeanNew objs = DlanExBeanNew.obtain(107);
        objs.setmHashCode(hashcode);
        // The bundle is built even when the module is absent, then dropped unsent.
        Bundle bundle = new Bundle();
        bundle.putString("mTvYear", string);
        bundle.putInt("mVideoOrder", count);
        bundle.putString("mNextTvId", nextTvId);
        objs.setBundle(bundle);
        if (iCommunication != null) {
            iCommunication.sendDataToModule(objs);
        }
    }
}
