/*
 * Reads the integer in the count element of the new-notice reply; it stays 0 if there is none, and
 * a later count element overwrites an earlier one.
 */
package com.nhn.android.navernotice;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 새로운 공지사항 개 수 파싱을 처리하는 클래스
 */
public class NewNoticeCountXMLHandler extends DefaultHandler {

	/** 데이터 변수 **/
	private StringBuilder builder;
	private int newNoticeCount;

	@Override
	public void characters(char[] ch, int start, int length) {
		for (int i = start; i < start + length; i++) {
			builder.append(ch[i]);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {		
		if (localName.equalsIgnoreCase("count")) {
			// The buffer is cleared at each start tag, so it holds the text since the last start
			// tag; non-numeric text makes Integer.parseInt throw NumberFormatException.
			newNoticeCount = Integer.parseInt(builder.toString().trim());
		}
	}

	/**
	 * @return 새로운 공지사항 개 수
	 */
	public int getNewNoticeCount() {
		return newNoticeCount;
	}

	@Override
	public void startDocument() {
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		builder.setLength(0);
	}
}
