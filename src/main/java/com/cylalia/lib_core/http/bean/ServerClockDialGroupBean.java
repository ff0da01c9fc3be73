/*
 * Holds a dial group's id and its names under two fields, cnName and enName.
 */
package com.cylalia.lib_core.http.bean;

public class ServerClockDialGroupBean {

    private String cnName;
    private String enName;
    /**
     * A boxed Long, so it can be null; assigning getId() to a long when it is null throws
     * NullPointerException.
     */
    private Long id;

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
