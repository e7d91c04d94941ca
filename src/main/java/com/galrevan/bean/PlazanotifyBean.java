/*
 * Holds one notification record as plain mutable fields, each with a getter and setter pair and no
 * other logic. Every setter stores its argument as given, with no checks, copies or defaults, so
 * nulls pass straight through. The bean implements Serializable, so all eleven fields are written
 * when it is serialized, including the Date.
 */
package com.galrevan.bean;

import java.io.Serializable;
import java.util.Date;

public class PlazanotifyBean implements Serializable {
    /**
     * Fixed at 1, so whether a serialized stream can be read back depends on this value and not on
     * one computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so a bean that never had setNumber called reports 0 rather than null.
     */
    private int number;
    private String avatar;
    private String type;
    private String textid;
    private String commentuid;
    private String commentname;
    private String commentavatar;
    private String commenttext;
    private String resourcetext;
    private String resourceimage;
    /**
     * The field keeps whatever Date instance the caller passed in.
     */
    private Date datetime;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTextid() {
        return textid;
    }

    public void setTextid(String textid) {
        this.textid = textid;
    }

    public String getCommentuid() {
        return commentuid;
    }

    public void setCommentuid(String commentuid) {
        this.commentuid = commentuid;
    }

    public String getCommentname() {
        return commentname;
    }

    public void setCommentname(String commentname) {
        this.commentname = commentname;
    }

    public String getCommentavatar() {
        return commentavatar;
    }

    public void setCommentavatar(String commentavatar) {
        this.commentavatar = commentavatar;
    }

    public String getCommenttext() {
        return commenttext;
    }

    public void setCommenttext(String commenttext) {
        this.commenttext = commenttext;
    }

    public String getResourcetext() {
        return resourcetext;
    }

    public void setResourcetext(String resourcetext) {
        this.resourcetext = resourcetext;
    }

    public String getResourceimage() {
        return resourceimage;
    }

    public void setResourceimage(String resourceimage) {
        this.resourceimage = resourceimage;
    }

    /**
     * Returns that same Date object, so calling setTime on the result changes this bean's stored
     * time as well.
     */
    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }
}
