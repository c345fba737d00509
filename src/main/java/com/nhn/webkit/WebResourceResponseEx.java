/*
 * Bundles a MIME type, a text encoding and the stream the body is read from; the fields are public
 * and can be changed after construction.
 */
package com.nhn.webkit;

import java.io.InputStream;

/**
 * A response a listener gives instead of loading the resource from the network.
 */
public class WebResourceResponseEx {
	public String mimeType;
	public String encoding;
	public InputStream input;

	public WebResourceResponseEx(String mimeType, String encoding, InputStream input) {
		this.mimeType = mimeType;
		this.encoding = encoding;
		this.input = input;
	}
}
