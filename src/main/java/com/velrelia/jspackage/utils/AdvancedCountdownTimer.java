/*
 * Countdown timer that reschedules a single Runnable on a main-looper Handler. Each run measures
 * the time left against a fixed stop time from SystemClock.elapsedRealtime, so late ticks do not
 * add up. The cancelled flag and removeCallbacks stop the chain. start() may be called again to
 * restart from the full duration.
 */
package com.velrelia.jspackage.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时: like CountDownTimer, but each tick also gives how far the countdown has gone, in
 * percent (0 at start, 100 at the end). Ticks and the finish run on the main thread.
 */
public abstract class AdvancedCountdownTimer {
	private final long millisInFuture;
	private final long countDownInterval;
	private long stopTime;
	private boolean cancelled;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			// Computing from the stop time, not by subtracting the interval, keeps a delayed tick
			// from moving the end time.
			long left = stopTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				cancelled = true;
				onFinish();
				return;
			}
			// Example: with millisInFuture 60000 and left 45000, (15000 * 100) / 60000 gives 25.
			// The first tick comes straight from start(), so it reads about 0.
			int percent = (int) ((millisInFuture - left) * 100 / millisInFuture);
			onTick(left, percent);
			// The last wait shrinks to what is left. For example, with an interval of 1000 and 300
			// left, the next run comes after 300 ms and calls onFinish on time.
			handler.postDelayed(this, Math.min(countDownInterval, left));
		}
	};

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public final synchronized void start() {
		// Removes any pending tick so that a restart does not leave two chains running.
		handler.removeCallbacks(tick);
		cancelled = false;
		if (millisInFuture <= 0) {
			cancelled = true;
			onFinish();
			return;
		}
		stopTime = SystemClock.elapsedRealtime() + millisInFuture;
		// The first onTick runs right away, inside start(), on the calling thread.
		tick.run();
	}

	public final synchronized void cancel() {
		cancelled = true;
		handler.removeCallbacks(tick);
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();
}
