/*
 * Bundles thirteen independent sections into one object: banners, breathing, courses, found tabs,
 * games, health headlines, an index, information, meditation, member plan, novels, plan and white
 * noise. Each has its own getter and setter and nothing links them, so any section left unset is
 * simply null and callers check each one before use. List fields are stored and handed back by
 * reference, so later changes to a list a caller passed in show up here.
 */
package com.cylalia.lib_core.http.bean;

import com.cylalia.lib_core.bean.course.CourseData;
import java.util.List;

public class DiscoverIndex {

    private List<DiscoverBanner> banner;
    private DiscoverBreathBean breathing;
    private List<CourseData> course;
    /**
     * foundTabList items are DiscoverTab2, which holds a title and url, not the parcelable
     * DiscoverTab.
     */
    private List<DiscoverTab2> foundTabList;
    /**
     * gameList, informationList and novelList share the DiscoverNews2 element type, which carries
     * a url instead of an int id.
     */
    private List<DiscoverNews2> gameList;
    /**
     * Not the same field as index below: this is a list of DiscoverNews items, while index holds a
     * DiscoverHealthIntroduce with its own healthHeadLine string.
     */
    private List<DiscoverNews> healthHeadline;
    private DiscoverHealthIntroduce index;
    private List<DiscoverNews2> informationList;
    private DiscoverMeditationBean meditation;
    /**
     * memberPlan and plan share the DiscoverPlanBean type but are separate fields; setting one
     * leaves the other untouched.
     */
    private DiscoverPlanBean memberPlan;
    private List<DiscoverNews2> novelList;
    private DiscoverPlanBean plan;
    private DiscoverNoiseBean whiteNoise;

    public List<DiscoverBanner> getBanner() {
        return banner;
    }

    public void setBanner(List<DiscoverBanner> banner) {
        this.banner = banner;
    }

    public DiscoverBreathBean getBreathing() {
        return breathing;
    }

    public void setBreathing(DiscoverBreathBean breathing) {
        this.breathing = breathing;
    }

    public List<CourseData> getCourse() {
        return course;
    }

    public void setCourse(List<CourseData> course) {
        this.course = course;
    }

    public List<DiscoverTab2> getFoundTabList() {
        return foundTabList;
    }

    public void setFoundTabList(List<DiscoverTab2> foundTabList) {
        this.foundTabList = foundTabList;
    }

    public List<DiscoverNews2> getGameList() {
        return gameList;
    }

    public void setGameList(List<DiscoverNews2> gameList) {
        this.gameList = gameList;
    }

    public List<DiscoverNews> getHealthHeadline() {
        return healthHeadline;
    }

    public void setHealthHeadline(List<DiscoverNews> healthHeadline) {
        this.healthHeadline = healthHeadline;
    }

    public DiscoverHealthIntroduce getIndex() {
        return index;
    }

    public void setIndex(DiscoverHealthIntroduce index) {
        this.index = index;
    }

    public List<DiscoverNews2> getInformationList() {
        return informationList;
    }

    public void setInformationList(List<DiscoverNews2> informationList) {
        this.informationList = informationList;
    }

    public DiscoverMeditationBean getMeditation() {
        return meditation;
    }

    public void setMeditation(DiscoverMeditationBean meditation) {
        this.meditation = meditation;
    }

    public DiscoverPlanBean getMemberPlan() {
        return memberPlan;
    }

    public void setMemberPlan(DiscoverPlanBean memberPlan) {
        this.memberPlan = memberPlan;
    }

    public List<DiscoverNews2> getNovelList() {
        return novelList;
    }

    public void setNovelList(List<DiscoverNews2> novelList) {
        this.novelList = novelList;
    }

    public DiscoverPlanBean getPlan() {
        return plan;
    }

    public void setPlan(DiscoverPlanBean plan) {
        this.plan = plan;
    }

    public DiscoverNoiseBean getWhiteNoise() {
        return whiteNoise;
    }

    public void setWhiteNoise(DiscoverNoiseBean whiteNoise) {
        this.whiteNoise = whiteNoise;
    }
}
