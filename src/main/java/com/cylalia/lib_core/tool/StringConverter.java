/*
 * Converts the text one char at a time using pinyin4j with a lower-case, toneless format. A null
 * text yields an empty string. For example, "中a" becomes "Zhonga".
 */
package com.cylalia.lib_core.tool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Text for watches without Chinese fonts: Chinese characters become their pinyin (lower case,
 * no tones, first letter capitalised per character); everything else is kept.
 */
public class StringConverter {

    public static String convert(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                // The helper returns null or an empty array for a char that is not Chinese, and
                // the else branch then keeps that char.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                pinyin = null;
            }
            if (pinyin != null && pinyin.length > 0) {
                // For a character with several readings, only the first is used. In this format
                // the library writes ü as "u:", which becomes "v"; for example, "lu:" turns into
                // "Lv".
                String p = pinyin[0].replace("u:", "v");
                out.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
