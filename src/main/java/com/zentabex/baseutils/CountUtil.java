/*
 * A periodic counter tied to an Activity's lifetime. start runs a background thread that sleeps
 * rate milliseconds and then posts a message. The Handler adds sum to count on its own thread,
 * reports onCount while count stays non-negative, and calls onFinish once count drops below zero.
 * The chained setters configure it before start. The loop ends on stop, when the activity is
 * collected or finishing, or when a newer start replaces the worker thread.
 */
package com.zentabex.baseutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountUtil implements Runnable {
    private OnCountListener onCountListener;
    private volatile boolean isFinish = true;
    private volatile Thread worker;
    private Handler          handler;
    private WeakReference<Activity> wRAct;
    /**
     * rate is the sleep between ticks in milliseconds. count is the running value passed to
     * onCount.
     */
    private long             rate  = 1000, count = 0;
    private long sum;

    public boolean isFinish() {
        return isFinish;
    }

    public CountUtil(WeakReference<Activity> act) {
        sum = 1000;
        this.wRAct = act;
        // Handler(Callback) binds to the Looper of the constructing thread, so listener calls run
        // on the thread that built this object, which must have a Looper.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (isFinish) {
                            break;
                        }
                        // Countdown example: setCount(3000).setSum(-1000) reports 2000, 1000 and 0
                        // on three ticks. The fourth tick reaches -1000, sets isFinish and calls
                        // onFinish. With the default sum of 1000 and a non-negative count, the
                        // value only rises and ends only through stop.
                        count = count + sum;
                        if (count >= 0) {
                            if (onCountListener != null) {
                                onCountListener.onCount(count);
                            }
                        } else {
                            isFinish = true;
                            if (onCountListener != null) {
                                onCountListener.onFinish();
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }


    public CountUtil setCount(long count) {
        this.count = count;
        return this;
    }


    public CountUtil setSum(long sum) {
        this.sum = sum;
        return this;
    }


    public CountUtil setRate(long rate) {
        this.rate = rate;
        return this;
    }


    public CountUtil setOnCountListener(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
        return this;
    }


    public void start() {
        // Each start spawns a new thread; a thread replaced by a newer start ends its loop.
        isFinish = false;
        worker = new Thread(this);
        worker.start();
    }

    public void stop() {
        isFinish = true;
    }

    @Override
    public void run() {
        // The weak reference lets the activity be collected. Once it is collected or is finishing,
        // the loop exits and no more ticks are posted.
        while (wRAct != null && wRAct.get() != null && !wRAct.get().isFinishing() && !isFinish
                && Thread.currentThread() == worker) {
            try {
                // A stop call takes effect only after the current sleep ends, so one more message may
                // still be sent; the handler ignores it.
                Thread.sleep(rate);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }



    public interface OnCountListener {
        public void onCount(long count);


        public void onFinish();
    }


}
