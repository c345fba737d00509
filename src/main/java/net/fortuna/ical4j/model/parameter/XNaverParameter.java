/*
 * Passes the name and value straight to XParameter; it adds only its own type and
 * serialVersionUID.
 */
package net.fortuna.ical4j.model.parameter;

/**
 * A calendar-server specific parameter (X-NAVER-FNAME, X-NAVER-FSIZE, X-NAVER-TITLE...).
 */
public class XNaverParameter extends XParameter {

    private static final long serialVersionUID = 1L;

    public XNaverParameter(String name, String value) {
        super(name, value);
    }
}
