/*
 * Sends a message's content as a text message through KakaoLink, implementing MessageSender. The
 * link and a builder are set up on the first send. If that setup throws, the failure is logged and
 * the message is dropped, and the next send tries setup again because the link is still null.
 */
package com.nhn.pwe.android.pweconnect.message;

import android.content.Context;
import android.util.Log;

import com.kakaolink.KakaoLink;
import com.kakaolink.KakaoLinkException;
import com.kakaolink.KakaoTalkLinkMessageBuilder;
import com.nhn.android.calendar.util.CalendarLog;

public class KakaoMessageSender implements MessageSender {
    private final String TAG = CalendarLog.getTag(KakaoMessageSender.class);
    private KakaoLink kakaoLink;
    private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;

    @Override
    public void send(Context context, Message message) {
        // Set up lazily on the first send. The link is then kept and reused for later sends; a
        // fresh builder is made for each message.
        if(kakaoLink == null) {
            try {
                kakaoLink = KakaoLink.getInstance(context);
                kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
            } catch (KakaoLinkException e) {
                CalendarLog.error(TAG, "kakaolink init error " + Log.getStackTraceString(e));
                return;
            }
        }

        // A send failure is logged and swallowed, so callers get no signal that the message did
        // not go out.
        try{
            kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
            kakaoTalkLinkMessageBuilder.addText(message.getContent());
            kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), context);
        } catch (KakaoLinkException e) {
            CalendarLog.error(TAG, "kakaolink send error " + Log.getStackTraceString(e));
        }
    }
}
