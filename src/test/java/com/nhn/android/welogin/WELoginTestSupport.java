/*
 * Shared helpers for the login tests. They provide one LoginServer for the whole run, started
 * lazily with USER and PASSWORD as its account, a way to redo the library's process-start setup,
 * and a main-looper pump that waits for a condition.
 */
package com.nhn.android.welogin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.LoginServer;

/**
 * Starts the login library as the app's LoginManager does at process start, against the login
 * stand-in.
 */
public final class WELoginTestSupport {

	public static final String USER = "kim@login.example";
	public static final String PASSWORD = "pass1234";

	/**
	 * Created once and reused by every test in this sandbox; the synchronized accessor keeps two
	 * tests from starting it twice.
	 */
	private static LoginServer server;

	private WELoginTestSupport() {
	}

	public static synchronized LoginServer server() {
		if (server == null) {
			server = LoginServer.start(USER, PASSWORD);
		}
		// the tests of another graphics mode run in a sandbox of their own, with its own login
		// server for the same hosts: this one answers for the tests of this sandbox
		server.answerOnHosts();
		return server;
	}

	/** A new start of the app: the library is set up again, as LoginManager.init does. */
	public static void startProcess() throws Exception {
		server();
		WELogin.initialize(RuntimeEnvironment.getApplication(), WELoginConstant.WELoginServiceType.WE,
				WELoginConstant.WELoginServerType.REAL, true);
	}

	/** Runs the main looper until done (login tasks run on a worker and post back). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after twenty seconds without failing and leaves the checks to the caller's
		// asserts. The last idle runs whatever was posted just before the condition held.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
