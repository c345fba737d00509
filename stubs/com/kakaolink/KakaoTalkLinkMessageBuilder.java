// Stands in for the KakaoLink SDK's KakaoTalkLinkMessageBuilder: collects the text of a KakaoTalk link message.
package com.kakaolink;

public class KakaoTalkLinkMessageBuilder {

	private final StringBuilder text = new StringBuilder();

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addText(String value) throws KakaoLinkException {
		if (value == null) {
			throw new KakaoLinkException("text is null");
		}
		text.append(value);
		return this;
	}

	public String build() throws KakaoLinkException {
		String message = text.toString();
		text.setLength(0);
		return message;
	}
}
