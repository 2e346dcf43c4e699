/*
 * A pooled carrier for an action code plus a bundle, a callback and an instance ID. obtain reuses
 * a bean from a synchronized pool when one is free and otherwise constructs one. Both paths OR the
 * same constant into an action that fails checkHasModule. release clears the payload fields and
 * hands the bean back, so a caller must not touch it afterwards.
 */
package com.velreren.aivoice.module.exbean;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.util.Pools;

import org.velreren.video.module.action.aivoice.IAIVoiceAction;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * ModuleBean拓展数据
 */
public class AIVoiceExBean extends ModuleBean implements Parcelable {
    /**
     * Holds at most 10 released beans. A release made while the pool is full leaves that bean to
     * the garbage collector, and releasing a bean that is already pooled throws
     * IllegalStateException.
     */
    private static final Pools.SynchronizedPool<AIVoiceExBean> POOL = new Pools.SynchronizedPool<>(10);

    public Bundle bundle;
    public IAIVoiceAction functionExecute;
    public long instanceID;

    private AIVoiceExBean(int action) {
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            // 未带模块位时补上本模块的标识
            this.mAction = action | 0x6400000;
        }
    }

    public static AIVoiceExBean obtain(int action) {
        AIVoiceExBean bean = POOL.acquire();
        if (bean != null) {
            if (checkHasModule(action)) {
                bean.mAction = action;
            } else {
                bean.mAction = action | 0x6400000;
            }
            return bean;
        }
        return new AIVoiceExBean(action);
    }

    /**
     * mAction is not cleared here because obtain always overwrites it.
     */
    public static void release(AIVoiceExBean bean) {
        bean.functionExecute = null;
        bean.bundle = null;
        bean.instanceID = 0L;
        POOL.release(bean);
    }

    /**
     * True only when masking action with the constant gives a result above zero.
     */
    private static boolean checkHasModule(int action) {
        return (action & 0xf9c00000) > 0;
    }
}
