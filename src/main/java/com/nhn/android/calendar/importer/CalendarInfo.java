/*
 * Serializable record of a calendar offered for import: its display name, integer id, owner
 * account and source. The source defaults to NORMAL, which is what device-provider entries keep;
 * entries built from EventManager are marked EXTERNAL.
 */
package com.nhn.android.calendar.importer;

import android.os.Build;

import java.io.Serializable;

public class CalendarInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 5692933637878338950L;
	private String displayName;
	private int calendarId;
	private String accountName;
	private SourceType source = SourceType.NORMAL;

	public String getDisplayName() {
		return this.displayName;
	}

	public void setCalendarId(int calendarId) {
		this.calendarId = calendarId;
	}

	public void setSource(SourceType source) {
		this.source = source;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getCalendarId() {
		return this.calendarId;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountName() {
		return this.accountName;
	}

	/**
	 * Device model plus calendar id, e.g. "X_7" when the model is "X" and the id is 7.
	 */
	public String getDeviceKey() {
		return Build.MODEL + "_" + this.calendarId;
	}

	public SourceType getSource() {
		return this.source;
	}

	public static enum SourceType {
		NORMAL,
		EXTERNAL
	}
}
