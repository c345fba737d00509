/*
 * Performs one form-encoded POST to a fixed URL and keeps the outcome for the caller to read:
 * response code, body, Set-Cookie values and redirect target. Callers create one instance per URL,
 * call connect once, then check isRedirect and isSuccess and read the getters. Before connect, or
 * when the URL is empty, the code stays at Integer.MAX_VALUE, so both checks are false and the
 * getters return null. Failure paths clear location and cookies and leave an empty body.
 */
package com.nhn.android.welogin.api;

import com.nhn.android.welogin.util.WELog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class LoginHttpConnector {

    private static final String TAG = LoginHttpConnector.class.getSimpleName();

    private static final String HTTP_METHOD = "POST";
    private static final String CHARSET_NAME = "UTF-8";

    private static final int READ_TIMEOUT = 30000;
    private static final int CONNECT_TIMEOUT = 5000;

    private final String serviceUrl; // 호출 서버 URL
    private int responseCode; // HTTP 응답 코드

    private String response;
    private List<String> cookies;
    private String location;

    public LoginHttpConnector(String serviceUrl) {
        this.serviceUrl = serviceUrl;
        // MAX_VALUE marks that there is no response yet: it is neither below 400 nor a redirect
        // code.
        this.responseCode = Integer.MAX_VALUE;
    }

    /**
     * Appends key=value, joined to any earlier pair with &. The value is written through its
     * toString without encoding, so callers pass encoded values.
     */
    private void addParamToBuilder(StringBuilder sb, String key, Object value) {
        if (sb.length() > 0) {
            sb.append("&");
        }

        sb.append(key).append("=").append(value);
    }

    private HttpURLConnection createConnectionFromUrl(URL url) throws IOException {
        // Output is enabled so connect can write a body. The timeouts are 5000 ms to connect and
        // 30000 ms per read, so a stalled server ends in the exception path.
        HttpURLConnection connection = (HttpURLConnection) (url.openConnection());
        connection.setRequestMethod(HTTP_METHOD);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(true);
        connection.setAllowUserInteraction(true);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
        return connection;
    }

    /**
     * Returns the value list of the first header whose name equals set-cookie in any case, or null
     * when there is none.
     */
    private List<String> extractCookieFromHeader(Map<String, List<String>> headerFields) {
        // header names are case-insensitive; the map is not on every HTTP stack
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            if ("set-cookie".equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Reads UTF-8 lines and rejoins them with a newline, so a body without a final newline gains
     * one and \r\n endings become \n.
     */
    private String inputStreamToString(InputStream is) throws IOException {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;

        br = new BufferedReader(new InputStreamReader(is, CHARSET_NAME));
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
        }

        br.close();
        return sb.toString();
    }

    /**
     * Base64-encodes the bytes, then URL-encodes the result so that +, / and = survive form
     * encoding. A null value throws NullPointerException, and the method returns an empty string
     * if the encoding step throws.
     */
    public static String makeEncodingValue(String value) {
        String result = "";
        try {
            result = URLEncoder.encode(new String(Base64.encodeBase64(value.getBytes()), CHARSET_NAME), CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * Flattens params into one form string in the map's iteration order. A List repeats its key
     * per element, e.g. installedAppTypes=[A, B] gives installedAppTypes=A&installedAppTypes=B,
     * and an empty list still sends installedAppTypes= so the key is present.
     */
    private String makeSerializedParam(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof List) {
                List values = (List) value;
                if (values.size() > 0) {
                    for (Object valueOfList : values) {
                        addParamToBuilder(sb, key, valueOfList);
                    }
                } else {
                    addParamToBuilder(sb, key, "");
                }
            } else {
                addParamToBuilder(sb, key, value);
            }
        }
        String parameterString = sb.toString();
        WELog.debug(TAG, "parameter : " + parameterString);
        return parameterString;
    }

    private void writeParameters(HttpURLConnection conn, String params) throws IOException {
        // Closing the writer also closes the connection's output stream, which completes the body
        // before the response code is requested.
        PrintWriter printOut = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), CHARSET_NAME));
        printOut.write(params);
        printOut.flush();
        printOut.close();
    }

    /**
     * Does nothing when the URL is empty, which leaves the connector in its not-connected state.
     * With null params no body is written, as on redirect hops.
     */
    public void connect(Map<String, Object> params, String cookie) {
        if (!StringUtils.isEmpty(this.serviceUrl)) {
            try {
                WELog.debug(TAG, "호출 서버 URL - " + serviceUrl);
                HttpURLConnection connection = createConnectionFromUrl(new URL(this.serviceUrl));

                if (StringUtils.isNotEmpty(cookie)) {
                    connection.setRequestProperty("Cookie", cookie);
                }

                if (params != null) {
                    writeParameters(connection, makeSerializedParam(params));
                }

                this.responseCode = connection.getResponseCode();

                // isSuccess is checked first because every code below 400, 301 and 302 included,
                // counts as success. Redirects then record Location instead of reading a body or
                // cookies.
                if (isSuccess()) {
                    if (isRedirect()) {
                        location = connection.getHeaderField("Location");
                        WELog.debug(TAG, "Redirection Url : " + location);
                        this.cookies = null;
                        response = "";
                    } else {
                        cookies = extractCookieFromHeader(connection.getHeaderFields());
                        if (cookies != null) {
                            for (String receivedCookie : cookies) {
                                WELog.debug("Cookie", receivedCookie);
                            }
                        }
                        response = inputStreamToString(connection.getInputStream());
                        WELog.debug(TAG, response);
                    }
                } else {
                    this.location = null;
                    this.cookies = null;
                    response = "";
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a timeout, also clears the stored
                // location, cookies and body.
                WELog.debug(TAG, "WELoginHttpConnector Exception : " + e.toString());
                this.location = null;
                this.cookies = null;
                response = "";
            }
        }
    }

    public List<String> getCookies() {
        return cookies;
    }

    public String getLocation() {
        return location;
    }

    public String getResponse() {
        return response;
    }

    public boolean isRedirect() {
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP;
    }

    public boolean isSuccess() {
        return responseCode < 400;
    }

}
