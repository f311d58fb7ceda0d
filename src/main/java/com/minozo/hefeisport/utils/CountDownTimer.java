package com.minozo.hefeisport.utils;

import android.os.Handler;

/**
 * Function: 定时器
 *
 */
public class CountDownTimer {

    private Long mEndTime;
    private Handler mHandler;
    private OnTimeCallback mCallback;
    /**
     * The runnable reposts itself every second only while mHandler is non-null. stop() clears it,
     * so a tick that is already running does not repost.
     */
    private Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            loadTime();
            if (mHandler != null)
                mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 构造方法
     *
     * @param endTime  截止时间 单位毫秒
     * @param callback 回调
     */
    public CountDownTimer(Long endTime, OnTimeCallback callback) {
        // Treated as remaining milliseconds, counted down by 1000 per tick. A null value fails on
        // unboxing at the first tick.
        mEndTime = endTime;
        mCallback = callback;
    }

    public void start() {
        if (mHandler == null) {
            // new Handler() binds to the calling thread's Looper, so start() must run on a thread
            // that has one.
            mHandler = new Handler();
            // The first tick runs at once and already subtracts 1000. For 3000 ms, onTime fires at
            // 2000 and 1000, then onTimeDown. A start while running posts nothing more.
            mHandler.post(mCountRunnable);
        }
    }

    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCountRunnable);
            mHandler = null;
        }
    }

    public void loadTime() {
        mEndTime = mEndTime - 1000;
        if (mEndTime <= 0) {
            if (mCallback != null) {
                // The timer is stopped before onTimeDown is delivered.
                stop();
                mCallback.onTimeDown();
            }
            return;
        }
        String timeHour = TimerUtils.format(mEndTime, TimerUtils.FIELD_HOUR, true, false);
        String timeMinute = TimerUtils.format(mEndTime, TimerUtils.FIELD_MINUTE, true, false);
        String timeSecond = TimerUtils.format(mEndTime, TimerUtils.FIELD_SECOND, true, false);
        if (mCallback != null) {
            mCallback.onTime(timeHour, timeMinute, timeSecond);
        }
    }

    /**
     * 定时器回调接口
     */
    public interface OnTimeCallback {
        /**
         * 倒计时结束回调
         */
        void onTimeDown();

        /**
         * 每秒回调
         *
         * @param hour   时
         * @param minute 分
         * @param second 秒
         */
        void onTime(String hour, String minute, String second);
    }
}
