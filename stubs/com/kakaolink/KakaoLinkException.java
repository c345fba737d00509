// Stands in for the KakaoLink SDK's KakaoLinkException.
package com.kakaolink;

public class KakaoLinkException extends Exception {
	private static final long serialVersionUID = 1L;

	public KakaoLinkException(String message) {
		super(message);
	}
}
