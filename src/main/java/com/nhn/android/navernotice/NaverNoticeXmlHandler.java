/*
 * Builds a list of notice records from a SAX stream and hands it to the manager when the document
 * ends. startDocument resets the text buffer and the list. Each notice start tag appends a fresh
 * record, whose fields are then filled from the trimmed text of child elements as they close. The
 * list getter returns the same list that was passed to the manager.
 */
package com.nhn.android.navernotice;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 공지사항 XML 파싱을 처리하는 클래스
 */
public class NaverNoticeXmlHandler extends DefaultHandler {

	/** 데이터 변수 **/
	private StringBuilder builder;
	/**
	 * Records are kept in document order; a record is added at its start tag, before any field is
	 * set.
	 */
	private List<NaverNoticeData> noticeLists;
	private NaverNoticeData currentNotice;

	/** 공지사항 맨 처음 받은 객체 **/
	private final NaverNoticeManager manager;

	/**
	 * @param manager 공지사항 맨 처음 받은 관리 객체
	 */
	public NaverNoticeXmlHandler(NaverNoticeManager manager) {
		this.manager = manager;
	}

	/**
	 * Text may arrive in several chunks, so it is accumulated until the next end tag.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		for (int i = start; i < start + length; i++) {
			builder.append(ch[i]);
		}
	}

	@Override
	public void endDocument() {
		// The manager is optional; without it the list is reachable only through getNoticeLists.
		if (manager != null) {
			// 파싱이 완료 후 액션 처리
			manager.noticeAction(noticeLists);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Tags are matched on local name, ignoring case; unknown tags, and any tag closing before
		// the first notice, only clear the buffer.
		if (currentNotice != null) {
			String str;
			if (localName.equalsIgnoreCase("seq")) {
				currentNotice.setSeq(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("type")) {
				currentNotice.setType(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("title")) {
				currentNotice.setTitle(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("content")) {
				// Turns the two-character escape backslash-n into a real line break, in content
				// and body alike.
				str = builder.toString().trim().replace("\\n", "\n");
				currentNotice.setContent(str);
			} else if (localName.equalsIgnoreCase("body")) {
				str = builder.toString().trim().replace("\\n", "\n");
				currentNotice.setBody(str);
			} else if (localName.equalsIgnoreCase("linkURL")) {
				currentNotice.setLinkURL(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("appstoreYn")) {
				currentNotice.setAppStoreYN(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("updateVersion")) {
				currentNotice.setUpdateVersion(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("updateVersionName")) {
				currentNotice.setUpdateVersionName(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("osVersion")) {
				currentNotice.setOsVersion(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("expsStartDate")) {
				currentNotice.setExpsStartDate(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("expsEndDate")) {
				currentNotice.setExpsEndDate(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("expsStartTime")) {
				currentNotice.setExpsStartTime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("expsEndTime")) {
				currentNotice.setExpsEndTime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("closedOPT")) {
				currentNotice.setCloseOp(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("provide")) {
				currentNotice.setProvide(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("required")) {
				currentNotice.setRequired(builder.toString().trim());
			}
		}
		// Clearing on every end tag limits each field to the text since the previous end tag;
		// whitespace between tags is dropped by trim.
		builder.setLength(0);

	}

	/**
	 * @return 공지사항 데이터 객체 리스트
	 */
	public List<NaverNoticeData> getNoticeLists() {
		return noticeLists;
	}

	@Override
	public void startDocument() {
		builder = new StringBuilder();
		noticeLists = new ArrayList<NaverNoticeData>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("notice")) {
			currentNotice = new NaverNoticeData();
			noticeLists.add(currentNotice);
		}
	}

}
