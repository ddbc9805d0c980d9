/*
 * Works out once, at class load, whether the os.name property contains "windows", ignoring case.
 */
package com.huawei.util;

import java.util.Locale;

/**
 * 判断当前系统
 *
 **/
public class SystemUtil {
    private static boolean isWindows;

    static {
        String os = System.getProperty("os.name");
        // With no property, isWindows keeps its default of false.
        if (os != null) {
            isWindows = os.toLowerCase(Locale.ENGLISH).contains("windows");
        }
    }

    public static boolean isWindows() {
        return isWindows;
    }
}
