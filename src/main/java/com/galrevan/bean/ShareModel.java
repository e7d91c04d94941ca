/*
 * Holds the four values of one share as strings set and read through plain accessors, with no
 * checks; any field never set stays null.
 */
package com.galrevan.bean;

/**
 * What the share menu sends: title, text, image and link.
 */
public class ShareModel {

    private String title;
    private String text;
    private String image;
    /**
     * appUrl is the link; nothing here checks its form.
     */
    private String appUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
