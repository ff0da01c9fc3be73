/*
 * Describes how a notification looks: title and description colours, one width, and a button's
 * image, background colour, title colour, size and position. Every field is a plain getter and
 * setter pair, and the class draws or checks nothing. A caller that lays out the button reads
 * these values together.
 */
package com.cylalia.lib_core.http.bean;

public class NotifyStyle {

    /**
     * Kept as a String; the class doesn't load or check the image it names.
     */
    private String buttonBackImage;
    /**
     * Colours here are Strings, so any text is stored without parsing.
     */
    private String buttonBackgroundColor;
    private int buttonHeight;
    private String buttonTitleColor;
    private int buttonWidth;
    /**
     * buttonX and buttonY are ints that default to 0, so an unset button position reads as 0, 0.
     */
    private int buttonX;
    private int buttonY;
    private String descColor;
    private String titleColor;
    /**
     * Unlike the button fields, this width isn't prefixed, and the class sets no height beside it.
     */
    private int width;

    public String getButtonBackImage() {
        return buttonBackImage;
    }

    public void setButtonBackImage(String buttonBackImage) {
        this.buttonBackImage = buttonBackImage;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public void setButtonBackgroundColor(String buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    public String getButtonTitleColor() {
        return buttonTitleColor;
    }

    public void setButtonTitleColor(String buttonTitleColor) {
        this.buttonTitleColor = buttonTitleColor;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
    }

    public int getButtonX() {
        return buttonX;
    }

    public void setButtonX(int buttonX) {
        this.buttonX = buttonX;
    }

    public int getButtonY() {
        return buttonY;
    }

    public void setButtonY(int buttonY) {
        this.buttonY = buttonY;
    }

    public String getDescColor() {
        return descColor;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
