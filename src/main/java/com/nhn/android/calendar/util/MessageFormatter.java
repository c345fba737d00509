package com.nhn.android.calendar.util;

/**
 * 메시지 문자열 형식 처리를 위한 유틸리티
 */
public class MessageFormatter {

    /* 스티커 URL 그리고 리소스 ID(아이콘)에 대한 규칙을 적용함*/
    public static final String STICKER_VERSION_URL = "http://static.example/pwe/st/calendar-stickers-version.txt";
    public static final String STICKER_LIST_URL = "http://static.example/pwe/st/calendar-stickers.xml";
    public static final String STICKER_ICON_URL_PREFIX = "https://ssl.static.example/static/calendar/2012/ico_stic"; 
    /**
     * Sticker 1 and 501 are the same icon in two numbering forms.
     */
    public static final int STICKER_ID_DEFAULT = 1; // 특정 스티커 ID에 대한 예외처리
    public static final int STICKER_ID_ALT = 501; // 특정 스티커 ID에 대한 예외처리 
    
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    /**
     * 기본형 스티커 ID 타입을 비교함
     * @param stickerId
     * @return
     */
    public static boolean isDefaultSticker(int stickerId) {
        return (STICKER_ID_DEFAULT == stickerId || STICKER_ID_ALT == stickerId);
    }
    
    /**
     * 리소스 ID에 대한 스티커 아이콘을 반환함
     * @param stickerId 스티커ID(sticker url 생성)
     */ 
    public static String getStickerUrl(int stickerId) {
        StringBuilder builder = new StringBuilder();
        // IDs below 500 are moved up by 500, e.g. 1 becomes "...ico_stic501.png"; 501 is used as
        // is.
        int id = stickerId < 500 ? stickerId + 500 : stickerId;
        
        builder.append(STICKER_ICON_URL_PREFIX).append(String.valueOf(id)).append(".png");
        
        return builder.toString();
    }

    public static String getPictureUrl(int stickerId) {
        return getStickerUrl(stickerId);
    }
}
