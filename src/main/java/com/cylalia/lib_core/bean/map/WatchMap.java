/*
 * Describes one map stored on a watch, decoded by pack from a little-endian byte record: one byte
 * each for index and map type, four bytes of size, one byte each for path and name length, then
 * the path and name bytes. pack returns null when the buffer is too short and otherwise hands the
 * parsed values to the full constructor, which checks them against the unsigned widths of that
 * format and copies the arrays. A second constructor sets only the subtitle.
 */
package com.cylalia.lib_core.bean.map;

import com.cylalia.lib_core.tool.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WatchMap {
    private static final String TAG = "WatchMap";
    private int index;               // 地图索引, 无符号1字节
    private int mapType;              // 地图类型, 0：拷贝, 1：推送
    private long mapSize;             // 地图大小, 无符号4字节
    private int pathLen;             // path的长度
    private int nameLen;             // name的长度
    private byte[] path;             // 地图保存路径
    private byte[] name;             // 地图名
    private String subTitle;

    public WatchMap(String subTitle) {
        this.subTitle = subTitle;
    }

    public static WatchMap pack(byte[] data) {
        int index;
        int mapType;
        long mapSize;
        int pathLen;
        int nameLen;
        var buff = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // 8 is the fixed header: 1 index + 1 type + 4 size + 1 path length + 1 name length.
        if (buff.remaining() < 8) {
            // 数据长度小于最小长度，输出错误提示并返回null
            LogUtils.log(TAG, "数据小于基本长度");
            return null;
        }
        // 按照有符号byte来解析index，所以要 & 0xFF
        index = buff.get() & 0xFF;
        mapType = buff.get() & 0xFF;
        // 按照有符号int来解析mapSize，所以要 & 0xFFFFFFFFL
        mapSize = buff.getInt() & 0xFFFFFFFFL;
        // 先读取path和name的长度，再做参数校验
        pathLen = buff.get() & 0xFF;
        nameLen = buff.get() & 0xFF;
        // Both lengths are at most 255, so the sum cannot overflow; for example 10 bytes left with
        // pathLen 6 and nameLen 5 needs 11 and fails. Bytes after the name are ignored.
        if (buff.remaining() < pathLen + nameLen) {
            LogUtils.log(TAG, "数据长度短于地图名长度和名字长度");
            return null;
        }
        var path = new byte[pathLen];
        buff.get(path);
        var name = new byte[nameLen];
        buff.get(name);
        // A map type byte other than 0 or 1 passes the length checks but makes the constructor
        // throw IllegalArgumentException, so pack can fail by exception as well as by returning
        // null.
        return new WatchMap(index, mapType, mapSize, path, name);
    }

    public int getIndex() {
        return index;
    }

    public long getMapSize() {
        return mapSize;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] getName() {
        return name;
    }

    public int getNameLen() {
        return nameLen;
    }

    /**
     * Decodes as UTF-8; invalid byte sequences become replacement characters rather than throwing.
     */
    public String getNameString() {
        return new String(name, StandardCharsets.UTF_8);
    }

    public byte[] getPath() {
        return path;
    }

    public int getPathLen() {
        return pathLen;
    }

    public String getPathString() {
        return new String(path, StandardCharsets.UTF_8);
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMapSize(long mapSize) {
        this.mapSize = mapSize;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setName(byte[] name) {
        this.name = name;
    }

    public void setNameLen(int nameLen) {
        this.nameLen = nameLen;
    }

    public void setPath(byte[] path) {
        this.path = path;
    }

    public void setPathLen(int pathLen) {
        this.pathLen = pathLen;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public String toString() {
        return "WatchMap{" +
                "index=" + index +
                ", mapType=" + (mapType == 0 ? "拷贝" : "推送") +
                ", mapSize=" + mapSize +
                ", pathLen=" + pathLen +
                ", nameLen=" + nameLen +
                ", path='" + getPathString() + '\'' +
                ", name='" + getNameString() + '\'' +
                '}';
    }

    /**
     * Bounds mirror the wire widths: one unsigned byte for index and for each length, four
     * unsigned bytes for mapSize. The arrays are cloned so later edits to the caller's buffers do
     * not change this object.
     */
    public WatchMap(int index, int mapType, long mapSize, byte[] path, byte[] name) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("index must be between 0 and 255");
        }
        if (mapType < 0 || mapType > 1) {
            throw new IllegalArgumentException("mapType must be 0 or 1");
        }
        if (mapSize < 0 || mapSize > 4294967295L) {
            throw new IllegalArgumentException("mapSize must be between 0 and 4294967295");
        }
        if (path == null) {
            throw new IllegalArgumentException("path cannot be null");
        }
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        if (path.length > 255) {
            throw new IllegalArgumentException("path length cannot exceed 255");
        }
        if (name.length > 255) {
            throw new IllegalArgumentException("name length cannot exceed 255");
        }

        this.index = index;
        this.mapType = mapType;
        this.mapSize = mapSize;

        pathLen = path.length;
        nameLen = name.length;

        this.path = path.clone();
        this.name = name.clone();
    }
}
