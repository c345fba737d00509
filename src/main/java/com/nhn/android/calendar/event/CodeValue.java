/*
 * Base for code-plus-label value objects; the code is fixed at construction, while label stays
 * null under the one-argument constructor and subclasses may change it.
 */
package com.nhn.android.calendar.event;

public abstract class CodeValue {

	protected final int code;
	protected String label;

	public CodeValue(int code) {
		this.code = code;
	}

	public CodeValue(int code, String label) {
		this(code);
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public String getCodeText() {
		return String.valueOf(code);
	}

	public String getLabel() {
		return label;
	}
}
