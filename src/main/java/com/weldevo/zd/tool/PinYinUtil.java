/*
 * Converts a string to lowercase, toneless pinyin with pinyin4j, one character at a time, and
 * copies characters at or below code 128 unchanged.
 */
package com.weldevo.zd.tool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 *  拼音转换类，依赖了net.sourceforge.pinyin4j
 */
public class PinYinUtil {

    private static final String TAG =  PinYinUtil.class.getCanonicalName();

    /**
     * Throwing here blocks even reflective instantiation.
     */
    private PinYinUtil() {
        throw new IllegalStateException("Utility class!");
    }
    /**
     * 汉字转为拼音
     */
    public static String getPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        char[] ch = str.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < ch.length; i++) {
            // 如果是非ASCII字符
            if (ch[i] > 128) {
                try {
                    String[] strs = PinyinHelper.toHanyuPinyinStringArray(ch[i],
                            defaultFormat);
                    // 多音字只取第一个读音
                    sb.append(strs[0]);
                } catch (Exception e) {
                    // A character whose lookup throws, or that has no reading so strs[0] fails, is
                    // logged and dropped from the result.
                    LogUtil.e(TAG, "convert to pinyin error:"+e.getMessage());
                }
            } else {
                // 其他字符直接追加
                sb.append(ch[i]);
            }
        }
        return sb.toString();
    }
}
