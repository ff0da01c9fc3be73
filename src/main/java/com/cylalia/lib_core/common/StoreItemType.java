/*
 * Enumerates five store item kinds, each with a numeric id, a display label and a category code;
 * fromId maps a stored id back to its constant.
 */
package com.cylalia.lib_core.common;

/**
 * 优惠券类型枚举
 */
public enum StoreItemType {
    VIP_MEMBER(1, "大会员", "VIP"),
    WATCH_FACE_MEMBER(2, "表盘会员", "DIAL"),
    SENSOR_MEMBER(3, "体感会员", "GAME"),
    /**
     * Shares the DIAL code with WATCH_FACE_MEMBER, so the code alone does not identify one
     * constant.
     */
    PAID_WATCH_FACE(4, "付费表盘", "DIAL"),
    THEME_SKIN(5, "主题皮肤", "THEME");

    private final int id;
    private final String label;
    private final String code;

    StoreItemType(int id, String label, String code) {
        this.id = id;
        this.label = label;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return id + ": " + label;
    }



    /**
     * Linear search over values(); any id outside 1 to 5 throws IllegalArgumentException rather
     * than returning null.
     */
    public static StoreItemType fromId(int id) {
        for (StoreItemType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("没有对应id的优惠券类型: " + id);
    }
}
