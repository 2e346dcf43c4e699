/*
 * Keeps one process-wide up/down switch state tied to one album id; reads for any other or empty
 * id give 0.
 */
package com.iqiyi.qyplayercardview.repositoryv3.transfer;

import android.text.TextUtils;

/**
 * 视频上下切换的状态
 */
public class VideoUpDownCenter {

    private static VideoUpDownCenter INSTANCE;
    private int upDownState;
    private String currentAid;

    private VideoUpDownCenter() {
        upDownState = 0;
    }

    /**
     * Creation is synchronized so that concurrent first calls share a single instance.
     */
    public static VideoUpDownCenter getInstance(){
        synchronized (VideoUpDownCenter.class){
            if(INSTANCE == null){
                INSTANCE = new VideoUpDownCenter();
            }
        }
        return INSTANCE;
    }

    public int getUpDownState(String aid){
        if (TextUtils.isEmpty(aid)) {
            return 0;
        }

        if(aid.equals(currentAid)){
            return upDownState;
        }
        return 0;
    }

    public void setUpDownState(String aid, int upDownState){
        // An empty id resets the state to 0 but keeps the stored album id, so reading that id
        // afterwards gives 0.
        if (TextUtils.isEmpty(aid)){
            this.upDownState = 0;
            return;
        }

        currentAid = aid;
        this.upDownState = upDownState;
    }

}
