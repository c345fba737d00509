package com.nhn.android.calendar.ac.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XML Element 객체.
 */
public class XmlElement extends AbstractXmlNode {

	/**
	 * element의 local name. 공통 fully qualified name에서 prefix, localname, uri중 localname의 위치.
	 */
	private String localName = null;

	/**
	 * element의 prefix.
	 */
	private String prefix = null;

	/**
	 * element의 namespace uri.
	 */
	private String namespaceUri = null;

	/**
	 * Element의 Text 내용.
	 */
	private String text = null;

	/**
	 * 하위 element 를 담는 리스트.
	 */
	private List<XmlNode> children = null;

	/**
	 * element의 attribute 를 담는 맵.
	 */
	private Map<String, String> attributes = null;

	/**
	 * local field initialization.
	 */
	public XmlElement() {

		// initialize
		children = new ArrayList<XmlNode>();
		// Both collections start empty, so addChild and putAttribute work without a setter call.
		attributes = new HashMap<String, String>();
	}

	/**
	 * local field initialization with field.
	 * 
	 * @param namespaceUri
	 *            namespace uri
	 * @param prefix
	 *            prefix
	 * @param localName
	 *            local name
	 */
	public XmlElement(String namespaceUri, String prefix, String localName) {

		// initialize
		children = new ArrayList<XmlNode>();
		// Without these, addChild and putAttribute on an element built with this constructor would
		// throw NullPointerException.
		attributes = new HashMap<String, String>();

		// set namespace uri
		this.namespaceUri = namespaceUri;

		// set prefix
		this.prefix = prefix;

		// set local name
		this.localName = localName;
	}

	/**
	 * local field initialization with field.
	 * 
	 * @param namespaceUri
	 *            namespace uri
	 * @param prefix
	 *            prefix
	 * @param localName
	 *            local name
	 * @param attributes
	 *            attributes map
	 */
	public XmlElement(String namespaceUri, String prefix, String localName, Map<String, String> attributes) {

		// initialize
		children = new ArrayList<XmlNode>();

		// set namespace uri
		this.namespaceUri = namespaceUri;

		// set prefix
		this.prefix = prefix;

		// set local name
		this.localName = localName;

		// set attributes
		this.attributes = attributes;
	}

	/**
	 * get localName.
	 * 
	 * @return the localName
	 */
	@Override
	public String getLocalName() {
		// The getters return the stored fields directly, so callers that change the returned
		// collections change this node.
		return localName;
	}

	/**
	 * get prefix.
	 * 
	 * @return the prefix
	 */
	@Override
	public String getPrefix() {
		return prefix;
	}

	/**
	 * get namespace uri.
	 * 
	 * @return the namespace uri
	 */
	@Override
	public String getNamespaceUri() {
		return namespaceUri;
	}

	/**
	 * 하위 노드 목록을 반환합니다.
	 */
	@Override
	public Collection<? extends XmlNode> getChildren() {
		return children;
	}

	/**
	 * 이 노드 및 하위 노드 내부에 가진 내용.
	 * 
	 * @return the text
	 */
	@Override
	public String getText() {
		return text;
	}

	/**
	 * 이 node가 가진 attribute 객체를 문자열 맵 형태로 반환합니다.
	 */
	@Override
	public Map<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * add child to children list.
	 * 
	 * @param node
	 *            Node object
	 */
	public void addChild(XmlNode node) {
		children.add(node);
	}

	/**
	 * set local name.
	 * 
	 * @param localName
	 *            the localName to set
	 */
	public void setLocalName(String localName) {
		// Changing the local name or prefix also changes the qualified name that fail and
		// toElement use.
		this.localName = localName;
	}

	/**
	 * set prefix name.
	 * 
	 * @param prefix
	 *            the prefix to set
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * set namespace uri.
	 * 
	 * @param namespaceUri
	 *            the namespaceUri to set
	 */
	public void setNamespaceUri(String namespaceUri) {
		this.namespaceUri = namespaceUri;
	}

	/**
	 * set namespace uri (same as setNamespaceUri).
	 * 
	 * @param namespaceUri
	 *            the namespaceUri to set
	 */
	public void setNamespace(String namespaceUri) {
		setNamespaceUri(namespaceUri);
	}

	/**
	 * set text.
	 * 
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * add attribute.
	 * 
	 * @param key
	 *            key of attributes
	 * @param value
	 *            value of attributes
	 */
	public void putAttribute(String key, String value) {
		// Only the constructor that takes a map can leave attributes null, and then this throws
		// NullPointerException.
		attributes.put(key, value);
	}

	/**
	 *
	 * set children.
	 * 
	 * @param orderedHashSet
	 *            list of children
	 */
	public void setChildren(List<XmlNode> orderedHashSet) {
		// The given list is stored as is, not copied; passing null makes addChild and
		// fillElement's child loop fail later.
		this.children = orderedHashSet;
	}

	/**
	 *
	 * set qualified name.
	 * 
	 * @param name
	 *            fully qualified name
	 */
	public void setQualifiedName(String name) {

		// get colon index
		int colonIndex = name.indexOf(":");

		// get prefix
		String prefix = name.substring(0, colonIndex);

		// get local name
		String localName = name.substring(colonIndex + 1);

		// set prefix
		this.prefix = prefix;

		// set local name
		this.localName = localName;
	}
}
