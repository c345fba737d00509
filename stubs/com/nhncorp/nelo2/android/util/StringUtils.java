// Stand-in for the Nelo2 library's string helper (com.nhncorp.nelo2.android.util.StringUtils).
package com.nhncorp.nelo2.android.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
