/*
 * Holds a watch face setting as an int pointer and an image String, with getters, setters and a
 * toString.
 */
package com.weldevo.zd.bean.ext;

public class CustomWatchFace {
    private int pointer;
    private String image;
    
    /**
     * Leaves pointer at 0 and image null until the setters fill them.
     */
    public CustomWatchFace() {
    }
    
    public CustomWatchFace(int pointer, String image) {
        this.pointer = pointer;
        this.image = image;
    }
    
    public int getPointer() {
        return pointer;
    }
    
    public void setPointer(int pointer) {
        this.pointer = pointer;
    }
    
    public String getImage() {
        return image;
    }
    
    public void setImage(String image) {
        this.image = image;
    }
    
    @Override
    public String toString() {
        // The image is quoted, so a null image prints as 'null'.
        return "CustomWatchFace{" + "pointer=" + pointer + ", image='" + image + '\'' + '}';
    }
}
