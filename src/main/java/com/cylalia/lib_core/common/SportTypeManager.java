/*
 * Maps integer sport type codes to tab icon drawables, display strings and tab groups, all through
 * one lazily created shared instance. Icon lookup first tries the fixed sportTabMap and then a
 * folded group code. Names come either from fixed string resources or from a string resource named
 * "type" plus the code, with type0 as the fallback. A second set of methods works on tab indices 0
 * to 13 rather than sport codes: getTabTypes lists them, getSportLabel and getSportIconRes
 * describe each one, getSubTypes expands an index into codes and getCategoryIndex maps a code
 * back. The altTableEnabled flag switches those methods and normalizeType between a four-tab and a
 * nine-tab layout.
 */
package com.cylalia.lib_core.common;

import android.content.res.Resources;

import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the icon table, the cached category list and the layout flag. The constructor is private
 * and getInstance hands out one object, so every caller of getInstance shares this state.
 */
public class SportTypeManager {

    /**
     * volatile so that a thread which sees a non-null value in the unlocked check of getInstance
     * also sees the fields the constructor wrote.
     */
    private static volatile SportTypeManager instance;
    // sport type -> tab icon drawable
    private final Map sportTabMap;
    /**
     * Null means the list has not been built yet. getCategoryPairs fills it on demand and
     * clearCategories sets it back to null. Each element is a Pair whose second value is an int[]
     * of sport codes.
     */
    private List sportCategories;
    /**
     * When true, getSportIconRes, getTabTypes, getSubTypes, getCategoryIndex and normalizeType use
     * the nine-tab grouping; when false they use the four-tab grouping. The constructor starts it
     * false.
     */
    private boolean altTableEnabled;


