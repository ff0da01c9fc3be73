/*
 * Wraps one list of TicketInfo entries. The list is null until setList runs.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class TicketResult {

    private List<TicketInfo> list;

    public List<TicketInfo> getList() {
        return list;
    }

    public void setList(List<TicketInfo> list) {
        this.list = list;
    }
}
