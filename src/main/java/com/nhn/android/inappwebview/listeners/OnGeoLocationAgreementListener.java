/*
 * A single-method callback that gets the requesting origin and returns a boolean answer.
 */
package com.nhn.android.inappwebview.listeners;

public interface OnGeoLocationAgreementListener {
	boolean onRequestLocationAgreement(String origin);
}
