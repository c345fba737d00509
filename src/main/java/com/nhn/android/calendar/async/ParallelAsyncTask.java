/*
 * AsyncTask base whose executeParallel runs tasks concurrently: on Honeycomb and later it uses the
 * shared thread-pool executor, because plain execute runs serially there.
 */
package com.nhn.android.calendar.async;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SuppressLint("NewApi")
	public AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } else {
            return super.execute(params);
        }
    }
}
