// Stands in for the KakaoLink SDK's KakaoLink: hands the message text to the KakaoTalk app through an ACTION_SEND intent.
package com.kakaolink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class KakaoLink {

	public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

	private KakaoLink() {
	}

	public static KakaoLink getInstance(Context context) throws KakaoLinkException {
		if (context == null) {
			throw new KakaoLinkException("context is null");
		}
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String message, Context context) throws KakaoLinkException {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(KAKAOTALK_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new KakaoLinkException("KakaoTalk is not installed");
		}
	}
}
