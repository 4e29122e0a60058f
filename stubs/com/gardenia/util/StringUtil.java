// Stand-in for the shell's string helpers: only what the pay handler calls.
package com.gardenia.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
