/*
 * Unchecked, so validation and document-building failures propagate without throws clauses on
 * callers.
 */
package com.nhn.android.calendar.sync.client.xml.exception;

/**
 * XmlNode 검사(validate) 또는 document 생성 중 발생하는 예외.
 */
public class XmlException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public XmlException(String message) {
		super(message);
	}
}
