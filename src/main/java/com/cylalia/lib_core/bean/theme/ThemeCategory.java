/*
 * Holds one category's themes; the accessors use a raw List, so element types set through them
 * aren't checked.
 */
package com.cylalia.lib_core.bean.theme;

import java.util.List;

public class ThemeCategory {

    private List<ThemeInfo> themeSkins;

    public List getThemeSkins() {
        return themeSkins;
    }

    public void setThemeSkins(List themeSkins) {
        this.themeSkins = themeSkins;
    }
}
