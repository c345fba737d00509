/*
 * Holds process-wide login settings in static fields: one Configuration and the application-level
 * Context. initialize succeeds once; a second call throws, and getConfiguration and reconfigure
 * throw until it has run. reconfigure replaces the configuration while holding a lock that
 * getConfiguration also takes, so a read never overlaps a swap.
 */
package com.nhn.android.welogin.service;

import android.content.Context;

import com.nhn.android.welogin.Configuration;
import com.nhn.android.welogin.InitializeException;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoginContext {

	/**
	 * Flipped once by compareAndSet in initialize, so when two threads initialize at the same time
	 * exactly one wins and the other gets InitializeException.
	 */
	private static final AtomicBoolean initialized = new AtomicBoolean(false);

	private static Configuration configuration;

	private static Context applicationContext;
	
	private static Lock reconfigureLock = new ReentrantLock();
	
	/**
	 * Has no initialized check, unlike getConfiguration, so it returns null before initialize.
	 */
	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static Configuration getConfiguration() {
		if (initialized.get() == false) {
			throw new InitializeException("not initialized");
		}
		
		try {
			reconfigureLock.lock();
			return configuration;
		} finally {
			reconfigureLock.unlock();
		}
	}

	public static void initialize(Configuration configuration, Context applicationContext) {
		if (initialized.compareAndSet(false, true) == false) {
			throw new InitializeException("duplicate initialized...");
		}

		LoginContext.configuration = configuration;
		// Keeps the context's application context rather than the context passed in.
		LoginContext.applicationContext = applicationContext.getApplicationContext();
	}
	
	public static void reconfigure(Configuration configuration) {
		if (initialized.get() == false) {
			throw new InitializeException("not initialized");
		}

		reconfigureLock.lock();
		LoginContext.configuration = configuration;
		reconfigureLock.unlock();
	}


	public static boolean isInitialized() {
		return initialized.get();
	}

	/**
	 * Like reconfigure(Configuration), also taking the application context of the new set-up.
	 */
	public static void reconfigure(Configuration configuration, Context applicationContext) {
		reconfigure(configuration);
		LoginContext.applicationContext = applicationContext.getApplicationContext();
	}
}
