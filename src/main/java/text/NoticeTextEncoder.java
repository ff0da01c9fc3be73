package text;

/**
 * Prepares message text for the watch's font: full-width forms (U+FF01..U+FF5E and the
 * ideographic space) become their half-width ASCII equivalents.
 */
public class NoticeTextEncoder {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
