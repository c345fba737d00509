package com.nhn.android.calendar.ac.xml;

import com.nhn.android.calendar.sync.client.xml.exception.XmlException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 이 interface는 XmlElement를 Document, Element로 변환시키는 인터페이스입니다.
 */
public interface XmlNode {

	/**
	 * Document Node로부터 전체 document를 생성합니다.
	 * 
	 * @param impl
	 *            document 생성에 사용할 DOMImplementation
	 * @return Document document 객체
	 * @throws XmlException
	 *             validation exception
	 */
	Document toDocument(DOMImplementation impl) throws XmlException;

	/**
	 * Document Node로부터 하위 객체를 Element로 생성해 반환합니다.
	 * 
	 * @param doc
	 *            document 객체
	 * @return Element element 객체
	 */
	Element toElement(Document doc);

	/**
	 * 이 문서가 schema 에 맞게 작성되었는지 검사합니다.
	 * 
	 * @throws XmlException
	 *             validation exception
	 */
	void validate() throws XmlException;

}
