/*
 * Base for WebDAV requests built on commons-httpclient's EntityEnclosingMethod. Subclasses supply
 * the method name. Callers set a Depth header and a body, given either as text or as an XmlNode
 * turned into pretty-printed XML. After execution, the reply body is parsed into a DOM and split
 * into CalDavResponse objects, and findResponse picks one of them by href. The document and the
 * response list are cached on first use, so the reply must have arrived before the first call.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import com.nhn.android.calendar.ac.xml.XmlNode;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.sync2.caldav.data.util.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A WebDAV method (commons-httpclient 3) with an XML or text body whose 207 multistatus reply is
 * read into {@link CalDavResponse}s.
 */
public abstract class DavRequest extends EntityEnclosingMethod {

    /**
     * Keeps a copy of the body text for getRequestBodyText, because the entity itself is not read
     * back.
     */
    private String requestBody;
    private Vector<CalDavResponse> responses;
    private Document responseDocument;

    protected DavRequest() {
        super();
    }

    protected DavRequest(String path) {
        super(path);
    }

    @Override
    public abstract String getName();

    public void setDepth(int depth) {
        // Integer.MAX_VALUE maps to "infinity"; any other value is sent as a number, for example 1
        // gives "1".
        setRequestHeader("Depth", depth == Integer.MAX_VALUE ? "infinity" : String.valueOf(depth));
    }

    @Override
    public void setRequestBody(String body) {
        this.requestBody = body;
        try {
            // The body is always sent as text/xml in UTF-8. Every JVM supports UTF-8, so the catch
            // is not expected to run.
            setRequestEntity(new StringRequestEntity(body, "text/xml", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getRequestBodyText() {
        return requestBody;
    }

    /**
     * The element becomes the root of the request document.
     */
    public void setRequestElement(XmlNode element) {
        try {
            // Any failure while building or serializing the element becomes an
            // IllegalArgumentException.
            setRequestBody(XmlUtils.toPrettyXML(element.toDocument(XmlUtils.getDOMImplementation())));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid request element", e);
        }
    }

    /**
     * The reply document, or null when the reply is not XML.
     */
    public Document getResponseDocument() {
        // A null result is not cached: after an empty body or a parse failure, the next call tries
        // again.
        if (responseDocument == null) {
            try {
                byte[] body = getResponseBody();
                if (body == null || body.length == 0) {
                    return null;
                }
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                responseDocument = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            } catch (Exception e) {
                return null;
            }
        }
        return responseDocument;
    }

    /**
     * One {@link CalDavResponse} per DAV:response of the reply, in server order.
     */
    public Enumeration<CalDavResponse> getResponses() {
        if (responses == null) {
            // The list is cached even when it is empty, so a reply that was not XML yields an
            // empty enumeration on every later call.
            responses = new Vector<>();
            Document document = getResponseDocument();
            if (document != null) {
                // The namespace-aware parse lets this match DAV:response elements at any depth,
                // whatever prefix the server used.
                NodeList list = document.getElementsByTagNameNS("DAV:", CalDavResponse.RESPONSE_TAG);
                for (int i = 0; i < list.getLength(); i++) {
                    responses.add(new CalDavResponse((Element) list.item(i)));
                }
            }
        }
        return responses.elements();
    }

    /**
     * The response whose href matches (decoded) the given one, or null.
     */
    protected CalDavResponse findResponse(String href) {
        Enumeration<CalDavResponse> e = getResponses();
        while (e.hasMoreElements()) {
            CalDavResponse response = e.nextElement();
            if (sameHref(response.getHref(), href)) {
                return response;
            }
        }
        return null;
    }

    private static boolean sameHref(String a, String b) {
        // A null href on either side never matches.
        if (a == null || b == null) {
            return false;
        }
        String x = decode(a).replaceAll("/+$", "");
        String y = decode(b).replaceAll("/+$", "");
        // Both hrefs are decoded and stripped of trailing slashes, and a suffix match is accepted,
        // so a full URL matches its bare path.
        return x.equals(y) || x.endsWith(y) || y.endsWith(x);
    }

    private static String decode(String s) {
        try {
            // '+' is escaped first so URLDecoder keeps a literal plus instead of turning it into a
            // space. If decoding fails, the input is returned unchanged.
            return java.net.URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
