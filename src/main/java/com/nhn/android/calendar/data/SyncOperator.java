/*
 * Passes an add, modify or remove of a calendar item to the ChangeLogger that ChangeLoggerFactory
 * picks for that item, and returns the logger's result. Any exception from the logger is caught
 * and reported as false, so a thrown exception and a false result look the same to callers.
 */
package com.nhn.android.calendar.data;

import com.nhn.android.calendar.model.CalendarWrapper;
import com.nhn.android.calendar.ac.changelog.ChangeLogger;
import com.nhn.android.calendar.ac.changelog.ChangeLoggerFactory;

public class SyncOperator {
	ChangeLoggerFactory loggerFactory;

	public SyncOperator() {
		loggerFactory = ChangeLoggerFactory.getInstance();
	}

	public boolean add(CalendarWrapper eventBundle) {
		ChangeLogger changeLoger = loggerFactory.getLoggerFor(eventBundle);

		boolean success = false;
		try {
			success = changeLoger.addChange(eventBundle);
		} catch (Exception e) {

		}

		return success;
	}

	public boolean modify(CalendarWrapper eventBundleOrig, CalendarWrapper eventBundleNew) {
		// The logger is chosen from the new bundle, and the original bundle is passed along with
		// it.
		ChangeLogger changeLoger = loggerFactory.getLoggerFor(eventBundleNew);

		boolean success = false;
		try {
			success = changeLoger.updateChange(eventBundleOrig, eventBundleNew);
		} catch (Exception e) {

		}

		return success;
	}

	public boolean remove(CalendarWrapper eventBundle) {
		ChangeLogger changeLoger = loggerFactory.getLoggerFor(eventBundle);

		boolean success = false;
		try {
			success = changeLoger.removeChange(eventBundle);
		} catch (Exception e) {

		}

		return success;
	}
}
