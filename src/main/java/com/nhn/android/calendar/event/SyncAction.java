/*
 * Sync actions with stored codes, decoded two ways that differ on unknown input.
 */
package com.nhn.android.calendar.event;

public enum SyncAction {

	NOTSET(0),
	CREATE(1),
	MOIDFY(2),
	REMOVE(3),
	FETCH(4);

	private int code;

	private SyncAction(int code) {
		this.code = code;
	}
	
	/**
	 * Unknown codes become REMOVE.
	 */
	public static SyncAction fromCode(int code) {
		for (SyncAction type : SyncAction.values()) {
			if (type.getCode() == code)
				return type;
		}
		return REMOVE;
	}
	
	/**
	 * Only CREATE, MOIDFY and REMOVE are recognized; FETCH, 0 and unknown codes all give NOTSET.
	 */
	public static SyncAction fromCodeChecked(int code) {
		if (code == CREATE.getCode())
			return CREATE;
		else if (code == MOIDFY.getCode())
			return MOIDFY;
		else if (code == REMOVE.getCode())
			return REMOVE;
		else
			return NOTSET;
	}
	
	public int getCode() {
		return code;
	}
	
	/**
	 * Throws NullPointerException on a null action.
	 */
	public boolean matchesAction(SyncAction action) {
		return action.getCode() == code;
	}

	public int getValue() {
		return code;
	}
}
