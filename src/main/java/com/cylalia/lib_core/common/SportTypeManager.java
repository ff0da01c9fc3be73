package com.cylalia.lib_core.common;

import android.content.res.Resources;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton mapping sport type ids to icons, names and tab groupings. Two numbering schemes meet
 * here: sport types (keys of the tab map, "type"+n strings) and tab indices 0..13 (getTabTypes,
 * getSportIconRes, getSportLabel, getSubTypes, getCategoryIndex). Several methods take one and
 * return the other.
 */
public class SportTypeManager {

    /**
     * volatile so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile SportTypeManager instance;
    // sport type -> tab icon drawable
    private final Map sportTabMap;
    /**
     * Built lazily by getCategoryPairs and reset to null by clearCategories, so it is null until
     * first use.
     */
    private List sportCategories;
    /**
     * Selects between the two tab layouts. Every tab method branches on it, so flipping it changes
     * tab indices, sub-type lists and normalized types together.
     */
    private boolean altTableEnabled;


    /**
     * Only getInstance calls this.
     */
    private SportTypeManager() {
        this.altTableEnabled = false;
        // Many keys share one drawable, e.g. 2, 30, 43, 49, 219 and 220 all map to the same icon,
        // and 243 reuses type 0's icon. Types absent here (such as 58) are resolved by
        // getSportTabResId through toCanonicalType.
        this.sportTabMap = MapBuilder.ofEntries(new Map.Entry[] {
                EntryBuilder.entry(-1, res.modes.st_sport_tab_0),
                EntryBuilder.entry(0, res.modes.st_sport_tab_10000),
                EntryBuilder.entry(1, res.modes.st_sport_tab_1_21_44),
                EntryBuilder.entry(2, res.modes.st_sport_tab_2_30_43_49_219_220),
                EntryBuilder.entry(3, res.modes.st_sport_tab_3),
                EntryBuilder.entry(4, res.modes.st_sport_tab_4_58),
                EntryBuilder.entry(5, res.modes.st_sport_tab_5_47_60),
                EntryBuilder.entry(6, res.modes.st_sport_tab_6),
                EntryBuilder.entry(7, res.modes.st_sport_tab_7),
                EntryBuilder.entry(8, res.modes.st_sport_tab_8_195),
                EntryBuilder.entry(9, res.modes.st_sport_tab_9_131),
                EntryBuilder.entry(10, res.modes.st_sport_tab_10_123),
                EntryBuilder.entry(11, res.modes.st_sport_tab_11_31_50_202_217_221),
                EntryBuilder.entry(12, res.modes.st_sport_tab_12_170_171),
                EntryBuilder.entry(13, res.modes.st_sport_tab_13),
                EntryBuilder.entry(14, res.modes.st_sport_tab_14_86),
                EntryBuilder.entry(15, res.modes.st_sport_tab_15_132),
                EntryBuilder.entry(16, res.modes.st_sport_tab_16_130),
                EntryBuilder.entry(17, res.modes.st_sport_tab_17_121),
                EntryBuilder.entry(18, res.modes.st_sport_tab_18_32_54_55_57_215_222),
                EntryBuilder.entry(19, res.modes.st_sport_tab_19),
                EntryBuilder.entry(20, res.modes.st_sport_tab_20_51_73),
                EntryBuilder.entry(21, res.modes.st_sport_tab_21),
                EntryBuilder.entry(22, res.modes.st_sport_tab_22_84),
                EntryBuilder.entry(23, res.modes.st_sport_tab_23_69),
                EntryBuilder.entry(24, res.modes.st_sport_tab_24_78_88),
                EntryBuilder.entry(25, res.modes.st_sport_tab_25),
                EntryBuilder.entry(26, res.modes.st_sport_tab_26_126),
                EntryBuilder.entry(27, res.modes.st_sport_tab_27_128),
                EntryBuilder.entry(28, res.modes.st_sport_tab_28_129),
                EntryBuilder.entry(29, res.modes.st_sport_tab_29),
                EntryBuilder.entry(30, res.modes.st_sport_tab_2_30_43_49_219_220),
                EntryBuilder.entry(31, res.modes.st_sport_tab_11_31_50_202_217_221),
                EntryBuilder.entry(32, res.modes.st_sport_tab_18_32_54_55_57_215_222),
                EntryBuilder.entry(35, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(43, res.modes.st_sport_tab_2_30_43_49_219_220),
                EntryBuilder.entry(44, res.modes.st_sport_tab_1_21_44),
                EntryBuilder.entry(47, res.modes.st_sport_tab_5_47_60),
                EntryBuilder.entry(49, res.modes.st_sport_tab_2_30_43_49_219_220),
                EntryBuilder.entry(50, res.modes.st_sport_tab_11_31_50_202_217_221),
                EntryBuilder.entry(52, res.modes.st_sport_tab_52),
                EntryBuilder.entry(54, res.modes.st_sport_tab_18_32_54_55_57_215_222),
                EntryBuilder.entry(55, res.modes.st_sport_tab_18_32_54_55_57_215_222),
                EntryBuilder.entry(57, res.modes.st_sport_tab_18_32_54_55_57_215_222),
                EntryBuilder.entry(59, res.modes.st_sport_tab_59),
                EntryBuilder.entry(60, res.modes.st_sport_tab_5_47_60),
                EntryBuilder.entry(61, res.modes.st_sport_tab_61),
                EntryBuilder.entry(64, res.modes.st_sport_tab_64),
                EntryBuilder.entry(65, res.modes.st_sport_tab_65),
                EntryBuilder.entry(66, res.modes.st_sport_tab_66),
                EntryBuilder.entry(69, res.modes.st_sport_tab_23_69),
                EntryBuilder.entry(70, res.modes.st_sport_tab_70),
                EntryBuilder.entry(71, res.modes.st_sport_tab_71),
                EntryBuilder.entry(72, res.modes.st_sport_tab_72),
                EntryBuilder.entry(73, res.modes.st_sport_tab_20_51_73),
                EntryBuilder.entry(77, res.modes.st_sport_tab_77),
                EntryBuilder.entry(78, res.modes.st_sport_tab_24_78_88),
                EntryBuilder.entry(80, res.modes.st_sport_tab_80),
                EntryBuilder.entry(81, res.modes.st_sport_tab_81),
                EntryBuilder.entry(82, res.modes.st_sport_tab_82),
                EntryBuilder.entry(83, res.modes.st_sport_tab_83),
                EntryBuilder.entry(84, res.modes.st_sport_tab_22_84),
                EntryBuilder.entry(85, res.modes.st_sport_tab_85),
                EntryBuilder.entry(86, res.modes.st_sport_tab_14_86),
                EntryBuilder.entry(87, res.modes.st_sport_tab_87),
                EntryBuilder.entry(88, res.modes.st_sport_tab_24_78_88),
                EntryBuilder.entry(89, res.modes.st_sport_tab_89),
                EntryBuilder.entry(90, res.modes.st_sport_tab_90),
                EntryBuilder.entry(91, res.modes.st_sport_tab_91),
                EntryBuilder.entry(92, res.modes.st_sport_tab_92),
                EntryBuilder.entry(93, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(94, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(95, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(96, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(97, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(98, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(99, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(100, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(101, res.modes.st_sport_tab_101),
                EntryBuilder.entry(102, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(103, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(104, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(105, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(106, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(107, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(108, res.modes.st_sport_tab_35_105),
                EntryBuilder.entry(109, res.modes.st_sport_tab_109),
                EntryBuilder.entry(110, res.modes.st_sport_tab_110),
                EntryBuilder.entry(111, res.modes.st_sport_tab_111),
                EntryBuilder.entry(112, res.modes.st_sport_tab_112),
                EntryBuilder.entry(113, res.modes.st_sport_tab_113),
                EntryBuilder.entry(114, res.modes.st_sport_tab_114),
                EntryBuilder.entry(115, res.modes.st_sport_tab_115),
                EntryBuilder.entry(116, res.modes.st_sport_tab_116),
                EntryBuilder.entry(120, res.modes.st_sport_tab_120),
                EntryBuilder.entry(121, res.modes.st_sport_tab_17_121),
                EntryBuilder.entry(122, res.modes.st_sport_tab_122),
                EntryBuilder.entry(123, res.modes.st_sport_tab_10_123),
                EntryBuilder.entry(124, res.modes.st_sport_tab_124),
                EntryBuilder.entry(125, res.modes.st_sport_tab_125),
                EntryBuilder.entry(126, res.modes.st_sport_tab_26_126),
                EntryBuilder.entry(127, res.modes.st_sport_tab_127),
                EntryBuilder.entry(128, res.modes.st_sport_tab_27_128),
                EntryBuilder.entry(129, res.modes.st_sport_tab_28_129),
                EntryBuilder.entry(131, res.modes.st_sport_tab_9_131),
                EntryBuilder.entry(132, res.modes.st_sport_tab_15_132),
                EntryBuilder.entry(133, res.modes.st_sport_tab_133),
                EntryBuilder.entry(134, res.modes.st_sport_tab_134),
                EntryBuilder.entry(136, res.modes.st_sport_tab_136),
                EntryBuilder.entry(137, res.modes.st_sport_tab_137),
                EntryBuilder.entry(138, res.modes.st_sport_tab_138),
                EntryBuilder.entry(139, res.modes.st_sport_tab_139),
                EntryBuilder.entry(141, res.modes.st_sport_tab_141),
                EntryBuilder.entry(142, res.modes.st_sport_tab_142),
                EntryBuilder.entry(143, res.modes.st_sport_tab_143),
                EntryBuilder.entry(144, res.modes.st_sport_tab_144),
                EntryBuilder.entry(146, res.modes.st_sport_tab_146),
                EntryBuilder.entry(148, res.modes.st_sport_tab_148),
                EntryBuilder.entry(149, res.modes.st_sport_tab_149),
                EntryBuilder.entry(150, res.modes.st_sport_tab_150),
                EntryBuilder.entry(152, res.modes.st_sport_tab_152),
                EntryBuilder.entry(157, res.modes.st_sport_tab_157),
                EntryBuilder.entry(162, res.modes.st_sport_tab_162),
                EntryBuilder.entry(164, res.modes.st_sport_tab_164),
                EntryBuilder.entry(165, res.modes.st_sport_tab_165),
                EntryBuilder.entry(166, res.modes.st_sport_tab_166),
                EntryBuilder.entry(167, res.modes.st_sport_tab_167),
                EntryBuilder.entry(172, res.modes.st_sport_tab_172),
                EntryBuilder.entry(177, res.modes.st_sport_tab_177),
                EntryBuilder.entry(178, res.modes.st_sport_tab_178),
                EntryBuilder.entry(185, res.modes.st_sport_tab_185),
                EntryBuilder.entry(193, res.modes.st_sport_tab_193_216_218),
                EntryBuilder.entry(195, res.modes.st_sport_tab_8_195),
                EntryBuilder.entry(196, res.modes.st_sport_tab_196),
                EntryBuilder.entry(198, res.modes.st_sport_tab_198),
                EntryBuilder.entry(202, res.modes.st_sport_tab_11_31_50_202_217_221),
                EntryBuilder.entry(203, res.modes.st_sport_tab_203),
                EntryBuilder.entry(204, res.modes.st_sport_tab_204),
                EntryBuilder.entry(205, res.modes.st_sport_tab_205),
                EntryBuilder.entry(207, res.modes.st_sport_tab_207),
                EntryBuilder.entry(212, res.modes.st_sport_tab_212),
                EntryBuilder.entry(213, res.modes.st_sport_tab_213),
                EntryBuilder.entry(214, res.modes.st_sport_tab_214),
                EntryBuilder.entry(216, res.modes.st_sport_tab_193_216_218),
                EntryBuilder.entry(217, res.modes.st_sport_tab_11_31_50_202_217_221),
                EntryBuilder.entry(210, res.modes.st_sport_tab_210),
                EntryBuilder.entry(215, res.modes.st_sport_tab_18_32_54_55_57_215_222),
                EntryBuilder.entry(218, res.modes.st_sport_tab_193_216_218),
                EntryBuilder.entry(219, res.modes.st_sport_tab_2_30_43_49_219_220),
                EntryBuilder.entry(220, res.modes.st_sport_tab_2_30_43_49_219_220),
                EntryBuilder.entry(221, res.modes.st_sport_tab_11_31_50_202_217_221),
                EntryBuilder.entry(222, res.modes.st_sport_tab_18_32_54_55_57_215_222),
                EntryBuilder.entry(223, res.modes.st_sport_tab_223),
                EntryBuilder.entry(224, res.modes.st_sport_tab_224),
                EntryBuilder.entry(225, res.modes.st_sport_tab_225),
                EntryBuilder.entry(226, res.modes.st_sport_tab_226),
                EntryBuilder.entry(227, res.modes.st_sport_tab_227),
                EntryBuilder.entry(228, res.modes.st_sport_tab_228),
                EntryBuilder.entry(229, res.modes.st_sport_tab_229),
                EntryBuilder.entry(230, res.modes.st_sport_tab_230),
                EntryBuilder.entry(231, res.modes.st_sport_tab_231),
                EntryBuilder.entry(232, res.modes.st_sport_tab_232),
                EntryBuilder.entry(233, res.modes.st_sport_tab_233),
                EntryBuilder.entry(234, res.modes.st_sport_tab_234),
                EntryBuilder.entry(235, res.modes.st_sport_tab_235),
                EntryBuilder.entry(236, res.modes.st_sport_tab_236),
                EntryBuilder.entry(237, res.modes.st_sport_tab_210),
                EntryBuilder.entry(238, res.modes.st_sport_tab_210),
                EntryBuilder.entry(239, res.modes.st_sport_tab_210),
                EntryBuilder.entry(240, res.modes.st_sport_tab_210),
                EntryBuilder.entry(241, res.modes.st_sport_tab_210),
                EntryBuilder.entry(242, res.modes.st_sport_tab_210),
                EntryBuilder.entry(243, res.modes.st_sport_tab_10000),
                EntryBuilder.entry(244, res.modes.st_sport_tab_244),
                EntryBuilder.entry(245, res.modes.st_sport_tab_245),
                EntryBuilder.entry(246, res.modes.st_sport_tab_246),
                EntryBuilder.entry(247, res.modes.st_sport_tab_247),
                EntryBuilder.entry(248, res.modes.st_sport_tab_248),
                EntryBuilder.entry(249, res.modes.st_sport_tab_249),
                EntryBuilder.entry(250, res.modes.st_sport_tab_250),
                EntryBuilder.entry(251, res.modes.st_sport_tab_251),
                EntryBuilder.entry(252, res.modes.st_sport_tab_252),
                EntryBuilder.entry(253, res.modes.st_sport_tab_253),
                EntryBuilder.entry(254, res.modes.st_sport_tab_254),
                EntryBuilder.entry(255, res.modes.st_sport_tab_255),
                EntryBuilder.entry(256, res.modes.st_sport_tab_256),
                EntryBuilder.entry(257, res.modes.st_sport_tab_257),
                EntryBuilder.entry(258, res.modes.st_sport_tab_258),
                EntryBuilder.entry(259, res.modes.st_sport_tab_259),
                EntryBuilder.entry(260, res.modes.st_sport_tab_260),
                EntryBuilder.entry(261, res.modes.st_sport_tab_261),
                EntryBuilder.entry(262, res.modes.st_sport_tab_262),
                EntryBuilder.entry(263, res.modes.st_sport_tab_263),
                EntryBuilder.entry(264, res.modes.st_sport_tab_264),
                EntryBuilder.entry(265, res.modes.st_sport_tab_265),
                EntryBuilder.entry(266, res.modes.st_sport_tab_266),
                EntryBuilder.entry(267, res.modes.st_sport_tab_267),
                EntryBuilder.entry(268, res.modes.st_sport_tab_268),
                EntryBuilder.entry(269, res.modes.st_sport_tab_269),
                EntryBuilder.entry(270, res.modes.st_sport_tab_270),
                EntryBuilder.entry(271, res.modes.st_sport_tab_271),
                EntryBuilder.entry(272, res.modes.st_sport_tab_272),
                EntryBuilder.entry(273, res.modes.st_sport_tab_273),
                EntryBuilder.entry(274, res.modes.st_sport_tab_274),
                EntryBuilder.entry(275, res.modes.st_sport_tab_275),
        });
    }

    /**
     * Lazily creates the single instance on first call from any thread.
     */
    public static SportTypeManager getInstance() {
        // First check avoids taking the lock once the instance exists.
        if (instance == null) {
            //加锁
            synchronized (SportTypeManager.class) {
                // Re-checked under the lock because another thread may have created the instance
                // while this one waited.
                if (instance == null) {
                    instance = new SportTypeManager();
                }
            }
        }
        return instance;
    }

    // Folds related sport types onto the type whose tab icon is used for the group
    private int toCanonicalType(int type) {
        // Consulted only after a direct map lookup misses. Example: 58 is not a key, folds to 4,
        // and yields 4's icon. A type in no group comes back unchanged, so the second lookup
        // misses too.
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
     * Dropping the list makes the next getCategoryPairs rebuild it and re-read its localized
     * titles.
     */
    public void clearCategories() {
        List categories = this.sportCategories;
        if (categories != null) {
            // getCategoryPairs hands out this same list, so any caller still holding it sees it
            // emptied here.
            categories.clear();
            this.sportCategories = null;
        }
    }

    /**
     * Types 2, 7 and 203 use dedicated strings. All others go through the "type"+n lookup with its
     * type0 fallback.
     */
    public String getTypeName(int type) {
        Resources resources = MyApp.getInstance().getResources();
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
     * Returns the type itself when recognised and 243 otherwise, not a boolean. Example: 66 is in
     * a category and returns 66, while 3 is in neither list and returns 243. Builds the category
     * list as a side effect.
     */
    public int isKnownType(int type) {
        int[] primaryTypes = { 1, 2, 4, 11, 193, 164 };
        for (int primaryType : primaryTypes) {
            if (primaryType == type)
                return type;
        }
        List<Pair> pairs = getCategoryPairs();
        for (Pair pair : pairs) {
            // Every pair's second value must be an int[]. Any other value throws
            // ClassCastException here.
            int[] Second = (int[])pair.getSecond();
            for (int t : Second) {
                if (t == type)
                    return type;

            }
        }
        // 243 is itself listed under the last category, so a returned value always passes this
        // check again.
        return 243;
    }

    /**
     * Returns the internal map itself, so callers see and share the instance's map.
     */
    public Map getSportTabMap() {
        return this.sportTabMap;
    }

    /**
     * May return null: when neither the type nor its canonical type is a key.
     */
    public Integer getSportTabResId(int type) {
        Integer resId = (Integer)this.sportTabMap.get(type);
        // Fall back to the group's type only when the exact type has no icon of its own.
        if (resId == null) {
            int canonicalType = toCanonicalType(type);
            resId = (Integer)this.sportTabMap.get(canonicalType);
        }
        return resId;
    }

    /**
     * Looks up a string resource named "type"+n at runtime. Example: 59 looks up "type59". Any
     * type without such a resource gets the type0 string instead of failing.
     */
    public String getTypeStringFromResources(int type) {
        String testString = "type" + type;
        Resources resources = MyApp.getInstance().getResources();
        // getIdentifier returns 0 when no resource of that name and kind exists.
        int resId = resources.getIdentifier(testString, "string", MyApp.getInstance().getPackageName());
        if (resId != 0) {
            return resources.getString(resId);
        }
        return resources.getString(app.res.StringResourceIds.type0);
    }

    /**
     * Takes a tab index (0..13), not a sport type. Indices outside 0..13 return 0.
     */
    public int getSportIconRes(int type) {
        int defaultRes;
        // The two layouts differ only for tabs 0..5. Tabs 6..13 resolve to the same icons in both.
        if (this.altTableEnabled) {
            switch (type) {
                case 0:
                case 1:
                case 2:
                    return res.modes.st_sport_tab_2_30_43_49_219_220;
                case 3:
                    return res.modes.st_sport_tab_1_21_44;
                case 4:
                    return res.modes.st_sport_tab_4_58;
                case 5:
                    return res.modes.st_sport_tab_11_31_50_202_217_221;
                case 6:
                    return res.modes.st_sport_tab_59;
                case 7:
                    return res.modes.st_sport_tab_5_47_60;
                case 8:
                    return res.modes.st_sport_tab_7;
                case 9:
                    return res.modes.st_sport_tab_203;
                case 10:
                    return res.modes.st_sport_tab_65;
                case 11:
                    return res.modes.st_sport_tab_12_170_171;
                case 12:
                    return res.modes.st_sport_tab_18_32_54_55_57_215_222;
                case 13:
                    return res.modes.st_sport_tab_164;
            }
            // 0 means no icon for this tab index.
            return 0;
        }
        defaultRes = 0;
        switch (type) {
            case 0:
            case 1:
            case 2:
                return res.modes.sp_sport_run;
            case 3:
                return res.modes.sp_sport_walk;
            case 4:
                return res.modes.sp_sport_climb;
            case 5:
                return res.modes.sp_sport_cycle;
            case 6:
                return res.modes.st_sport_tab_59;
            case 7:
                return res.modes.st_sport_tab_5_47_60;
            case 8:
                return res.modes.st_sport_tab_7;
            case 9:
                return res.modes.st_sport_tab_203;
            case 10:
                return res.modes.st_sport_tab_65;
            case 11:
                return res.modes.st_sport_tab_12_170_171;
            case 12:
                return res.modes.st_sport_tab_18_32_54_55_57_215_222;
            case 13:
                return res.modes.st_sport_tab_164;
        }
        return defaultRes;
    }

    /**
     * Returns tab indices in display order, freshly allocated on each call. Indices 1 and 2 are
     * never listed, but the per-tab switches treat them like 0.
     */
    public int[] getTabTypes() {
        if (this.altTableEnabled)
            return new int[] { 0, 3, 5, 6, 7, 8, 9, 4, 13 };
        return new int[] { 0, 3, 5, 4 };
    }

    /**
     * Takes a tab index. Several tabs reuse a sport type's string, e.g. tab 6 shows the label of
     * type 59 and tab 7 that of type 5.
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
        // Tab indices outside 0..13 have no label and yield null.
        return null;
    }

    /**
     * Maps a tab index to the sport types it contains. The first element of each list is the value
     * normalizeType returns for every member, e.g. tab 3 in the alternate layout lists 1, 48, ...
     * and normalizeType(48) is 1.
     */
    public int[] getSubTypes(int parentType) {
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
            // An unknown tab index in the alternate layout falls back to the running group, just
            // type 2.
            types = new int[] { 2 };
            return types;
        }
        int[] result;
        // Tabs 0 and 2 both fall through to the combined running list at the end.
        if (parentType != 0) {
            if (parentType == 1) {
                result = new int[] { 3, 45 };
                return result;
            }

            if (parentType != 2) {
                if (parentType == 3) {
                    // Unlike the alternate layout, 59 belongs to this tab here rather than having
                    // a tab of its own.
                    result = new int[] { 1, 59, 48, 44, 21, 46 };
                    return result;
                } else if (parentType == 4) {
                    result = new int[] { 4, 58 };
                    return result;
                } else if (parentType == 5) {
                    result = new int[] { 11, 20, 50, 51, 52, 53 };
                    return result;
                }

                // An unknown tab index in the default layout also falls back to just type 2.
                result = new int[] { 2 };
                return result;
            }
        }

        // In the default layout 5 and 47 sit with running. The alternate layout moves them to tab
        // 7.
        result = new int[] { 2, 5, 43, 47, 49 };
        return result;
    }

    /**
     * Inverse of getSubTypes: returns the tab index a sport type belongs to. The sets tested here
     * must match the lists in getSubTypes and normalizeType for the same layout, or a type would
     * open a tab that does not list it.
     */
    public int getCategoryIndex(int type) {
        if (this.altTableEnabled) {
            // The running group answers 2 rather than 0. getSubTypes gives the same list for both.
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
        // Unmatched types return 0, which getSubTypes treats as the running tab.
        return 0;
    }

    /**
     * Returns a new array on each call. 66, 47, 50, 52 and 202 each appear twice, so anything
     * counting or keying by these ids sees those twice.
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
     * Pairs of localized title and int[] of sport types. Titles are resolved when the list is
     * first built and stay fixed until clearCategories. The same list instance is returned on
     * every call.
     */
    public List getCategoryPairs() {
        if (this.sportCategories == null) {
            this.sportCategories = new ArrayList();
            this.sportCategories.add(
                    new Pair(AppUtils.getString(app.res.StringResourceIds.app_outdoor_running_category), 
                    new int[] { 59, 47, 7, 223, 203 }));

            this.sportCategories.add(
                    new Pair(AppUtils.getString(app.res.StringResourceIds.app_skiing),
                    new int[] { 165, 167 }));

            this.sportCategories.add(
                    new Pair(AppUtils.getString(app.res.StringResourceIds.app_outdoor_sports), 
                    new int[] { 226, 227, 228, 66 }));

            // 243 is the value isKnownType returns for anything unrecognised, so it must stay in
            // one of these categories.
            this.sportCategories.add(
                    new Pair(AppUtils.getString(app.res.StringResourceIds.app_other_sports), 
                    new int[] { 243 }));
        }

        List categories = this.sportCategories;
        return categories;
    }

    /**
     * Folds a sport type onto its group's representative sport type, not a tab index. Example: 45
     * gives 3 here, while getCategoryIndex(45) gives tab 1. Types in no group come back unchanged.
     */
    public int normalizeType(int type) {
        int result;

        // The alternate layout splits 5, 47 and 60 off into their own group and adds groups for
        // 12, 164 and 18, so several types normalize differently per layout. Example: 60 gives 5
        // here, but 60 in the default layout.
        if (this.altTableEnabled) {
            if (type != 43 && type != 2 && type != 49) {
                if (type != 3 && type != 45) {
                    if (type != 58 && type != 4) {
                        if (type != 1 && type != 48 && type != 44 && type != 21 && type != 46) {
                            if (type != 11 && type != 20 && type != 50 && type != 51 && type != 52 && type != 53) {
                                if (type != 26 && type != 126) {
                                    if (type != 14 && type != 86) {
                                        if (type != 17 && type != 121) {
                                            if (type != 10 && type != 123) {
                                                if (type == 5 || type == 47 || type == 60)
                                                    return 5;
                                                if (type == 12 || type == 170 || type == 171 || type == 230)
                                                    return 12;
                                                if (type == 164 || type == 165 || type == 166 || type == 167 || type == 168)
                                                    return 164;
                                                if (type == 18 || type == 32 || type == 54 || type == 55 || type == 56 || type == 57 || type == 208 || type == 222 || type == 274)
                                                    return 18;
                                                // Groups 210 and 237..242 under 210, matching their
                                                // shared icon in the tab map. The same rule is
                                                // repeated in the default branch.
                                                if (type == 210 || type == 237 || type == 238 || type == 239 || type == 240 || type == 241 || type == 242)
                                                    return 210;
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
            // In the default layout 5 and 47 join the running group and 59 joins group 1, matching
            // getSubTypes for tabs 0 and 3.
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
                    if (type == 210 || type == 237 || type == 238 || type == 239 || type == 240 || type == 241 || type == 242)
                        return 210;
                    result = type;
                } else {
                    result = 26;
                }
            else
                return 2;
        }

        return result;
    }

    public boolean isAltTableEnabled() {
        return this.altTableEnabled;
    }
}
