/*
 * One class serves both kinds of list item; every field is independent and stays null unless set,
 * so code handling one kind should expect the fields the other kind uses to be null. It is
 * Serializable, so an item can be handed on whole.
 */
package com.galrevan.bean;

import java.io.Serializable;

/**
 * A news paper, or a teacher when the list type is jsjj, as paperlist/teacherlist give it.
 */
public class WarBean implements Serializable {

    /**
     * Kept at 1L so serialized items stay readable across compatible field changes; changing it
     * makes earlier serialized forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id; // sent as the papercomment id
    private String title;
    private String secondtitle;
    /**
     * picture is kept as text; nothing here loads or checks it.
     */
    private String picture;
    private String url; // the page WebDetailActivity loads
    private String name; // teacher
    private String avatar; // teacher
    private String company; // teacher

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecondtitle() {
        return secondtitle;
    }

    public void setSecondtitle(String secondtitle) {
        this.secondtitle = secondtitle;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
