/*
 * Static logging facade with one overload per level taking a message, a tag plus a message, or a
 * class plus a message; every method body is empty, so calls such as ImageLoadUtil's error logging
 * produce no output.
 */
package com.weldevo.zd.tool;

public class LogUtil {

    public static final boolean isDebug = false;

    /**
     * Default tag string; in the overloads that take a tag parameter, that parameter shadows this
     * field.
     */
    public static final String tag = "LogUtils";

    public static void v(String content) {
    }

    public static void v(String tag, String content) {
    }

    public static void v(Class clazz, String content) {
    }

    public static void d(String content) {
    }

    public static void d(String tag, String content) {
    }

    public static void d(Class clazz, String content) {
    }

    public static void i(String content) {
    }

    public static void i(String tag, String content) {
    }

    public static void i(Class clazz, String content) {
    }

    public static void w(String content) {
    }

    public static void w(String tag, String content) {
    }

    public static void w(Class clazz, String content) {
    }

    public static void e(String content) {
    }

    public static void e(String tag, String content) {
    }

    public static void e(Class clazz, String content) {
    }
}
