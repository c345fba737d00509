/*
 * Warns when mobile data use stays high, by sampling TrafficStats' mobile received-byte counter
 * every 60 seconds on a Handler. start creates the Handler and queues mRunnable, which calls
 * showTraffic and requeues itself until stop clears the Handler. resume requeues only when no
 * sample was taken for two intervals. The baseline, the three-slot history and the toast context
 * are static and shared by all instances, while each instance has its own Handler and Runnable.
 */
package com.nhn.android.system;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.widget.Toast;

import com.nhn.android.log.Logger;

public class DataTrafficMonitor {
	static final String TAG = "TRAFFIC";

	static long mRxBytesAtTS = 0;  // traffic in bytes, try at ts(timestamp)
	static long[] mRxWatermark = {0,0,0};
	static int mWatermarkIndex = 0;
	static final int mPollingInterval = 60 * 1000; // 60 sec
	static final long mTrafficThreshold = 1024*1024;

	static Context mAppContext = null;

	static long mTimeStamp = 0;

	@SuppressLint("NewApi")
	@TargetApi(8)
	public DataTrafficMonitor() {
		mRxBytesAtTS = TrafficStats.getMobileRxBytes();
	}

	@SuppressLint("NewApi")
	@TargetApi(8)
	public static void showTraffic() {

		long rxAt = TrafficStats.getMobileRxBytes();
		mTimeStamp = System.currentTimeMillis();
		// -1 means the counter is unsupported; the baseline and history stay unchanged, though the
		// timestamp was already moved.
		if ( rxAt == -1) {
			return;
		}

		long rx_diff = rxAt - mRxBytesAtTS ;

		// Each slot is capped at threshold + 10, so the three-slot average reaches 1048576 only if
		// almost every slot is high; two capped slots (2097172) need a third of at least 1048556.
		mRxWatermark[mWatermarkIndex] = (rx_diff > mTrafficThreshold) ? mTrafficThreshold + 10 : rx_diff ;
		mWatermarkIndex = (mWatermarkIndex + 1) % mRxWatermark.length;

		mRxBytesAtTS = rxAt;

		long rx_avg = 0;
		for (long f : mRxWatermark) {
			rx_avg += f;
		}
		rx_avg /= mRxWatermark.length;

		Logger.d(TAG, String.format("Rx-%d avg-%d diff-%d", rxAt, rx_avg, rx_diff));

		if (rx_avg >= mTrafficThreshold && mAppContext != null) {
			Toast.makeText(mAppContext, "경고: 과도한 무선 데이터(3G/LTE)를 사용하고 계십니다. 무한 요금제가 아니면 과도한 요금이 나올 수 있으므로 롹인 부탁드립니다.", Toast.LENGTH_SHORT).show();
		}
	}


	public void init(Context context) {
		mAppContext = context;
	}

	public void pause() {
	}


	Handler mHandler = null;
	public void post() {
		if ( null != mHandler) {
			mHandler.postDelayed(mRunnable, mPollingInterval);
		}
	}

	public void resume() {
		if ( (System.currentTimeMillis() - mTimeStamp) >= mPollingInterval * 2) {
			post();
		}
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if ( mHandler != null) {
				showTraffic();
				post();
			}
		}
	};
	public void start() {
		// new Handler() binds to the calling thread's Looper, so start must run on a thread that
		// has one.
		mHandler = new Handler();
		mTimeStamp = System.currentTimeMillis();
		post();
	}

	public void stop() {
		if (null != mHandler) {
			mHandler.removeCallbacks(mRunnable);
			mHandler = null;
		}
	}
}
