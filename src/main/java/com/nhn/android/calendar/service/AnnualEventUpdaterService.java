/*
 * IntentService that runs the annual event update on its worker thread, handling one start intent
 * at a time and stopping when none remain.
 */
package com.nhn.android.calendar.service;

import android.app.IntentService;
import android.content.Intent;

import com.nhn.android.calendar.annual.AnnualEventUpdater;

public class AnnualEventUpdaterService extends IntentService {

	public AnnualEventUpdaterService() {
		super("SampleAgenda");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AnnualEventUpdater.getInstance().update();
	}

}
