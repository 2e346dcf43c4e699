/*
 * Carries one view event from the half-screen portrait player as an action code plus an optional
 * MotionEvent on top of ModuleBean. obtain takes an instance from a synchronized pool holding up
 * to ten, or builds a new one, and both paths make sure the action carries module bits. Parceling
 * handles the ModuleBean part first and the MotionEvent after it, so both sides must keep that
 * order.
 */
package org.velreren.video.module.player.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import androidx.core.util.Pools;

import androidx.annotation.Keep;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 竖屏半屏播放器事件-相关View事件（跨进程）
 */
@Keep
public class HalfPlayEventBean extends ModuleBean implements Parcelable {

    public static final String EVENT_TYPE_KEY = "eventType";
    private static final Pools.SynchronizedPool<HalfPlayEventBean> sPool = new Pools.SynchronizedPool<>(10);
    public static final int EVENT_TYPE_TAODOU_TOUCH_EVENT = 1;// 半屏card传递touch到桃豆面板
    public static final int EVENT_TYPE_TAODOU_CLOSE_EVENT = 2;// 半屏关闭当前播放器
    public static final int EVENT_TYPE_TAODOU_VIDEO_CHANGE_EVENT = 3;// 半屏切换竖切片
    public static final int EVENT_TYPE_TAODOU_CONTENT_HEIGHT_CHANGE_EVENT = 4;// 半屏内容高度变化
    public static final int EVENT_TYPE_TAODOU_PLAY_VIEW_PORT_CHANGE_EVENT = 5;// 半屏播放器view变化
    public static final int EVENT_TYPE_TAODOU_CLOSE_BUBBLE_EVENT = 6;// 关闭气泡

    // 检查action中是否已带有模块位
    private static boolean checkHasModule(int action) {
        // The mask clears the low 22 bits and bit 24: 3 gives 0 and counts as no module, while
        // 0x1400003 gives 0x400000 and counts as having one. A value with bit 31 set masks to a
        // negative int and is also treated as having none.
        int module = action & 0xfec00000;
        return (module > 0);
    }

    private MotionEvent event;

    /**
     * Returns a pooled instance when sPool has one, else a new one; either way mAction becomes
     * action unchanged if it already has module bits, otherwise action | 0x1400000, so 3 becomes
     * 0x1400003.
     */
    public static HalfPlayEventBean obtain(int action) {
        HalfPlayEventBean model = sPool.acquire();
        if (model != null) {
            if (checkHasModule(action)) {
                model.mAction = action;
            } else {
                model.mAction = action | 0x1400000;
            }
            return model;
        }
        return new HalfPlayEventBean(action);
    }

    private HalfPlayEventBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            mAction = action | 0x1400000;
        }
    }

    public HalfPlayEventBean() {
    }

    public HalfPlayEventBean(Parcel in) {
        super(in);
        this.event = in.readParcelable(MotionEvent.class.getClassLoader());
    }

    public MotionEvent getEvent() {
        return event;
    }

    public void setEvent(MotionEvent event) {
        this.event = event;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null event is written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.event, flags);
    }

    public static final Creator<HalfPlayEventBean> CREATOR = new Creator<HalfPlayEventBean>() {
        @Override
        public HalfPlayEventBean createFromParcel(Parcel source) {
            return new HalfPlayEventBean(source);
        }

        @Override
        public HalfPlayEventBean[] newArray(int size) {
            return new HalfPlayEventBean[size];
        }
    };
}
