package com.nhn.android.calendar.util;

/**
 * 파일 사이즈 표현 형식을 관리하는 유틸리티
 */
public class FileSizeFormatter {

    /**
     * byte 파일 사이즈를 B, KB, MB, GB 축약형태로 변환함
     * @param rawFileSize byte 단위 파일 사이즈
     */
    public static String formatSize(long rawFileSize) {
        // Thresholds mix 1024 and 1000. Integer division comes before the float divide, so the
        // result keeps one decimal, e.g. 5000000 / 102400 = 48, then 4.8MB.
        if (rawFileSize > 1024*1000*1000) {
            float gigaBytes = rawFileSize / 102400000L / 10.0F;
            return gigaBytes + "GB";
        } else if (rawFileSize > 1024*1000) {
            float megaBytes = rawFileSize / 102400L / 10.0F;
            return megaBytes + "MB";
        } else if (rawFileSize > 1024) {
            float kiloBytes = rawFileSize / 102L / 10.0F;
            return kiloBytes + "KB";
        } else {
            return rawFileSize + "B";
        }
    }
    
}
