/*
 * Runs an eased numeric animation between two values. start converts the duration into 20 ms steps
 * and starts a QYWebAnimationTick that calls onTick. Each tick reports the eased value through
 * onCalc until the last step, then fires onFinish. Starting again or invalidating while running
 * stops the ticker and fires onCancel.
 */
package com.iqiyi.webcontainer.utils;

public class QYWebAnimation implements QYWebAnimationTick.Callback {
    /**
     * 定义动画回调接口
     */
    public static interface Callback {
        public void onStart();

        public void onFinish();

        public void onCalc(float value);

        public void onCancel();
    }

    //动画回调接口所绑定的对象
    private Callback mCallback = null;

    //动画所使用的定时器
    private QYWebAnimationTick mTicker = null;

    //开始值
    private float mStartValue = 0;

    //结束值
    private float mEndValue = 0;

    //总运行时间（tick为单位，20ms）
    private int mDuration = 0;

    //当前tick
    private int mCurrentTick = 0;

    /**
     * 构造函数
     *
     * @param callback 动画回调接口
     */
    public QYWebAnimation(Callback callback) {
        mCallback = callback;
    }

    /**
     * 结束、销毁、取消当前动画
     */
    public void invalidate() {
        // onCancel fires only while a ticker exists; after a finish the ticker is already cleared,
        // so calling this reports nothing.
        if (mTicker != null) {
            mTicker.invalidate();
            mTicker = null;
            if (mCallback != null) {
                mCallback.onCancel();
            }
        }
    }

    /**
     * 定时器Tick事件
     */
    @Override
    public void onTick() {
        //曲线 y = (x - 1)^5 + 1
        float progress = (float) mCurrentTick++ / mDuration - 1.0f;
        float curValue = mStartValue + (mEndValue - mStartValue) * (progress * progress * progress * progress * progress + 1.0f);

        //回调Calc结果
        if (mCallback != null) {
            mCallback.onCalc(curValue);
        }

        //动画是否结束
        if (mCurrentTick > mDuration) {
            if (mTicker != null) {
                mTicker.invalidate();
                mTicker = null;
            }
            if (mCallback != null) {
                mCallback.onFinish();
            }
        }
    }

    /**
     * 启动动画
     *
     * @param startValue 开始值
     * @param endValue   结束值
     * @param duration   总运行时间（毫秒为单位）
     */
    public void start(float startValue, float endValue, int duration) {
        //结束之前的动画
        invalidate();

        //保存参数
        mCurrentTick = 0;
        // Rounded up to whole 20 ms steps, so 50 ms becomes 3; since start calls invalidate first,
        // restarting a running animation fires onCancel before onStart.
        mDuration = (int) Math.ceil((double) duration / 20.0);
        mStartValue = startValue;
        mEndValue = endValue;

        //创建定时器
        mTicker = new QYWebAnimationTick(this);
        mTicker.start(16);

        //回调开始事件
        if (mCallback != null) {
            mCallback.onStart();
            // The start value is reported immediately, before the first tick.
            mCallback.onCalc(mStartValue);
        }
    }
}
