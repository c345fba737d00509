package com.nhn.webkit;

/**
 * Engine-neutral web view client (page loading callbacks are handed on to the listeners).
 */
public interface WebViewClient {
}
