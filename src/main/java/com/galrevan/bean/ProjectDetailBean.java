/*
 * Carries the detail of a single post as public String fields, plus a nested sender object, with a
 * getter and setter for each. Because the fields are public, callers can read or assign them
 * directly as well as through the accessors, and both ways reach the same storage. Flags and
 * counts such as praised, praisecount, collected, ismine, isfriend and commentcount are all kept
 * as raw text, and nothing here parses or validates them.
 */
package com.galrevan.bean;

import java.io.Serializable;

public class ProjectDetailBean implements Serializable {
    /**
     * Fixed, so serialized beans stay readable only while this exact value is kept.
     */
    private static final long serialVersionUID = -4523710109705826118L;


    public String id;
    /**
     * Held by reference, and serializing a bean whose sender is non-null needs that object to be
     * serializable too, or Java throws NotSerializableException.
     */
    public sender sender;

    public String content;
    public String picture;
    public String praised;
    /**
     * Kept as a String, so adding one to the count means parsing it, changing the number and
     * storing the text back.
     */
    public String praisecount;
    public String business;
    public String type;
    public String title;
    public String collected;
    public String ismine;
    public String datetime;

    public String isfriend;
    public String commentcount;
    public String needprovide;


    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getNeedprovide() {
        return needprovide;
    }

    public void setNeedprovide(String needprovide) {
        this.needprovide = needprovide;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }


    public String getPraised() {
        return praised;
    }

    public void setPraised(String praised) {
        this.praised = praised;
    }

    public String getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public sender getSender() {
        return sender;
    }

    public void setSender(sender sender) {
        this.sender = sender;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getIsmine() {
        return ismine;
    }

    public void setIsmine(String ismine) {
        this.ismine = ismine;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
