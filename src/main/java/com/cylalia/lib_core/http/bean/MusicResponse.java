/*
 * Wraps one list of MusicInfo songs, with a getter and setter; the list is null until set.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class MusicResponse {

    private List<MusicInfo> list;

    public List<MusicInfo> getList() {
        return list;
    }

    public void setList(List<MusicInfo> list) {
        this.list = list;
    }
}
