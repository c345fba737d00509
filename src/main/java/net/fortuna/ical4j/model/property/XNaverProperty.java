/*
 * Passes straight to XProperty's constructors, with a name alone, a name and value, or a name,
 * parameter list and value; it adds no behaviour beyond its type.
 */
package net.fortuna.ical4j.model.property;

import net.fortuna.ical4j.model.ParameterList;

/**
 * A calendar-server specific property (X-NAVER-*, or a plain name such as ATTACH written with
 * server parameters).
 */
public class XNaverProperty extends XProperty {

    private static final long serialVersionUID = 1L;

    public XNaverProperty(String name) {
        super(name);
    }

    public XNaverProperty(String name, String value) {
        super(name, value);
    }

    public XNaverProperty(String name, ParameterList parameters, String value) {
        super(name, parameters, value);
    }
}
