/*
 * Holds one healthHeadLine string, null until set, with a getter and setter.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverHealthIntroduce {

    private String healthHeadLine;

    public String getHealthHeadLine() {
        return healthHeadLine;
    }

    public void setHealthHeadLine(String healthHeadLine) {
        this.healthHeadLine = healthHeadLine;
    }
}
