package com.cylalia.lib_core.common;

import android.util.Pair;

import java.util.HashMap;

/**
 * The app's sport types (as decimal strings) and the watch's sport mode for each: the pair is
 * (mode, sub mode), the mode being the type itself and the sub mode 0 for the types a watch
 * mode byte can hold. Any other type has no watch mode and reads as (-1, -1).
 * map, TYPE_MAP and sportTypes are the same table.
 */
public class SportTypeMap {
    private static final Pair<Integer, Integer> NONE = new Pair<>(-1, -1);

    public static final HashMap<String, Pair<Integer, Integer>> map = new HashMap<String, Pair<Integer, Integer>>() {
        @Override
        public Pair<Integer, Integer> get(Object key) {
            Pair<Integer, Integer> pair = super.get(key);
            return pair != null ? pair : NONE;
        }
    };
    public static final HashMap<String, Pair<Integer, Integer>> TYPE_MAP = map;
    public static final HashMap<String, Pair<Integer, Integer>> sportTypes = map;

    static {
        for (int type = 0; type < 0xFF; type++) {
            map.put(String.valueOf(type), new Pair<>(type, 0));
        }
    }
}
