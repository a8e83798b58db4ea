package org.talbenor.logic;

import android.os.Handler;

/**
 * A seconds countdown (the SMS code resend wait). Each second it calls count(left) on the
 * handler's thread, then isOver() when it reaches zero. stopCount() ends it without isOver().
 */
public class CountTime_Thread {

	public interface CountTime_Thread_CallBack {
		void count(int count);

		void isOver();
	}

	private Handler mHandler;
	private CountTime_Thread_CallBack mCallBack;
	private int left;
	private boolean isRunning = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!isRunning) {
				return;
			}
			left--;
			if (left > 0) {
				mCallBack.count(left);
				mHandler.postDelayed(this, 1000);
			} else {
				isRunning = false;
				mCallBack.isOver();
			}
		}
	};

	public CountTime_Thread(Handler mHandler, CountTime_Thread_CallBack mCallBack) {
		this.mHandler = mHandler;
		this.mCallBack = mCallBack;
	}

	public void startCount(int seconds) {
		stopCount();
		left = seconds;
		isRunning = true;
		mCallBack.count(left);
		mHandler.postDelayed(tick, 1000);
	}

	public void stopCount() {
		isRunning = false;
		mHandler.removeCallbacks(tick);
	}
}
