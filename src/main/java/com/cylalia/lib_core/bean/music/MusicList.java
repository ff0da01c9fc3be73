/*
 * Converts a music track entry between byte form and fields: pack decodes an incoming record into
 * index, id, name, singer and duration, and unPack builds an outgoing record with a 0xaa66 header,
 * its total length, the same fields and the file size. Both pick the text charset by Android API
 * level, so the two directions agree on one device.
 */
package com.cylalia.lib_core.bean.music;

import android.os.Build;

import com.cylalia.lib_core.tool.NumberUtils;

public class MusicList {
    private int index;
    private int id;
    private String name;
    private String singer;
    private int duration;
    private int fileSize;

    public int getDuration() {
        return duration;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public void pack(byte[] data) {
        // Shorter input returns without touching any field; longer input whose length bytes point
        // past the end throws inside the try, is printed, and leaves the fields set before the
        // failing read.
        if (data.length < 17) return;
        try {
            // after a 4-byte header: index, little-endian id, name length + name, singer length + singer, duration
            this.index = data[4] & 0xFF;
            // Little-endian: bytes 01 02 00 00 at offsets 5 to 8 give 0x0201 = 513.
            this.id = (data[5] & 0xFF) |
                    ((data[6] << 8) & 0xFF00) |
                    ((data[7] << 16) & 0xFF0000) |
                    ((data[8] << 24) & 0xFF000000);
            int nameLen = data[9] & 0xFF;

            var encoding = "Unicode";
            // From API 27 (O_MR1) text is decoded as UnicodeLittleUnmarked; earlier releases use
            // the Unicode charset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                encoding = "UnicodeLittleUnmarked";
            }
            var nameBytes = new byte[nameLen];
            System.arraycopy(data, 10, nameBytes, 0, nameLen);
            this.name = new String(nameBytes, encoding);
            // The singer length sits right after the name bytes, so every later offset shifts by
            // nameLen.
            int singerLen = data[10 + nameLen] & 0xFF;
            var singerBytes = new byte[singerLen];
            System.arraycopy(data, 11 + nameLen, singerBytes, 0, singerLen);
            this.singer = new String(singerBytes, encoding);
            // Duration is two little-endian bytes after the singer: 0x10 then 0x0E give 0x0E10 =
            // 3600.
            this.duration = (data[12 + nameLen + singerLen] << 8) & 0xFF00
                    | data[11 + nameLen + singerLen] & 0xFF;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    @Override
    public String toString() {
        return "UpdateMusic{" +
                "index=" + index +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", duration=" + duration +
                '}';
    }

    public byte[] unPack() {
        try {
            String encoding = "Unicode";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                encoding = "UnicodeLittleUnmarked";
            }
            var nameBytes = this.name.getBytes(encoding);
            var singerBytes = this.singer.getBytes(encoding);
            // 17 fixed bytes: 2 header + 2 length + 1 index + 4 id + 1 name length + 1 singer
            // length + 2 duration + 4 file size; for example 4 name bytes and 6 singer bytes make
            // 27.
            int len = nameBytes.length + 11 + singerBytes.length + 6;
            byte[] data = new byte[len];
            int offset = 0;
            offset = NumberUtils.writeShort(data, offset, (short) 0xaa66);
            offset = NumberUtils.writeShort(data, offset, (short) len);
            offset = NumberUtils.writeByte(data, offset, (byte) index);
            offset = NumberUtils.writeInt(data, offset, id);
            offset = NumberUtils.writeByte(data, offset, (byte) nameBytes.length);
            System.arraycopy(nameBytes, 0, data, offset, nameBytes.length);
            offset += nameBytes.length;
            offset = NumberUtils.writeByte(data, offset, (byte) singerBytes.length);
            System.arraycopy(singerBytes, 0, data, offset, singerBytes.length);
            offset += singerBytes.length;
            // The short cast keeps only the low 16 bits of duration, the two bytes pack reads
            // back.
            offset = NumberUtils.writeShort(data, offset, (short) this.duration);
            NumberUtils.writeInt(data, offset, this.fileSize);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when encoding or writing throws, for example on a null name or singer, so
        // callers get null rather than a partial record.
        return null;
    }
}
