/*
 * Attachment kind paired with its stored integer code; fromCode returns FILE for any code it does
 * not know.
 */
package com.nhn.android.calendar.event;

public enum AttachmentType {

	FILE(0),
	IMAGE(1),;
	
	private int code;
	
	AttachmentType(int code) {
		this.code = code;
	}

	public static AttachmentType fromCode(int code) {
		for(AttachmentType type : AttachmentType.values()) {
			if(type.getCode() == code) {
				return type;
			}
		}
		return FILE;
	}
	
	public int getCode() {
		return code;
	}
}
