/*
 * Lists app features, each with a numeric code, a rewardable flag and a display label; fromCode
 * turns a stored code back into its constant.
 */
package com.cylalia.lib_core.common;

public enum FeatureKind {
    AD(1, true, "广告"),
    THEME_SKIN(2, false, "换肤"),
    INSTALL_WATCH_FACE(3, false, "安装表盘"),
    PLAY_GAME(4, true, "玩体感游戏"),
    LISTEN_SLEEP_MUSIC(5, true, "听助眠音乐"),
    STEP(6, false, "步数"),
    SPORT_COURSE(7, false, "运动课程"),
    RUN(8, false, "跑步"),
    SHARE_SPORT_REPORT(9, true, "分享运动报告"),
    SLEEP_RECORD(10, false, "睡眠记录"),
    BUY_WATCH_FACE(11, false, "购买表盘"),
    BUY_THEME_SKIN(12, false, "购买主题皮肤"),
    BUY_GAME(13, false, "购买游戏"),
    BUY_WATCH_FACE_VIP(14, false, "购买表盘会员"),
    BUY_GAME_VIP(15, false, "购买体感游戏会员"),
    BUY_APP_VIP(16, false, "购买大会员"),
    BREATH_TRAINING(17, false, "呼吸训练"),
    ;

    /**
     * The codes here are unique and run from 1 to 17, which lets fromCode return a single match.
     */
    private final int code;
    private final boolean rewardable;
    private final String label;

    FeatureKind(int code, boolean rewardable, String label) {
        this.code = code;
        this.rewardable = rewardable;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans all constants in order; for example 4 gives PLAY_GAME, while 0 or 18 match nothing and
     * give null, so callers must check the result.
     */
    public static FeatureKind fromCode(int code) {
        for (FeatureKind feature : FeatureKind.values()) {
            if (feature.getCode() == code) {
                return feature;
            }
        }
        return null;
    }
}
