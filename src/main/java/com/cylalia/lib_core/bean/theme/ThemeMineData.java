/*
 * Wraps a ThemeInfo list; with no setter, only code outside these methods fills it.
 */
package com.cylalia.lib_core.bean.theme;

import java.util.List;

public class ThemeMineData {

    private List<ThemeInfo> list;

    public List<ThemeInfo> getList() {
        return list;
    }
}
