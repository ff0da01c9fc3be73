/*
 * Holds two ints, a comma-separated string of hex tokens and a third int, and turns them into a
 * list of 20-byte frames through packData. The frames are one header frame carrying the ints and
 * the caller's command bytes, then data frames with up to 16 decoded bytes each, then a closing
 * frame. Every frame begins with the total frame count as a big-endian 16-bit value. Each result
 * is wrapped in RtkDialSendData with its flags set.
 */
package com.weldevo.zd.bean.dial;

import com.weldevo.zd.tool.HexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RtkDialData {
    private int _2_d2;
    private int _3_d3;
    private String _4_d4;
    private int _5_d5;

    public int get_2_d2() {
        return _2_d2;
    }

    public void set_2_d2(int firstParam) {
        this._2_d2 = firstParam;
    }

    public int get_3_d3() {
        return _3_d3;
    }

    public void set_3_d3(int secondParam) {
        this._3_d3 = secondParam;
    }

    public String get_4_d4() {
        return _4_d4;
    }

    public void set_4_d4(String hexData) {
        this._4_d4 = hexData;
    }

    public int get_5_d5() {
        return _5_d5;
    }

    public void set_5_d5(int thirdParam) {
        this._5_d5 = thirdParam;
    }

    @Override
    public String toString() {
        return "RtkDialData{" +
                "_2_d2=" + _2_d2 +
                ", _3_d3=" + _3_d3 +
                ", _4_d4='" + _4_d4 + '\'' +
                ", _5_d5=" + _5_d5 +
                '}';
    }

    /**
     * Only the low 16 bits of packageNum and of each int field are written, and only the low 8
     * bits of cmd and subCmd; a value of 70000 would be sent as 4464.
     */
    public List<RtkDialSendData> packData(int cmd, int subCmd) {
        // A null _4_d4 makes split throw a NullPointerException before any frame is built.
        String[] paths = this._4_d4.split(",");
        // Ceiling of tokens / 16 plus 1 for the header. For 20 tokens: 20/16 = 1, remainder 4 adds
        // 1, plus 1 gives 3. The closing frame added after the loop is not counted, as with the
        // bands of a custom dial.
        int packageNum = paths.length / 16 + (paths.length % 16 > 0 ? 1 : 0) + 1;
        List<RtkDialSendData> result = new ArrayList<>(packageNum);
        int index = 0;
        for (int i = 0; i < packageNum; i++) {
            byte[] body = new byte[20];
            RtkDialSendData rtkDialSendData = new RtkDialSendData();
            // Header frame: its bytes 12 to 19 stay zero, and it is the only frame marked first.
            if (i == 0) {
                body[0] = (byte) (packageNum >> 8 & 0xff);
                body[1] = (byte) (packageNum & 0xff);
                // Frame indexes are 1-based, so the header is frame 1 and data frames follow from
                // 2.
                int frameIndex = i + 1;
                body[2] = (byte) (frameIndex >> 8 & 0xff);
                body[3] = (byte) (frameIndex & 0xff);
                body[4] = (byte) (_2_d2 >> 8 & 0xff);
                body[5] = (byte) (_2_d2 & 0xff);
                body[6] = (byte) (_3_d3 >> 8 & 0xff);
                body[7] = (byte) (_3_d3 & 0xff);
                body[8] = (byte) (cmd & 0xff);
                body[9] = (byte) (subCmd & 0xff);
                body[10] = (byte) (_5_d5 >> 8 & 0xff);
                body[11] = (byte) (_5_d5 & 0xff);
                rtkDialSendData.setNeedCheck(false);
                rtkDialSendData.setFirst(true);
            } else {
                body[0] = (byte) (packageNum >> 8 & 0xff);
                body[1] = (byte) (packageNum & 0xff);
                int frameIndex = i + 1;
                body[2] = (byte) (frameIndex >> 8 & 0xff);
                body[3] = (byte) (frameIndex & 0xff);
                // With 20 tokens, frame 2 carries tokens 0 to 15 in bytes 4 to 19, and frame 3
                // carries tokens 16 to 19 in bytes 4 to 7 and leaves bytes 8 to 19 zero.
                for (int k = 0; k < 16; k++) {
                    if ((index + k) <= (paths.length - 1)) {
                        // Each token has "0x" removed and is decoded; only the first decoded byte
                        // is kept, so a token longer than two hex digits loses the rest, and a
                        // null result throws.
                        byte[] bytes = HexUtil.hexStringToBytes(paths[index + k].replace("0x", ""));
                        body[4 + k] = Objects.requireNonNull(bytes)[0];
                    }
                }
                // Advances by a full 16 even in a partly filled frame, since no later data frame
                // reads from it.
                index += 16;
                rtkDialSendData.setNeedCheck(false);
                rtkDialSendData.setFirst(false);
            }
            rtkDialSendData.setBuffer(body);
            result.add(rtkDialSendData);
        }

        // Closing frame: it has no frame index, bytes 2 to 19 are all 0xFF, and it is the only
        // frame in the list marked needCheck.
        byte[] body = new byte[20];
        body[0] = (byte) (packageNum >> 8 & 0xff);
        body[1] = (byte) (packageNum & 0xff);
        for (int i = 2; i < 20; i++) {
            body[i] = (byte) 0xFF;
        }
        result.add(new RtkDialSendData(true, false, body));

        return result;
    }
}
