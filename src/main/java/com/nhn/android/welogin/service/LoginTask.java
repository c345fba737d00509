/*
 * Runs one login step, supplied by a subclass through call(), on a caller-given executor by way of
 * an AsyncTask, and tells registered listeners when it starts and ends. execute() builds the task
 * and posts its launch to the main looper. onPreExecute and onPostExecute then notify the
 * listeners whose postUIEvent() is true, while doInBackground notifies the rest on the worker
 * thread, around call(). Any Exception from call() is logged and turned into a failure result by
 * returnToResultType, so the end events still carry a result. The two nested subclasses fix that
 * failure result for single sign-on and for credential logins.
 */
package com.nhn.android.welogin.service;

import android.os.Handler;
import android.os.Looper;
import android.os.AsyncTask;
import android.util.Log;

import com.nhn.android.welogin.WELoginConstant;
import com.nhn.android.welogin.WELoginListener;
import com.nhn.android.welogin.model.LoginResult;
import com.nhn.android.welogin.model.SSOResult;
import com.nhn.android.welogin.model.SSOResultType;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public abstract class LoginTask<T> implements Callable<T> {

	protected final static String TAG = LoginTask.class.getSimpleName();
	private final static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	public static abstract class SSOLoginTask extends LoginTask<SSOResult> {

		public SSOLoginTask(List<WELoginListener<SSOResult>> loginListeners, ExecutorService executorService) {
			super(loginListeners, executorService);
		}

		@Override
		protected SSOResult returnToResultType(Throwable e) {
			return new SSOResult(SSOResultType.FAILED, null, e);
		}
	}

	public static abstract class AuthenticationLoginTask extends LoginTask<LoginResult> {

		public AuthenticationLoginTask(List<WELoginListener<LoginResult>> loginListeners, ExecutorService executorService) {
			super(loginListeners, executorService);
		}

		@Override
		protected LoginResult returnToResultType(Throwable e) {
			return new LoginResult(WELoginConstant.WELoginResultType.APP_INTERANL_ERROR);
		}
	}

	ExecutorService executorService;
	/**
	 * Must be non-null once the constructor sets it, because both notify loops iterate it
	 * directly; they skip only null entries.
	 */
	private List<WELoginListener<T>> loginListeners = Collections.emptyList();

	public LoginTask(List<WELoginListener<T>> loginListeners, ExecutorService executorService) {
		this.loginListeners = loginListeners;
		this.executorService = executorService;
	}

	final void postLoginEndEvent(T result, boolean isUi) {

		for (WELoginListener<T> listener : loginListeners) {

			if (listener == null) {
				continue;
			}

			// True only when the listener's postUIEvent() equals isUi, so each listener hears an
			// event from one side only. A listener returning true gets it from the main-thread
			// hooks; one returning false gets it from the worker.
			if (listener.postUIEvent() && isUi == true || !listener.postUIEvent() && isUi == false) {
				listener.onFinished(result);
			}
		}
	}

	final void postLoginStartedEvent(boolean isUi) {
		for (WELoginListener<T> listener : this.loginListeners) {

			if (listener == null) {
				continue;
			}

			if (listener.postUIEvent() && isUi == true || !listener.postUIEvent() && isUi == false) {
				listener.onStarted();
			}
		}
	}

	public AsyncTask<Void, Void, T> execute() {
		final AsyncTask<Void, Void, T> asyncTask = new AsyncTask<Void, Void, T>() {

			@Override
			protected T doInBackground(Void... params) {
				postLoginStartedEvent(false);

				T result = null;

				try {
					result = call();
				} catch (Exception e) {
					Log.e(TAG, "login execute error", e);
					// Exceptions from call() become the subclass's failure result, so the
					// background and UI end events below still run with a value.
					result = returnToResultType(e);
				}

				postLoginEndEvent(result, false);
				return result;
			}

			@Override
			protected void onPostExecute(T result) {
				postLoginEndEvent(result, true);
			}

			@Override
			protected void onPreExecute() {
				postLoginStartedEvent(true);
			}
		};

		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// AsyncTask must be started from the main thread, so the launch is posted there.
				// execute() can therefore return a handle to a task that has not begun yet.
				asyncTask.executeOnExecutor(executorService, (Void[]) null);
			}
		});

		return asyncTask;
	}

	protected abstract T returnToResultType(Throwable e);
}
