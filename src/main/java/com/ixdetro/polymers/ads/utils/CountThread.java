/*
 * Periodic counter. A background thread sleeps rate milliseconds per tick and posts a message to a
 * Handler, which adds sum to count on the Handler's thread. It then reports the new value to the
 * listener, or signals finish once count goes negative. Configure it with the chained setters,
 * then call start. Calling stop, or the activity finishing or being collected, ends the loop, and
 * a new start makes the older worker exit at its next check.
 */
package com.ixdetro.polymers.ads.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountThread implements Runnable {
    private WeakReference<Activity> wRAct;
    /**
     * Volatile because the caller, the handler thread and the worker thread all read and write
     * these fields.
     */
    private volatile boolean isFinish = false;
    private volatile Thread worker;

    public interface OnCountListener {
        public void onFinish();
        public void onCount(long count);
    }

    //总时间
    private long count = 0;
    //累计时间
    private long sum = 1000;

    //时间频率
    private long rate = 1000;

    private OnCountListener onCountListener;

    private Handler handler;

    public CountThread(WeakReference<Activity> wRAct) {
        this.wRAct = wRAct;
        // A Handler built without an explicit Looper binds to the constructing thread's looper, so
        // the listener callbacks run on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // With count 3000 and sum -1000, the ticks report 2000, 1000 and 0; the
                        // next tick gives -1000, which goes to the finish branch.
                        count += sum;
                        if (count >= 0) {
                            if (onCountListener != null) onCountListener.onCount(count);
                        } else {
                            // Setting isFinish here also makes the worker loop exit after its
                            // current sleep.
                            isFinish = true;
                            if (onCountListener != null) onCountListener.onFinish();
                        }
                        break;
                }
                return false;
            }
        });
    }

    public CountThread setCount(long count) {
        this.count = count;
        return this;
    }

    public CountThread setSum(long sum) {
        this.sum = sum;
        return this;
    }

    public CountThread setRate(long rate) {
        this.rate = rate;
        return this;
    }

    public CountThread setOnCountListener(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
        return this;
    }

    public void start() {
        isFinish = false;
        worker = new Thread(this);
        worker.start();
    }

    public void stop() {
        this.isFinish = true;
    }

    public boolean isFinish() {
        return isFinish;
    }

    @Override
    public void run() {
        // The loop ends once the activity is collected, finishing, stopped, or replaced by a newer start.
        while (wRAct != null && wRAct.get() != null && !wRAct.get().isFinishing() && !isFinish
                && Thread.currentThread() == worker) {
            try {
                Thread.sleep(rate);
                // Rechecked after sleeping, so a stop or restart during the sleep sends no further
                // tick.
                if (isFinish || Thread.currentThread() != worker) break;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop condition alone decides whether counting
                // continues.
                e.printStackTrace();
            }
        }
    }
}
