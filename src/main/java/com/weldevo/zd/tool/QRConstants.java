/*
 * Holds five fixed page addresses on two hosts as public constants, with one page on each host
 * given in both http and https form.
 */
package com.weldevo.zd.tool;

public class QRConstants {

    public static final String QR_CODE_HTML_PRE = "http://qr-one.example/w/index.html";

    public static final String QR_CODE_HTML = "http://qr-one.example/i.htm";

    public static final String QR_CODE_HTML_ZORDAI = "http://qr-two.example/i.htm";

    public static final String QR_CODE_HTML2 = "https://qr-one.example/i.htm";

    public static final String QR_CODE_HTML_ZORDAI2 = "https://qr-two.example/i.htm";

}
