package com.nhn.android.calendar.importer;

import android.os.Build;

import java.io.Serializable;

/**
 * Serializable, so field changes must keep serialVersionUID in step.
 */
public class CalendarInfo implements Serializable {
	private static final long serialVersionUID = 5692933637878338950L;
	private String accountName;
	private int accountType;
	private String displayName;
	private SourceType source = SourceType.NORMAL;

	public String getAccountName() {
		return this.accountName;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setSource(SourceType source) {
		this.source = source;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getAccountType() {
		return this.accountType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * Device model plus account type, e.g. "X_7" when the model is "X" and the type is 7.
	 */
	public String getDeviceKey() {
		return Build.MODEL + "_" + this.accountType;
	}

	public SourceType getSource() {
		return this.source;
	}

	public static enum SourceType {
		NORMAL,
		EXTERNAL
	}
}
