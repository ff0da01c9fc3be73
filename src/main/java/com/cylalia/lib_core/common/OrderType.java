/*
 * Maps each order category to an integer code exposed by getCode, with UNKNOWN as 0.
 */
package com.cylalia.lib_core.common;

/**
 * 订单类型枚举
 */
public enum OrderType {
    UNKNOWN(0),
    /** 表盘订单 */
    WATCH_FACE_ORDER(1),
    /** App 会员 */
    APP_MEMBER(2),
    /** 表盘会员 */
    WATCH_FACE_MEMBER(3),
    /** 手表游戏会员 */
    WATCH_GAME_MEMBER(4),
    /** 手表游戏订单 */
    WATCH_GAME_ORDER(5),
    /** 主题皮肤 */
    THEME_SKIN(6);

    private final int code;

    OrderType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
