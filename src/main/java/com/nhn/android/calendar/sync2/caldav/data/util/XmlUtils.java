/*
 * Creates namespace-aware DOM implementations and serializes DOM documents into strings for
 * request bodies. Callers such as PropPatchRequest take a DOMImplementation from here, build a
 * Document with it and pass it to toPrettyXML. Configuration errors and serialization errors both
 * come back unchecked, as IllegalStateException.
 */
package com.nhn.android.calendar.sync2.caldav.data.util;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * DOM helpers for the request bodies.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    public static DOMImplementation getDOMImplementation() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed because every element here is created with a namespace
            // URI and a prefix.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().getDOMImplementation();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Serializes the document as UTF-8 XML with indentation; namespace declarations are written
     * for every prefix the elements use.
     */
    public static String toPrettyXML(Document document) {
        try {
            // A new transformer is created on every call; no transformer is kept between calls.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot serialize XML", e);
        }
    }
}
