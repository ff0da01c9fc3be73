/*
 * Holds twelve int parameters and packs them, with a caller's command and sub-command, into a
 * single 20-byte frame. packData writes a fixed 0xF1 marker, the low bytes of cmd and subCmd,
 * seven parameters as one byte each and five as big-endian 16-bit values, which fills exactly 20
 * bytes. The frame is returned marked needCheck and not first. No setter checks its range, so
 * out-of-range values are silently truncated when packed.
 */
package com.weldevo.zd.bean.dial;

public class RtkDialParamsData {
    private int _1_p1;
    private int _2_p2;
    private int _3_p3;
    private int _4_p4;
    private int _5_p5;
    private int _6_p6;
    private int _7_p7;
    private int _8_p8;
    private int _9_p9;
    private int _a_p10;
    private int _b_p11;
    private int _c_p12;

    public int get_1_p1() {
        return _1_p1;
    }

    public void set_1_p1(int param1) {
        this._1_p1 = param1;
    }

    public int get_2_p2() {
        return _2_p2;
    }

    public void set_2_p2(int param2) {
        this._2_p2 = param2;
    }

    public int get_3_p3() {
        return _3_p3;
    }

    public void set_3_p3(int param3) {
        this._3_p3 = param3;
    }

    public int get_4_p4() {
        return _4_p4;
    }

    public void set_4_p4(int param4) {
        this._4_p4 = param4;
    }

    public int get_5_p5() {
        return _5_p5;
    }

    public void set_5_p5(int param5) {
        this._5_p5 = param5;
    }

    public int get_6_p6() {
        return _6_p6;
    }

    public void set_6_p6(int param6) {
        this._6_p6 = param6;
    }

    public int get_7_p7() {
        return _7_p7;
    }

    public void set_7_p7(int param7) {
        this._7_p7 = param7;
    }

    public int get_8_p8() {
        return _8_p8;
    }

    public void set_8_p8(int param8) {
        this._8_p8 = param8;
    }

    public int get_9_p9() {
        return _9_p9;
    }

    public void set_9_p9(int param9) {
        this._9_p9 = param9;
    }

    public int get_a_p10() {
        return _a_p10;
    }

    public void set_a_p10(int param10) {
        this._a_p10 = param10;
    }

    public int get_b_p11() {
        return _b_p11;
    }

    public void set_b_p11(int param11) {
        this._b_p11 = param11;
    }

    public int get_c_p12() {
        return _c_p12;
    }

    public void set_c_p12(int param12) {
        this._c_p12 = param12;
    }

    @Override
    public String toString() {
        return "RtkDialParamsData{" +
                "_1_p1=" + _1_p1 +
                ", _2_p2=" + _2_p2 +
                ", _3_p3=" + _3_p3 +
                ", _4_p4=" + _4_p4 +
                ", _5_p5=" + _5_p5 +
                ", _6_p6=" + _6_p6 +
                ", _7_p7=" + _7_p7 +
                ", _8_p8=" + _8_p8 +
                ", _9_p9=" + _9_p9 +
                ", _a_p10=" + _a_p10 +
                ", _b_p11=" + _b_p11 +
                ", _c_p12=" + _c_p12 +
                '}';
    }

    /**
     * Each call builds a new array from the current field values, so packing twice after a setter
     * change gives two different frames.
     */
    public RtkDialSendData packData(int cmd, int subCmd) {
        byte[] body = new byte[20];
        // set header
        body[0] = (byte) 0xF1;
        body[1] = (byte) (cmd & 0xff);
        body[2] = (byte) (subCmd & 0xff);
        // set content
        body[3] = (byte) (_2_p2 & 0xff);
        // Only the low 8 bits are kept, so a value of 256 is sent as 0.
        body[4] = (byte) (_1_p1 & 0xff);
        body[5] = (byte) (_3_p3 & 0xff);
        // Parameters 4 to 8 take two bytes each, high byte first: 300 (0x012C) gives byte 6 = 0x01
        // and byte 7 = 0x2C.
        body[6] = (byte) (_4_p4 >> 8 & 0xff);
        body[7] = (byte) (_4_p4 & 0xff);
        body[8] = (byte) (_5_p5 >> 8 & 0xff);
        body[9] = (byte) (_5_p5 & 0xff);
        body[10] = (byte) (_6_p6 >> 8 & 0xff);
        body[11] = (byte) (_6_p6 & 0xff);
        body[12] = (byte) (_7_p7 >> 8 & 0xff);
        body[13] = (byte) (_7_p7 & 0xff);
        body[14] = (byte) (_8_p8 >> 8 & 0xff);
        body[15] = (byte) (_8_p8 & 0xff);
        // Parameters 9 to 12 return to a single low byte each and fill bytes 16 to 19, the end of
        // the array.
        body[16] = (byte) (_9_p9 & 0xff);
        body[17] = (byte) (_a_p10 & 0xff);
        body[18] = (byte) (_b_p11 & 0xff);
        body[19] = (byte) (_c_p12 & 0xff);
        return new RtkDialSendData(true, false, body);
    }
}
