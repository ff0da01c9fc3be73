package com.cylalia.lib_core.http.bean;

import java.util.List;

/** A page of the tracks users share: how many there are, and the page's tracks. */
public class SportTracksRequest {

    private int total;
    private List<Track> list;

    public List<Track> getList() {
        return list;
    }

    /** A shared track: its title and place, its GPX file, and its likes (whether the user likes it). */
    public static class Track {
        private int id;
        private String title;
        private String location;
        private String filePath;
        private int likes;
        private boolean liked;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLocation() {
            return location;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
    }
}
