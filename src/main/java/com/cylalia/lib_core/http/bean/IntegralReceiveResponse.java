/*
 * Pairs a point value with a list of missions typed as IntegralHomePageResponse's MissionsDTO, so
 * an updated mission list here has the same shape as the home page's.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class IntegralReceiveResponse {

    /**
     * Uses the nested mission class of the home page response, so that class's fields define what
     * each mission here holds.
     */
    private List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> missions;
    private int point;

    public List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> getMissions() {
        return missions;
    }

    public void setMissions(List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> missions) {
        this.missions = missions;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
