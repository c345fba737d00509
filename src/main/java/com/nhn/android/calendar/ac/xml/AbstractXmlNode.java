package com.nhn.android.calendar.ac.xml;

import com.nhn.android.calendar.sync.client.xml.exception.XmlException;

import java.util.Collection;
import java.util.Map;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XmlNode 인터페이스 구현체.
 */
public abstract class AbstractXmlNode implements XmlNode {

	/**
	 * 검사 후 이 node를 root로 하는 Document를 생성한다.
	 * 
	 * @param impl
	 *            DOMImplementation 객체
	 * @return Document
	 * @throws XmlException
	 *             xml exception
	 */
	@Override
	public Document toDocument(DOMImplementation impl) throws XmlException {

		// Validation runs before anything is built, so a failing node throws before a DOM document
		// is created.
		validate();

		Document document = impl.createDocument(getNamespaceUri(), getQualifiedName(), null);
		// The document element created by createDocument is its only child here, so it is filled
		// in place rather than appended again.
		fillElement((Element) document.getFirstChild());

		return document;
	}

	/**
	 * 주어진 도큐먼트 내에 element를 생성한다.
	 * 
	 * @param doc
	 *            Document 객체
	 * @return Element element 객체
	 */
	@Override
	public Element toElement(Document doc) {

		Element element = doc.createElementNS(getNamespaceUri(), getQualifiedName());
		fillElement(element);
		return element;
	}

	/**
	 * 주어진 node들이 schema에 맞게 작성되었는지 확인한다.
	 * 
	 * @param nodes
	 *            XmlNode collection
	 * @throws XmlException
	 *             validation exception
	 */
	protected void validateAll(Collection<? extends XmlNode> nodes) throws XmlException {
		for (XmlNode childNode : nodes) {
			childNode.validate();
		}
	}

	/**
	 * Element 객체에 하위 node, text, attribute를 채운다.
	 * 
	 * @param elem
	 *            Element 객체
	 */
	protected void fillElement(Element elem) {

		// 하위 객체를 붙인다
		Collection<? extends XmlNode> children = getChildren();
		// A null or empty child list is allowed and simply adds no child elements.
		if ((children == null) || (children.size() == 0)) {
		} else {
			for (XmlNode childNode : children) {
				elem.appendChild(childNode.toElement(elem.getOwnerDocument()));
			}
		}

		// 자신이 가진 text를 붙인다;
		if (getText() != null) {
			// setTextContent replaces all children of the element, so text set on a node that also
			// has children removes the children appended above.
			elem.setTextContent(getText());
		}

		// 자신이 가진 attribute을 붙인다;
		Map<String, String> attMap = getAttributes();
		if ((attMap != null) && (attMap.size() > 0)) {
			for (Map.Entry<String, String> ent : attMap.entrySet()) {
				// A null key or value in the attribute map throws NullPointerException on
				// toString.
				elem.setAttribute((ent.getKey()).toString(), (ent.getValue()).toString());
			}
		}
	}

	/**
	 * 이 문서가 schema 에 맞게 작성되었는지 검사합니다.
	 * 
	 * @throws XmlException
	 *             validation exception
	 */
	@Override
	public void validate() throws XmlException {
	}

	/**
	 * @return the prefix
	 */
	protected abstract String getPrefix();

	/**
	 * @return the localName
	 */
	protected abstract String getLocalName();

	/**
	 * @return the namespaceUri
	 */
	protected abstract String getNamespaceUri();

	/**
	 * 문제생기면 에러 발생시키자.
	 * 
	 * @param message
	 *            error message
	 * @throws XmlException
	 *             validation exception
	 */
	protected void fail(String message) throws XmlException {
		// The qualified name is put in front of the message so the failing node can be found, for
		// example "a:b - message".
		String errorMessage = getQualifiedName() + " - " + message;
		throw new XmlException(errorMessage);
	}

	/**
	 * 하위 XMLNODE를 구한다.
	 * 
	 * @return Collection
	 */
	protected abstract Collection<? extends XmlNode> getChildren();

	/**
	 * 이 노드 및 하위 노드 내부에 가진 내용.
	 * 
	 * @return the text
	 */
	protected abstract String getText();

	/**
	 * @return the attributes
	 */
	protected abstract Map<String, String> getAttributes();

	/**
	 * prefix:localName 형태의 이름.
	 * 
	 * @return the qualifiedName
	 */
	protected String getQualifiedName() {
		// A null prefix gives the literal "null:" in front of the local name.
		return getPrefix() + ":" + getLocalName();
	}
}
