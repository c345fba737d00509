/*
 * Builds a WebDAV PROPPATCH request. The body is either set whole or grown one property at a time
 * with addPropertyToSet. Each added property joins the shared d:prop element. The whole
 * d:propertyupdate document is then serialized again and stored both as the request body and in
 * requestXml.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import com.nhn.android.calendar.ac.xml.XmlElement;
import com.nhn.android.calendar.sync2.caldav.data.util.XmlUtils;

/**
 * PROPPATCH. The body is set as a whole (setRequestBody), or built from properties to set.
 */
public class PropPatchRequest extends DavRequest {

    /**
     * The d:prop element that collects every property added so far; it is created on the first
     * addPropertyToSet call and kept for later calls.
     */
    private XmlElement set;
    private String requestXml;

    public PropPatchRequest() {
        super();
    }

    public PropPatchRequest(String path) {
        super(path);
    }

    @Override
    public String getName() {
        return "PROPPATCH";
    }

    /**
     * Keeps the XML that was sent, for logging.
     */
    public void setRequestXml(String xml) {
        this.requestXml = xml;
    }

    public String getRequestXml() {
        return requestXml;
    }

    /**
     * Adds {@code <prefix:name>value</prefix:name>} to the d:set of a d:propertyupdate body.
     */
    public void addPropertyToSet(String name, String value, String prefix, String namespaceUri) {
        if (set == null) {
            set = new XmlElement("DAV:", "d", "prop");
        }
        XmlElement property = new XmlElement(namespaceUri, prefix, name);
        property.setText(value);
        set.addChild(property);

        // The envelope is rebuilt on every call, so after two properties have been added the body
        // holds one d:set that contains both, not two sets.
        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement setElement = new XmlElement("DAV:", "d", "set");
        setElement.addChild(set);
        update.addChild(setElement);
        try {
            String xml = XmlUtils.toPrettyXML(update.toDocument(XmlUtils.getDOMImplementation()));
            setRequestBody(xml);
            requestXml = xml;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
