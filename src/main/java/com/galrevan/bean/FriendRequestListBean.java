/*
 * Carries one friend request as six string properties, each with a getter and setter and no logic;
 * a value reads back as set, and as null if never set.
 */
package com.galrevan.bean;

/**
 * A friend request; ask tells its direction.
 */
public class FriendRequestListBean {

    private String uid;
    private String name;
    private String avatar;
    private String position;
    private String post;
    /**
     * Kept as a String, so the setter takes any value and telling one direction from the other is
     * a string comparison left to the caller.
     */
    private String ask;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }
}