    /**
     * Private so that instances come only from getInstance.
     */
    private SportTypeManager() {
        this.altTableEnabled = false;
        // Map.ofEntries builds an immutable map and throws IllegalArgumentException on a repeated
        // key, so a new entry must use a code not yet listed, or construction and with it
        // getInstance will fail. Several codes share one drawable: 2, 30, 43, 49, 219 and 220 all
        // map to st_sport_tab_2_30_43_49_219_220, and 237 to 242 reuse st_sport_tab_210. Codes
        // with no key here, such as 58, are resolved through toCanonicalType in getSportTabResId.
        this.sportTabMap = Map.ofEntries(new Map.Entry[] {
                Map.entry(-1, app.res.DrawableRes.st_sport_tab_0),
                Map.entry(0, app.res.DrawableRes.st_sport_tab_10000),
                Map.entry(1, app.res.DrawableRes.st_sport_tab_1_21_44),
                Map.entry(2, app.res.DrawableRes.st_sport_tab_2_30_43_49_219_220),
                Map.entry(3, app.res.DrawableRes.st_sport_tab_3),
                Map.entry(4, app.res.DrawableRes.st_sport_tab_4_58),
                Map.entry(5, app.res.DrawableRes.st_sport_tab_5_47_60),
                Map.entry(6, app.res.DrawableRes.st_sport_tab_6),
                Map.entry(7, app.res.DrawableRes.st_sport_tab_7),
                Map.entry(8, app.res.DrawableRes.st_sport_tab_8_195),
                Map.entry(9, app.res.DrawableRes.st_sport_tab_9_131),
                Map.entry(10, app.res.DrawableRes.st_sport_tab_10_123),
                Map.entry(11, app.res.DrawableRes.st_sport_tab_11_31_50_202_217_221),
                Map.entry(12, app.res.DrawableRes.st_sport_tab_12_170_171),
                Map.entry(13, app.res.DrawableRes.st_sport_tab_13),
                Map.entry(14, app.res.DrawableRes.st_sport_tab_14_86),
                Map.entry(15, app.res.DrawableRes.st_sport_tab_15_132),
                Map.entry(16, app.res.DrawableRes.st_sport_tab_16_130),
                Map.entry(17, app.res.DrawableRes.st_sport_tab_17_121),
                Map.entry(18, app.res.DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                Map.entry(19, app.res.DrawableRes.st_sport_tab_19),
                Map.entry(20, app.res.DrawableRes.st_sport_tab_20_51_73),
                Map.entry(21, app.res.DrawableRes.st_sport_tab_21),
                Map.entry(22, app.res.DrawableRes.st_sport_tab_22_84),
                Map.entry(23, app.res.DrawableRes.st_sport_tab_23_69),
                Map.entry(24, app.res.DrawableRes.st_sport_tab_24_78_88),
                Map.entry(25, app.res.DrawableRes.st_sport_tab_25),
                Map.entry(26, app.res.DrawableRes.st_sport_tab_26_126),
                Map.entry(27, app.res.DrawableRes.st_sport_tab_27_128),
                Map.entry(28, app.res.DrawableRes.st_sport_tab_28_129),
                Map.entry(29, app.res.DrawableRes.st_sport_tab_29),
                Map.entry(30, app.res.DrawableRes.st_sport_tab_2_30_43_49_219_220),
                Map.entry(31, app.res.DrawableRes.st_sport_tab_11_31_50_202_217_221),
                Map.entry(32, app.res.DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                Map.entry(35, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(43, app.res.DrawableRes.st_sport_tab_2_30_43_49_219_220),
                Map.entry(44, app.res.DrawableRes.st_sport_tab_1_21_44),
                Map.entry(47, app.res.DrawableRes.st_sport_tab_5_47_60),
                Map.entry(49, app.res.DrawableRes.st_sport_tab_2_30_43_49_219_220),
                Map.entry(50, app.res.DrawableRes.st_sport_tab_11_31_50_202_217_221),
                Map.entry(52, app.res.DrawableRes.st_sport_tab_52),
                Map.entry(54, app.res.DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                Map.entry(55, app.res.DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                Map.entry(57, app.res.DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                Map.entry(59, app.res.DrawableRes.st_sport_tab_59),
                Map.entry(60, app.res.DrawableRes.st_sport_tab_5_47_60),
                Map.entry(61, app.res.DrawableRes.st_sport_tab_61),
                Map.entry(64, app.res.DrawableRes.st_sport_tab_64),
                Map.entry(65, app.res.DrawableRes.st_sport_tab_65),
                Map.entry(66, app.res.DrawableRes.st_sport_tab_66),
                Map.entry(69, app.res.DrawableRes.st_sport_tab_23_69),
                Map.entry(70, app.res.DrawableRes.st_sport_tab_70),
                Map.entry(71, app.res.DrawableRes.st_sport_tab_71),
                Map.entry(72, app.res.DrawableRes.st_sport_tab_72),
                Map.entry(73, app.res.DrawableRes.st_sport_tab_20_51_73),
                Map.entry(77, app.res.DrawableRes.st_sport_tab_77),
                Map.entry(78, app.res.DrawableRes.st_sport_tab_24_78_88),
                Map.entry(80, app.res.DrawableRes.st_sport_tab_80),
                Map.entry(81, app.res.DrawableRes.st_sport_tab_81),
                Map.entry(82, app.res.DrawableRes.st_sport_tab_82),
                Map.entry(83, app.res.DrawableRes.st_sport_tab_83),
                Map.entry(84, app.res.DrawableRes.st_sport_tab_22_84),
                Map.entry(85, app.res.DrawableRes.st_sport_tab_85),
                Map.entry(86, app.res.DrawableRes.st_sport_tab_14_86),
                Map.entry(87, app.res.DrawableRes.st_sport_tab_87),
                Map.entry(88, app.res.DrawableRes.st_sport_tab_24_78_88),
                Map.entry(89, app.res.DrawableRes.st_sport_tab_89),
                Map.entry(90, app.res.DrawableRes.st_sport_tab_90),
                Map.entry(91, app.res.DrawableRes.st_sport_tab_91),
                Map.entry(92, app.res.DrawableRes.st_sport_tab_92),
                Map.entry(93, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(94, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(95, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(96, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(97, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(98, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(99, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(100, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(101, app.res.DrawableRes.st_sport_tab_101),
                Map.entry(102, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(103, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(104, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(105, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(106, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(107, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(108, app.res.DrawableRes.st_sport_tab_35_105),
                Map.entry(109, app.res.DrawableRes.st_sport_tab_109),
                Map.entry(110, app.res.DrawableRes.st_sport_tab_110),
                Map.entry(111, app.res.DrawableRes.st_sport_tab_111),
                Map.entry(112, app.res.DrawableRes.st_sport_tab_112),
                Map.entry(113, app.res.DrawableRes.st_sport_tab_113),
                Map.entry(114, app.res.DrawableRes.st_sport_tab_114),
                Map.entry(115, app.res.DrawableRes.st_sport_tab_115),
                Map.entry(116, app.res.DrawableRes.st_sport_tab_116),
                Map.entry(120, app.res.DrawableRes.st_sport_tab_120),
                Map.entry(121, app.res.DrawableRes.st_sport_tab_17_121),
                Map.entry(122, app.res.DrawableRes.st_sport_tab_122),
                Map.entry(123, app.res.DrawableRes.st_sport_tab_10_123),
                Map.entry(124, app.res.DrawableRes.st_sport_tab_124),
                Map.entry(125, app.res.DrawableRes.st_sport_tab_125),
                Map.entry(126, app.res.DrawableRes.st_sport_tab_26_126),
                Map.entry(127, app.res.DrawableRes.st_sport_tab_127),
                Map.entry(128, app.res.DrawableRes.st_sport_tab_27_128),
                Map.entry(129, app.res.DrawableRes.st_sport_tab_28_129),
                Map.entry(131, app.res.DrawableRes.st_sport_tab_9_131),
                Map.entry(132, app.res.DrawableRes.st_sport_tab_15_132),
                Map.entry(133, app.res.DrawableRes.st_sport_tab_133),
                Map.entry(134, app.res.DrawableRes.st_sport_tab_134),
                Map.entry(136, app.res.DrawableRes.st_sport_tab_136),
                Map.entry(137, app.res.DrawableRes.st_sport_tab_137),
                Map.entry(138, app.res.DrawableRes.st_sport_tab_138),
                Map.entry(139, app.res.DrawableRes.st_sport_tab_139),
                Map.entry(141, app.res.DrawableRes.st_sport_tab_141),
                Map.entry(142, app.res.DrawableRes.st_sport_tab_142),
                Map.entry(143, app.res.DrawableRes.st_sport_tab_143),
                Map.entry(144, app.res.DrawableRes.st_sport_tab_144),
                Map.entry(146, app.res.DrawableRes.st_sport_tab_146),
                Map.entry(148, app.res.DrawableRes.st_sport_tab_148),
                Map.entry(149, app.res.DrawableRes.st_sport_tab_149),
                Map.entry(150, app.res.DrawableRes.st_sport_tab_150),
                Map.entry(152, app.res.DrawableRes.st_sport_tab_152),
                Map.entry(157, app.res.DrawableRes.st_sport_tab_157),
                Map.entry(162, app.res.DrawableRes.st_sport_tab_162),
                Map.entry(164, app.res.DrawableRes.st_sport_tab_164),
                Map.entry(165, app.res.DrawableRes.st_sport_tab_165),
                Map.entry(166, app.res.DrawableRes.st_sport_tab_166),
                Map.entry(167, app.res.DrawableRes.st_sport_tab_167),
                Map.entry(172, app.res.DrawableRes.st_sport_tab_172),
                Map.entry(177, app.res.DrawableRes.st_sport_tab_177),
                Map.entry(178, app.res.DrawableRes.st_sport_tab_178),
                Map.entry(185, app.res.DrawableRes.st_sport_tab_185),
                Map.entry(193, app.res.DrawableRes.st_sport_tab_193_216_218),
                Map.entry(195, app.res.DrawableRes.st_sport_tab_8_195),
                Map.entry(196, app.res.DrawableRes.st_sport_tab_196),
                Map.entry(198, app.res.DrawableRes.st_sport_tab_198),
                Map.entry(202, app.res.DrawableRes.st_sport_tab_11_31_50_202_217_221),
                Map.entry(203, app.res.DrawableRes.st_sport_tab_203),
                Map.entry(204, app.res.DrawableRes.st_sport_tab_204),
                Map.entry(205, app.res.DrawableRes.st_sport_tab_205),
                Map.entry(207, app.res.DrawableRes.st_sport_tab_207),
                Map.entry(212, app.res.DrawableRes.st_sport_tab_212),
                Map.entry(213, app.res.DrawableRes.st_sport_tab_213),
                Map.entry(214, app.res.DrawableRes.st_sport_tab_214),
                Map.entry(216, app.res.DrawableRes.st_sport_tab_193_216_218),
                Map.entry(217, app.res.DrawableRes.st_sport_tab_11_31_50_202_217_221),
                Map.entry(210, app.res.DrawableRes.st_sport_tab_210),
                Map.entry(215, app.res.DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                Map.entry(218, app.res.DrawableRes.st_sport_tab_193_216_218),
                Map.entry(219, app.res.DrawableRes.st_sport_tab_2_30_43_49_219_220),
                Map.entry(220, app.res.DrawableRes.st_sport_tab_2_30_43_49_219_220),
                Map.entry(221, app.res.DrawableRes.st_sport_tab_11_31_50_202_217_221),
                Map.entry(222, app.res.DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                Map.entry(223, app.res.DrawableRes.st_sport_tab_223),
                Map.entry(224, app.res.DrawableRes.st_sport_tab_224),
                Map.entry(225, app.res.DrawableRes.st_sport_tab_225),
                Map.entry(226, app.res.DrawableRes.st_sport_tab_226),
                Map.entry(227, app.res.DrawableRes.st_sport_tab_227),
                Map.entry(228, app.res.DrawableRes.st_sport_tab_228),
                Map.entry(229, app.res.DrawableRes.st_sport_tab_229),
                Map.entry(230, app.res.DrawableRes.st_sport_tab_230),
                Map.entry(231, app.res.DrawableRes.st_sport_tab_231),
                Map.entry(232, app.res.DrawableRes.st_sport_tab_232),
                Map.entry(233, app.res.DrawableRes.st_sport_tab_233),
                Map.entry(234, app.res.DrawableRes.st_sport_tab_234),
                Map.entry(235, app.res.DrawableRes.st_sport_tab_235),
                Map.entry(236, app.res.DrawableRes.st_sport_tab_236),
                Map.entry(237, app.res.DrawableRes.st_sport_tab_210),
                Map.entry(238, app.res.DrawableRes.st_sport_tab_210),
                Map.entry(239, app.res.DrawableRes.st_sport_tab_210),
                Map.entry(240, app.res.DrawableRes.st_sport_tab_210),
                Map.entry(241, app.res.DrawableRes.st_sport_tab_210),
                Map.entry(242, app.res.DrawableRes.st_sport_tab_210),
                Map.entry(243, app.res.DrawableRes.st_sport_tab_10000),
                Map.entry(244, app.res.DrawableRes.st_sport_tab_244),
                Map.entry(245, app.res.DrawableRes.st_sport_tab_245),
                Map.entry(246, app.res.DrawableRes.st_sport_tab_246),
                Map.entry(247, app.res.DrawableRes.st_sport_tab_247),
                Map.entry(248, app.res.DrawableRes.st_sport_tab_248),
                Map.entry(249, app.res.DrawableRes.st_sport_tab_249),
                Map.entry(250, app.res.DrawableRes.st_sport_tab_250),
                Map.entry(251, app.res.DrawableRes.st_sport_tab_251),
                Map.entry(252, app.res.DrawableRes.st_sport_tab_252),
                Map.entry(253, app.res.DrawableRes.st_sport_tab_253),
                Map.entry(254, app.res.DrawableRes.st_sport_tab_254),
                Map.entry(255, app.res.DrawableRes.st_sport_tab_255),
                Map.entry(256, app.res.DrawableRes.st_sport_tab_256),
                Map.entry(257, app.res.DrawableRes.st_sport_tab_257),
                Map.entry(258, app.res.DrawableRes.st_sport_tab_258),
                Map.entry(259, app.res.DrawableRes.st_sport_tab_259),
                Map.entry(260, app.res.DrawableRes.st_sport_tab_260),
                Map.entry(261, app.res.DrawableRes.st_sport_tab_261),
                Map.entry(262, app.res.DrawableRes.st_sport_tab_262),
                Map.entry(263, app.res.DrawableRes.st_sport_tab_263),
                Map.entry(264, app.res.DrawableRes.st_sport_tab_264),
                Map.entry(265, app.res.DrawableRes.st_sport_tab_265),
                Map.entry(266, app.res.DrawableRes.st_sport_tab_266),
                Map.entry(267, app.res.DrawableRes.st_sport_tab_267),
                Map.entry(268, app.res.DrawableRes.st_sport_tab_268),
                Map.entry(269, app.res.DrawableRes.st_sport_tab_269),
                Map.entry(270, app.res.DrawableRes.st_sport_tab_270),
                Map.entry(271, app.res.DrawableRes.st_sport_tab_271),
                Map.entry(272, app.res.DrawableRes.st_sport_tab_272),
                Map.entry(273, app.res.DrawableRes.st_sport_tab_273),
                Map.entry(274, app.res.DrawableRes.st_sport_tab_274),
                Map.entry(275, app.res.DrawableRes.st_sport_tab_275),
        });
    }

    /**
     * Double-checked locking: once the instance exists, the unlocked null test lets each call
     * return without taking the class lock.
     */
    public static SportTypeManager getInstance() {
        if (instance == null) {
            //加锁
            synchronized (SportTypeManager.class) {
                // Second test inside the lock, so that two threads that both saw null outside do
                // not each build an instance and replace the other's.
                if (instance == null) {
                    instance = new SportTypeManager();
                }
            }
        }
        return instance;
    }

    // Folds related sport types onto the type whose tab icon is used for the group
    private int toCanonicalType(int type) {
        // Each nested test strips off one group: 43, 2, 5 and 47 give 2; 58 and 4 give 4; 1 and 59
        // give 1; 26 and 126 give 26; 14 and 86 give 14; 17 and 121 give 17; 10 and 123 give 10.
        // Any other code comes back unchanged. Only getSportTabResId calls this, as its fallback;
        // for example 58 has no direct entry, folds to 4 and finds st_sport_tab_4_58.
        if (type != 43 && type != 2 && type != 5 && type != 47) {
            if (type != 58 && type != 4) {
                if (type != 1 && type != 59) {
                    if (type != 26 && type != 126) {
                        if (type != 14 && type != 86) {
                            if (type != 17 && type != 121) {
                                if (type != 10 && type != 123) {
                                    return type;
                                } else {
                                    return 10;
                                }
                            } else {
                                return 17;
                            }
                        } else {
                            return 14;
                        }
                    } else {
                        return 26;
                    }
                } else {
                    return 1;
                }
            } else {
                return 4;
            }
        }
        return 2;
    }

    /**
     * Drops the cached category list, so the next getCategoryPairs call rebuilds it and reads its
     * titles from resources again. Does nothing when the list has not been built.
     */
    public void clearCategories() {
        List categories = this.sportCategories;
        if (categories != null) {
            // Empties the list object as well as dropping the reference, so a caller still holding
            // the list from getCategoryPairs sees it empty instead of keeping the old entries.
            categories.clear();
            this.sportCategories = null;
        }
    }

    /**
     * Three codes get fixed strings: 2 uses string_run, 7 uses app_marathon and 203 uses
     * app_outdoor_walk. Every other code goes through the resource-name lookup; for example 65
     * reads the string resource named type65, or type0 if that resource does not exist.
     */
    public String getTypeName(int type) {
        // Reads AppUtils.context on every call, so that context must be set first and the text
        // follows the resources' current configuration.
        Resources resources = AppUtils.context.getResources();
        if (type == 2) {
            return resources.getString(app.res.StringResourceIds.string_run);
        } else if (type == 7) {
            return resources.getString(app.res.StringResourceIds.app_marathon);
        } else if (type == 203) {
            return resources.getString(app.res.StringResourceIds.app_outdoor_walk);
        } else {
            return getTypeStringFromResources(type);
        }
    }

    /**
     * Returns the code unchanged when it is known and 243 otherwise. A code is known when it is
     * one of the six primary codes or appears in any category pair's array. For example, 165 is in
     * the skiing pair and returns 165, while 3 is in neither and returns 243.
     */
    public int isKnownType(int type) {
        // These six codes are accepted without building or scanning the category list.
        int[] primaryTypes = { 1, 2, 4, 11, 193, 164 };
        for (int primaryType : primaryTypes) {
            if (primaryType == type)
                return type;
        }
        // Builds the cached category list on first use, which also reads its titles from
        // resources.
        List<Pair> pairs = getCategoryPairs();
        for (Pair pair : pairs) {
            // Every pair built in getCategoryPairs carries an int[]; any other second value would
            // throw ClassCastException here.
            int[] Second = (int[])pair.getSecond();
            for (int t : Second) {
                if (t == type)
                    return type;

            }
        }
        // 243 is itself the only code in the other-sports pair, so passing this result back in
        // returns 243 again.
        return 243;
    }

    /**
     * Returns the immutable map itself; calling put or remove on it throws
     * UnsupportedOperationException.
     */
    public Map getSportTabMap() {
        return this.sportTabMap;
    }

    /**
     * Returns a drawable id, or null when neither the code nor its folded code has an entry. For
     * example, 4 hits directly; 58 misses, folds to 4 and returns st_sport_tab_4_58; 33 misses,
     * folds to itself and returns null, so callers must check for null before unboxing.
     */
    public Integer getSportTabResId(int type) {
        Integer resId = (Integer)this.sportTabMap.get(type);
        if (resId == null) {
            int canonicalType = toCanonicalType(type);
            resId = (Integer)this.sportTabMap.get(canonicalType);
        }
        return resId;
    }

    /**
     * Builds a resource name from the code and resolves it at run time in the app's own package;
     * for example, 12 looks for the string resource type12.
     */
    public String getTypeStringFromResources(int type) {
        String testString = "type" + type;
        Resources resources = AppUtils.context.getResources();
        int resId = resources.getIdentifier(testString, "string", AppUtils.context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, so any code without its own typeN
        // string falls through to the type0 string rather than throwing.
        if (resId != 0) {
            return resources.getString(resId);
        }
        return resources.getString(app.res.StringResourceIds.type0);
    }

    /**
     * The argument is a tab index from getTabTypes, not a sport code. Indices 0 to 2 share one run
     * icon, and indices 6 to 13 map to the same drawables in both layouts. Only 0 to 5 differ:
     * they use st_sport_tab icons in the nine-tab layout and sp_sport icons in the four-tab
     * layout. Any index outside 0 to 13 yields 0, which is no drawable id.
     */
    public int getSportIconRes(int type) {
        int defaultRes;
        // Nine-tab layout.
        if (this.altTableEnabled) {
            switch (type) {
                case 0:
                case 1:
                case 2:
                    return app.res.DrawableRes.st_sport_tab_2_30_43_49_219_220;
                case 3:
                    return app.res.DrawableRes.st_sport_tab_1_21_44;
                case 4:
                    return app.res.DrawableRes.st_sport_tab_4_58;
                case 5:
                    return app.res.DrawableRes.st_sport_tab_11_31_50_202_217_221;
                case 6:
                    return app.res.DrawableRes.st_sport_tab_59;
                case 7:
                    return app.res.DrawableRes.st_sport_tab_5_47_60;
                case 8:
                    return app.res.DrawableRes.st_sport_tab_7;
                case 9:
                    return app.res.DrawableRes.st_sport_tab_203;
                case 10:
                    return app.res.DrawableRes.st_sport_tab_65;
                case 11:
                    return app.res.DrawableRes.st_sport_tab_12_170_171;
                case 12:
                    return app.res.DrawableRes.st_sport_tab_18_32_54_55_57_215_222;
                case 13:
                    return app.res.DrawableRes.st_sport_tab_164;
            }
            // Index outside 0 to 13 in the nine-tab layout.
            return 0;
        }
        defaultRes = 0;
        // Four-tab layout; cases 6 to 13 repeat the nine-tab drawables.
        switch (type) {
            case 0:
            case 1:
            case 2:
                return app.res.DrawableRes.sp_sport_run;
            case 3:
                return app.res.DrawableRes.sp_sport_walk;
            case 4:
                return app.res.DrawableRes.sp_sport_climb;
            case 5:
                return app.res.DrawableRes.sp_sport_cycle;
            case 6:
                return app.res.DrawableRes.st_sport_tab_59;
            case 7:
                return app.res.DrawableRes.st_sport_tab_5_47_60;
            case 8:
                return app.res.DrawableRes.st_sport_tab_7;
            case 9:
                return app.res.DrawableRes.st_sport_tab_203;
            case 10:
                return app.res.DrawableRes.st_sport_tab_65;
            case 11:
                return app.res.DrawableRes.st_sport_tab_12_170_171;
            case 12:
                return app.res.DrawableRes.st_sport_tab_18_32_54_55_57_215_222;
            case 13:
                return app.res.DrawableRes.st_sport_tab_164;
        }
        return defaultRes;
    }

    /**
     * Tab indices in display order. Each call returns a new array, so a caller may modify it. The
     * four-tab layout is run (0), walk (3), cycling (5) and the type-4 label (4), and the nine-tab
     * layout inserts 6 to 9 before 4 and appends 13. Indices 1, 2 and 10 to 12 are never listed
     * here, although the other tab methods accept them.
     */
    public int[] getTabTypes() {
        if (this.altTableEnabled)
            return new int[] { 0, 3, 5, 6, 7, 8, 9, 4, 13 };
        return new int[] { 0, 3, 5, 4 };
    }

    /**
     * Label for a tab index, using the same indices as getSportIconRes. Some indices use a fixed
     * string, while others borrow a sport code's typeN name: index 4 uses code 4, 6 uses 59, 7
     * uses 5, 9 uses 203, 10 uses 65, 11 uses 12 and 12 uses 18.
     */
    public String getSportLabel(int type) {
        String label;
        switch (type) {
            case 0:
            case 1:
            case 2:
                label = AppUtils.getString(app.res.StringResourceIds.string_run);
                return label;
            case 3:
                label = AppUtils.getString(app.res.StringResourceIds.string_walk);
                return label;
            case 4:
                label = getTypeStringFromResources(4);
                return label;
            case 5:
                label = AppUtils.getString(app.res.StringResourceIds.string_cycling);
                return label;
            case 6:
                label = getTypeStringFromResources(59);
                return label;
            case 7:
                label = getTypeStringFromResources(5);
                return label;
            case 8:
                label = AppUtils.getString(app.res.StringResourceIds.app_marathon);
                return label;
            case 9:
                label = getTypeStringFromResources(203);
                return label;
            case 10:
                label = getTypeStringFromResources(65);
                return label;
            case 11:
                label = getTypeStringFromResources(12);
                return label;
            case 12:
                label = getTypeStringFromResources(18);
                return label;
            case 13:
                label = AppUtils.getString(app.res.StringResourceIds.app_skiing);
                return label;
        }
        // Unknown indices return null rather than a fallback string, so callers must check before
        // display.
        return null;
    }

    /**
     * Expands a tab index into the sport codes it covers; getCategoryIndex performs the reverse
     * mapping for the same layout. Every branch returns a new array, and an unmatched index falls
     * back to code 2 alone.
     */
    public int[] getSubTypes(int parentType) {
        // Nine-tab layout: each tab owns its own codes; for example, index 7 covers 5, 47 and 60,
        // and index 13 covers 164 to 168. Indices 0 and 2 both mean the run group.
        if (this.altTableEnabled) {
            int[] types;
            switch (parentType) {
                case 0:
                case 2:
                    types = new int[] { 2, 43, 49 };
                    return types;
                case 1:
                    types = new int[] { 3, 45 };
                    return types;
                case 3:
                    types = new int[] { 1, 48, 44, 21, 46 };
                    return types;
                case 4:
                    types = new int[] { 4, 58 };
                    return types;
                case 5:
                    types = new int[] { 11, 20, 50, 51, 52, 53 };
                    return types;
                case 6:
                    types = new int[] { 59 };
                    return types;
                case 7:
                    types = new int[] { 5, 47, 60 };
                    return types;
                case 8:
                    types = new int[] { 7 };
                    return types;
                case 9:
                    types = new int[] { 203 };
                    return types;
                case 10:
                    types = new int[] { 65 };
                    return types;
                case 11:
                    types = new int[] { 12, 170, 171, 230 };
                    return types;
                case 12:
                    types = new int[] { 18, 32, 54, 55, 56, 57, 208, 222, 274 };
                    return types;
                case 13:
                    types = new int[] { 164, 165, 166, 167, 168 };
                    return types;
            }
            types = new int[] { 2 };
            return types;
        }
        int[] result;
        // Four-tab layout: there are no separate tabs for 59, 5 and 47, so 59 joins index 3 and 5
        // and 47 join the run group. getCategoryIndex and normalizeType group these codes the same
        // way without the flag.
        if (parentType != 0) {
            if (parentType == 1) {
                result = new int[] { 3, 45 };
                return result;
            }

            // Index 2, like index 0, falls through to the run group at the end.
            if (parentType != 2) {
                if (parentType == 3) {
                    result = new int[] { 1, 59, 48, 44, 21, 46 };
                    return result;
                } else if (parentType == 4) {
                    result = new int[] { 4, 58 };
                    return result;
                } else if (parentType == 5) {
                    result = new int[] { 11, 20, 50, 51, 52, 53 };
                    return result;
                }

                // Any other index, including 6 to 13, which have their own lists only in the
                // nine-tab layout, gets code 2 alone.
                result = new int[] { 2 };
                return result;
            }
        }

        // Reached only for index 0 or index 2.
        result = new int[] { 2, 5, 43, 47, 49 };
        return result;
    }

    /**
     * Maps a sport code to the tab index whose getSubTypes list contains it in the current layout.
     * The run group answers 2 rather than 0; getSubTypes treats the two indices the same. For
     * example, 47 gives 7 with the flag set and 2 without, and 59 gives 6 and 3 respectively.
     */
    public int getCategoryIndex(int type) {
        if (this.altTableEnabled) {
            // The groups tested below are disjoint, so the order of the tests does not change the
            // answer.
            if (type == 43 || type == 2 || type == 49)
                return 2;
            if (type == 3 || type == 45)
                return 1;
            if (type == 58 || type == 4)
                return 4;
            if (type == 1 || type == 48 || type == 44 || type == 21 || type == 46)
                return 3;
            if (type == 11 || type == 20 || type == 50 || type == 51 || type == 52 || type == 53)
                return 5;
            if (type == 59)
                return 6;
            if (type == 5 || type == 47 || type == 60)
                return 7;
            if (type == 7)
                return 8;
            if (type == 203)
                return 9;
            if (type == 65)
                return 10;
            if (type == 12 || type == 170 || type == 171 || type == 230)
                return 11;
            if (type == 164 || type == 165 || type == 166 || type == 167 || type == 168)
                return 13;
            if (type == 18 || type == 32 || type == 54 || type == 55 || type == 56 || type == 57 || type == 208 || type == 222 || type == 274)
                return 12;
        } else {
            // Four-tab layout: with only five groups, codes such as 7, 203 or 164 reach the final
            // return.
            if (type == 43 || type == 2 || type == 5 || type == 47 || type == 49)
                return 2;
            if (type == 3 || type == 45)
                return 1;
            if (type == 58 || type == 4)
                return 4;
            if (type == 1 || type == 59 || type == 48 || type == 44 || type == 21 || type == 46)
                return 3;
            if (type == 11 || type == 20 || type == 50 || type == 51 || type == 52 || type == 53)
                return 5;
        }
        // Codes in no group of the active layout give 0, which getSubTypes also reads as the run
        // group.
        return 0;
    }

    /**
     * Returns a fixed, unsorted list of sport codes as boxed Integers. The array is new on each
     * call, so the caller owns it.
     */
    public Integer[] getAllTypeIds() {
        Integer[] allTypes = new Integer[] { 
            Integer.valueOf(66), Integer.valueOf(48), Integer.valueOf(58), Integer.valueOf(61), Integer.valueOf(47), 
            Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(43), Integer.valueOf(59), 
            Integer.valueOf(64), Integer.valueOf(53), Integer.valueOf(67), Integer.valueOf(50), Integer.valueOf(202), 
            Integer.valueOf(68), Integer.valueOf(173), Integer.valueOf(174), Integer.valueOf(164), Integer.valueOf(165), 
            Integer.valueOf(166), Integer.valueOf(167), Integer.valueOf(168), Integer.valueOf(169), Integer.valueOf(170), 
            Integer.valueOf(175), Integer.valueOf(176), Integer.valueOf(155), Integer.valueOf(156), Integer.valueOf(161), 
            Integer.valueOf(163), Integer.valueOf(154), Integer.valueOf(153), Integer.valueOf(197), Integer.valueOf(199), 
            Integer.valueOf(193), Integer.valueOf(46), Integer.valueOf(47), Integer.valueOf(60), Integer.valueOf(49), 
            Integer.valueOf(50), Integer.valueOf(51), Integer.valueOf(52), Integer.valueOf(66), Integer.valueOf(5), 
            Integer.valueOf(4), Integer.valueOf(7), Integer.valueOf(203), Integer.valueOf(223), Integer.valueOf(11), 
            Integer.valueOf(217), Integer.valueOf(221), Integer.valueOf(52), Integer.valueOf(202) };
        return allTypes;
    }

    /**
     * On first use, builds a list of four Pairs, each a localized category title with an int[] of
     * sport codes. Later calls return that same list until clearCategories resets it. Titles are
     * read only at build time, so they keep the language in force when the list was built.
     */
    public List getCategoryPairs() {
        if (this.sportCategories == null) {
            this.sportCategories = new ArrayList();
            // The order of these adds is the order callers iterate; isKnownType scans every array,
            // so the order does not affect its result.
            this.sportCategories.add(
                    new Pair(AppUtils.getString(app.res.StringResourceIds.app_outdoor_running_category), 
                    new int[] { 59, 47, 7, 223, 203 }));

            this.sportCategories.add(
                    new Pair(AppUtils.getString(app.res.StringResourceIds.app_skiing),
                    new int[] { 165, 167 }));

            this.sportCategories.add(
                    new Pair(AppUtils.getString(app.res.StringResourceIds.app_outdoor_sports), 
                    new int[] { 226, 227, 228, 66 }));

            // 243 is also the value isKnownType returns for codes it does not recognise.
            this.sportCategories.add(
                    new Pair(AppUtils.getString(app.res.StringResourceIds.app_other_sports), 
                    new int[] { 243 }));
        }

        // Returns the internal list itself, so changes a caller makes appear in later calls and in
        // isKnownType.
        return this.sportCategories;
    }

    /**
     * Folds a sport code onto the representative code of its group, using the current layout's
     * grouping; codes outside every group come back unchanged. Unlike toCanonicalType, it also
     * covers 3 and 45, 11 and 20 to 53, and 210 with 237 to 242. For example, 47 gives 5 with the
     * flag set and 2 without, and 240 gives 210 in both layouts.
     */
    public int normalizeType(int type) {
        int result;

        if (this.altTableEnabled) {
            // Nine-tab layout: each outer test removes one group in turn. 43, 2 and 49 give 2; 3
            // and 45 give 3; 58 and 4 give 4; 1, 48, 44, 21 and 46 give 1; 11, 20 and 50 to 53
            // give 11. Then 26/126, 14/86, 17/121 and 10/123 each give their first code.
            if (type != 43 && type != 2 && type != 49) {
                if (type != 3 && type != 45) {
                    if (type != 58 && type != 4) {
                        if (type != 1 && type != 48 && type != 44 && type != 21 && type != 46) {
                            if (type != 11 && type != 20 && type != 50 && type != 51 && type != 52 && type != 53) {
                                if (type != 26 && type != 126) {
                                    if (type != 14 && type != 86) {
                                        if (type != 17 && type != 121) {
                                            if (type != 10 && type != 123) {
                                                // These groups are kept apart only in the nine-tab
                                                // layout: 5, 47 and 60 give 5; 12, 170, 171 and 230
                                                // give 12; 164 to 168 give 164; and the 18 group,
                                                // matching getSubTypes index 12, gives 18.
                                                if (type == 5 || type == 47 || type == 60)
                                                    return 5;
                                                if (type == 12 || type == 170 || type == 171 || type == 230)
                                                    return 12;
                                                if (type == 164 || type == 165 || type == 166 || type == 167 || type == 168)
                                                    return 164;
                                                if (type == 18 || type == 32 || type == 54 || type == 55 || type == 56 || type == 57 || type == 208 || type == 222 || type == 274)
                                                    return 18;
                                                if (type == 210 || type == 237 || type == 238 || type == 239 || type == 240 || type == 241 || type == 242)
                                                    return 210;
                                                // Codes in no group, such as 7 or 203, are returned
                                                // unchanged.
                                                result = type;
                                            } else {
                                                result = 10;
                                            }
                                        } else {
                                            result = 17;
                                        }
                                    } else {
                                        result = 14;
                                    }
                                } else {
                                    result = 26;
                                }
                            } else {
                                result = 11;
                            }
                        } else {
                            result = 1;
                        }
                    } else {
                        result = 4;
                    }
                } else {
                    result = 3;
                }
            } else {
                result = 2;
            }

        } else {
            // Four-tab layout: 5 and 47 join the run group and 59 joins the group led by 1,
            // matching getSubTypes without the flag. Codes that the nine-tab layout folds, such as
            // 60, 12 or 164, stay as they are here.
            if (type != 43 && type != 2 && type != 5 && type != 47 && type != 49)
                if (type == 3 || type == 45) {
                    result = 3;
                } else if (type == 58 || type == 4) {
                    result = 4;
                } else if (type == 1 || type == 59 || type == 48 || type == 44 || type == 21 || type == 46) {
                    result = 1;
                } else if (type == 11 || type == 20 || type == 50 || type == 51 || type == 52 || type == 53) {
                    result = 11;
                } else if (type != 26 && type != 126) {
                    if (type == 14 || type == 86)
                        return 14;
                    if (type == 17 || type == 121)
                        return 17;
                    if (type == 10 || type == 123)
                        return 10;
                    // 210 and 237 to 242 fold to 210 in both layouts, and the same codes share
                    // st_sport_tab_210 in sportTabMap.
                    if (type == 210 || type == 237 || type == 238 || type == 239 || type == 240 || type == 241 || type == 242)
                        return 210;
                    // Any code not caught above, including 60, 12 and 164, is returned unchanged.
                    result = type;
                } else {
                    result = 26;
                }
            else
                return 2;
        }

        return result;
    }

    /**
     * Lets callers tell which layout the tab-index methods and normalizeType are currently
     * answering for.
     */
    public boolean isAltTableEnabled() {
        return this.altTableEnabled;
    }
}
