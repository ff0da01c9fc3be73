package com.cylalia.lib_core.bean.amz;

public class AmazonBanner {

    private String imageUrl;
    /** The page the banner opens. */
    private String link;
    /** A banner asking for a review: it opens only until this watch's clicks reach 10. */
    private boolean comment;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }
}
