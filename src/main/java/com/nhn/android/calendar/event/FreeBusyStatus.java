/*
 * Free/busy states as fixed CodeValue instances, with lookup by numeric code or by its string
 * form.
 */
package com.nhn.android.calendar.event;

public class FreeBusyStatus extends CodeValue {

	public static final FreeBusyStatus FREE = new FreeBusyStatus(0, "Free");
	public static final FreeBusyStatus TENTATIVE = new FreeBusyStatus(1, "Tentative");
	public static final FreeBusyStatus BUSY = new FreeBusyStatus(2, "Busy");
	public static final FreeBusyStatus OUT_OF_OFFICE = new FreeBusyStatus(3, "Out Of Office");

	public FreeBusyStatus(int code, String label) {
		super(code, label);
	}

	/**
	 * Codes outside 0 to 3 give null; a null Integer throws NullPointerException when unboxed for
	 * the switch.
	 */
	public static FreeBusyStatus fromCode(Integer value) {
		FreeBusyStatus status = null;
		switch (value) {
			case 0:
				status = FREE;
				break;
			case 1:
				status = TENTATIVE;
				break;
			case 2:
				status = BUSY;
				break;
			case 3:
				status = OUT_OF_OFFICE;
				break;
		}

		return status;
	}

	public static FreeBusyStatus fromString(String value) {
		// Non-numeric text, null included, makes parseInt throw NumberFormatException.
		return fromCode(Integer.parseInt(String.valueOf(value)));
	}

	@Override
	public String toString() {
		return label;
	}
}
